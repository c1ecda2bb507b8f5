/*
 * Stand-in for the play item of the maker's native media library's Java face (see SohuMediaPlayer), which
 * can't be had: the public fields its callers set.
 */
package com.sohu.player;

public class SohuMediaPlayerItem {
	// 0 soft decode, 1 hard decode
	public int decodeType = 0;
	// "nopath" plays from the local cache
	public String path;
	// ms
	public int startPos = 0;
	public boolean isForHuYou = false;
	public boolean unplayAudio = false;
	public int duration = 0;
	// 1 starts the local cache server
	public int isStartServer = 0;
	public String vid;
	public String site;
	public int defType = 0;
	public int isOverlap = 0;
	public boolean isLiveMedia = false;
}

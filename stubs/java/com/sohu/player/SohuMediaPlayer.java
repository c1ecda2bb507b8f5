/*
 * Stand-in for the Java face of the maker's native media library (the player core in libtea_codecs.so /
 * libteanb.so, fetched at run time), which can't be had. It loads nothing and reports the native player as
 * unsupported, so the SDK takes its own no-native paths; instance methods change nothing and answer 0/false/null.
 */
package com.sohu.player;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

public class SohuMediaPlayer {
	private static final String TAG = "SohuMediaPlayer";

	// Read by TeaPlayerManager
	public SohuMediaPlayerItem playerItem = null;
	public int isMove = 0;
	public int mInitWidth = 0;
	public int mInitHeight = 0;

	/**
	 * The native library is absent: nothing is loaded.
	 */
	public static void loadSo() {
		DLog.i(TAG, "loadSo: native media library not available");
	}

	public static boolean isSupportSohuPlayer() {
		return false;
	}

	/**
	 * 1 would mean the cached file is complete; without the library it never is.
	 */
	public static int isLocalFilePerfect(int definition, String cachePath, String vid, String site) {
		return 0;
	}

	public static void ClearInvalidCacheFile(String cachePath, String vid, String site, int definition) {
	}

	public void init(int width, int height) {
	}

	public void setAppFilesPath(String path) {
	}

	public void setPlayListener(SohuMediaPlayerListener listener) {
	}

	public void setDataSource(SohuMediaPlayerItem item) {
	}

	public void setTextureDisplay(TextureView view) {
	}

	public void setDisplay(SurfaceView view) {
	}

	public void setDisplayCallback(IDisplayCallback callback) {
	}

	public void prepare(int startPos) {
	}

	public void prepareAsync(int startPos) {
	}

	public boolean play() {
		return false;
	}

	public boolean pause() {
		return false;
	}

	public boolean stop() {
		return false;
	}

	public void release() {
	}

	public void seekTo(int msec) {
	}

	public void setVolume(int volume) {
	}

	public void afterChangeOrientation() {
	}

	public boolean isPlaying() {
		return false;
	}

	public boolean isHardwareDecodePlay() {
		return false;
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getDuration() {
		return 0;
	}

	public int getPlayPostion() {
		return 0;
	}

	public int getCachePostion() {
		return 0;
	}

	public int GetCurrentSpeed() {
		return 0;
	}

	public int GetAudioSessionId() {
		return 0;
	}

	public Object GetMediacodecObj() {
		return null;
	}

	public int getPlayerState() {
		return 0;
	}

	public View getDisplayView() {
		return null;
	}

	public TextureView getDisplayTextureView() {
		return null;
	}
}

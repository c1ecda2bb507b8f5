/*
 * Stand-in for the player callback interface of the maker's native media library's Java face (see
 * SohuMediaPlayer), which can't be had: the 12 callbacks the SDK's players implement.
 */
package com.sohu.player;

public interface SohuMediaPlayerListener {
	void onErrorReport(int errType, int errValue);

	void onUpdatePlayPosition(int position);

	void onUpdateDuration(int duration);

	void onPrepared();

	void onDLNANewVideoUrl(String url);

	void onComplete();

	void onBufferingStart();

	void onBufferingUpdate(int percent, int speed);

	void onVideoSizeChanged(int width, int height);

	void onDecoderStatusReport(int bitFlag, String report);

	void onCatonAnalysis(String info);

	void onDecodeTypeChange(int type);
}

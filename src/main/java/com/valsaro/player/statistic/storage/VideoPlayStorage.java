package com.valsaro.player.statistic.storage;

public class VideoPlayStorage extends Storage{
	
	public VideoPlayStorage(int maxCacheCount){
		super(maxCacheCount);
	}

	/**
	 * Files from this storage are named <millis>.vp, apart from other kinds.
	 */
	@Override
	public String getFileSuffix() {
		return VIDEO_PLAY_FILE_SUFFIX;
	}

}

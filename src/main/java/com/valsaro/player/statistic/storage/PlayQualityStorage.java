/*
 * Storage variant whose flushed cache files are named with the play-quality suffix.
 */
package com.valsaro.player.statistic.storage;

public class PlayQualityStorage extends Storage{
	
	public PlayQualityStorage(int maxCacheCount) {
		super(maxCacheCount);
	}

	@Override
	public String getFileSuffix() {		
		return PLAY_QUALITY_FILE_SUFFIX;
	}

}

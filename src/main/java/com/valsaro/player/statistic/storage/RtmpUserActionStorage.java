/*
 * Storage variant whose flushed cache files are named with the RTMP user-action suffix.
 */
package com.valsaro.player.statistic.storage;

public class RtmpUserActionStorage extends Storage{

	public RtmpUserActionStorage(int maxCacheCount) {
		super(maxCacheCount);
	}	

	@Override
	public String getFileSuffix() {
		return RTMP_USER_ACTION_FILE_SUFFIX;
	}

}

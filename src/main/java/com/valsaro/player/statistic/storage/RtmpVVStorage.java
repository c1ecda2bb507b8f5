/*
 * Storage variant whose flushed cache files are named with the RTMP VV suffix.
 */
package com.valsaro.player.statistic.storage;

public class RtmpVVStorage extends Storage{
	
	public RtmpVVStorage(int maxCacheCount) {
		super(maxCacheCount);
	}

	@Override
	public String getFileSuffix() {	
		return RTMP_VV_FILE_SUFFIX;
	}

}

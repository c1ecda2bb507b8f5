/*
 * Storage variant whose flushed cache files are named with the append-user suffix.
 */
package com.valsaro.player.statistic.storage;

public class AppendUserStorage extends Storage{
	
	public AppendUserStorage(int maxCacheCount) {
		super(maxCacheCount);
	}

	@Override
	public String getFileSuffix() {
		return APPEND_USER_FILE_SUFFIX;
	}

}

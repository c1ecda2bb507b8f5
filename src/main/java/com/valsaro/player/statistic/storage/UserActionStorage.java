package com.valsaro.player.statistic.storage;

public class UserActionStorage extends Storage{
	
	public UserActionStorage(int maxCacheCount) {
		super(maxCacheCount);
	}

	/**
	 * Files from this storage are named <millis>.ua, apart from other kinds.
	 */
	@Override
	public String getFileSuffix() {
		return USER_ACTION_FILE_SUFFIX;
	}

}

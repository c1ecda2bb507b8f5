/*
 * Stand-in for the unpacker of the maker's encrypted native library bundle (asset "rawso" or a downloaded
 * bundle), part of the native media library, which can't be had. It decodes nothing: it logs and reports
 * failure.
 */
package com.sohu.player;

import android.content.Context;

public class DecSohuBinaryFile {
	private static final String TAG = "DecSohuBinaryFile";

	/**
	 * @param path the bundle file, or "" for the packaged asset
	 * @return always false: nothing is decoded
	 */
	public static boolean dec2SBF(Context context, String path) {
		DLog.i(TAG, "dec2SBF: library bundle not decoded, path = " + path);
		return false;
	}
}

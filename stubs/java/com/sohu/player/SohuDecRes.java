/*
 * Stand-in for the Java face of the maker's bundle decoder (libDecRes_sdk.so), part of the native media
 * library, which can't be had. It loads and decodes nothing and reports failure.
 */
package com.sohu.player;

public class SohuDecRes {
	private static final String TAG = "SohuDecRes";

	public static void loadLib() {
		DLog.i(TAG, "loadLib: decoder library not available");
	}

	public static String version() {
		return "";
	}

	public static boolean resDecode(String srcFile, String outPath) {
		return false;
	}
}

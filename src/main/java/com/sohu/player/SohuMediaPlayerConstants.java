package com.sohu.player;

public class SohuMediaPlayerConstants {

	public static class MultiPlayerConfig {
		// 是否加载P2P库
		public static boolean isLoadP2PSo = false;
	}
}

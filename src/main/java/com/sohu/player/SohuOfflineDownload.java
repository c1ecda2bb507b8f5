/*
 * Wraps a native P2P download server behind a singleton. Its constructor loads the native library
 * and decides support from SohuMediaPlayer and the P2P config flag. init calls initServer until
 * one call returns zero. A link error or exception there turns support off, and every native call
 * after that is skipped. supportP2PDownload is static, so the instance constructor and failures in
 * init set it for the whole process.
 */
package com.sohu.player;

public class SohuOfflineDownload{
	private final static String TAG = "SohuOfflineDownload";
	
	//构造函数
	private SohuOfflineDownload(){
		SohuMediaPlayer.loadSo();
		supportP2PDownload = SohuMediaPlayer.isSupportSohuPlayer() && SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo;
	}
	
	private static class SingletonContainer{  
        private static SohuOfflineDownload instance = new SohuOfflineDownload();  
    }
	
	public static SohuOfflineDownload getInstance(){
		return SingletonContainer.instance;
	};
	
	//function  
	public long init(String pathP2P, String playerVersion, String machineCode, String sysVersion, int platformType, int channelId, int allowconnect){
		// Returns -1 when support is off and initServer's code otherwise. Once initialized it
		// returns 0 again without calling native code.
		long res = 0;
		if(!supportP2PDownload){
			res = -1;
		}else if(!is_init){
			try {
				res = initServer(pathP2P, playerVersion, machineCode, sysVersion, platformType, channelId, allowconnect);
				DLog.v(TAG, "P2PDownload:init ret = "+res);
				// A non-zero result leaves is_init false, so a later init retries.
				if(res == 0)
					is_init = true;
			} catch (UnsatisfiedLinkError e) {
				DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
				DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
				supportP2PDownload = false;
			}
			catch (Exception e) {
				DLog.i(TAG, "Exception:" + e.toString());
				supportP2PDownload = false;
			}
		}
		return res;
	}
	public void uninit(){
		if(supportP2PDownload)
			uninitServer();
		// Cleared even when support is off, so the next init starts fresh.
		is_init = false;
	}
	public short getDownloadServerPort(){
		if(!supportP2PDownload){
			// -1 is the sentinel port when P2P is unsupported.
			return -1;
		}else{
			return getServerPort();
		}
	}
	public void p2pSetNetworkType(int netType, int allowConnect ,String localIp) {
		if(supportP2PDownload){
			DLog.i(TAG, "p2pSetNetworkType:allowConnect = "+allowConnect);
			onSetNetworkType(netType, allowConnect, localIp);
		}
	}
	
	//parameter
    private static boolean supportP2PDownload = false;
	private boolean is_init = false;
	//P2P type
	public static class SHNetType {
		public static final int SHNET_NONE		= 0;
		public static final int SHNET_WIRELINE	= 1;
		public static final int SHNET_WIFI 		= 2;
		public static final int SHNET_3G 		= 3;
		public static final int SHNET_2G 		= 4;
	}
	
	public static class SohuPlatformType {
		public static final int PLATFORM_ANDROID_PHONE = 4;
		public static final int PLATFORM_ANDROID_PAD = 5;
		public static final int PLATFORM_ANDROID_TV = 6;
	};
	
	//function
	private static native void onSetNetworkType(int nType, int allowPeerLocation, String localIP);
	//初始化p2p server
	private static native long initServer(String pathP2P, String playerVersion, String machineCode, String sysVersion, int platformType, int channelId, int allowPeerLocation);
	//释放p2p server
	private static native void uninitServer();
	//P2P MediaServer Port
	private static native short getServerPort();
}

/*
 * Decodes a resource file once on a background thread through SohuDecRes, using a lazily built
 * singleton whose constructor calls SohuDecRes.loadLib. decLib starts a worker only when none is
 * pending. The worker stores the result in mDecRet and reports it to the registered callback on
 * the worker thread. isSuccessed waits for any pending worker, then drops the thread reference so
 * decLib can start again, and returns the stored result.
 */
package com.sohu.player;

public class SohuDecPlayerLib {
	
	private final static String TAG = SohuDecPlayerLib.class.getSimpleName();
	private Thread mDecLibThread = null;
	private boolean mDecRet = false;
	
	SohuDecSoCallback mDecCallbakc;
	interface SohuDecSoCallback{
		void decSoFinish(boolean successed);
	}
	
	private SohuDecPlayerLib(){
		SohuDecRes.loadLib();
	}
	
	static SohuDecPlayerLib getInstance(){
		return SingletonContainer.instance;
	};
	
	/**
	 * The instance, and with it the library load, is created on the first getInstance call.
	 */
	private static class SingletonContainer{  
        private static SohuDecPlayerLib instance = new SohuDecPlayerLib();  
    }
	
	String curVersion(){
		return SohuDecRes.version();
	}
	
	void decLib(String src_file, String out_path) {
		if (mDecLibThread == null){
			mDecLibThread = new Thread(new DecLibThread(src_file,out_path));
			mDecLibThread.start();
		}
	}
	
	void setDecCallback(SohuDecSoCallback cb){
		mDecCallbakc = cb;
	}
	
	boolean isSuccessed(){
		boolean ret = false;
		if (mDecLibThread != null){
			try {
				mDecLibThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDecLibThread = null;
			ret = mDecRet;
		}else{
			ret = mDecRet;
		}
		
		return ret;
	}
	
	class DecLibThread implements Runnable{
		private String src_file;
		private String out_path;

		public DecLibThread(String src_file, String out_path){
			this.src_file = src_file;
			this.out_path = out_path;
		}

		@Override
		public void run() {
			// After one success, later workers neither decode nor call the callback.
			if (!mDecRet){
				long dlt = System.currentTimeMillis();
				mDecRet = SohuDecRes.resDecode(src_file, out_path);
				dlt = System.currentTimeMillis() - dlt;
				if(mDecRet){
					DLog.i(TAG, "so res decode success!!! decode time = " + dlt);
				} else	{
					DLog.i(TAG, "so res decode failed!!!");
				}
				
				// 回调
				if (mDecCallbakc != null)
					mDecCallbakc.decSoFinish(mDecRet);
			}
		}
	}
}

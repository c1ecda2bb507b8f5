/*
 * Wraps a native video-combining engine behind one lazily created, process-wide instance: start
 * hands the source paths and destination to native code, cancel asks it to stop, and release tears
 * it down and drops the instance. The package-private on* methods forward progress and outcome to
 * the registered listener, and the three final ones clear the in-progress flag. That flag is
 * checked under the class lock, so only one combine runs at a time. A second start is only
 * accepted after success, cancel or failure has been reported.
 */
package com.sohu.transcoder;

import com.sohu.player.DLog;

public class SohuMediaCombiner {
	
	private static final String TAG = "SohuMediaCombiner";
	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built instance published by
	 * another thread.
	 */
	private static volatile SohuMediaCombiner instance = null;
	
	public interface CombineListener {
		void onCombineProgress(double progress);
		void onCombineSuccess();
		void onCombineCanceled();
		void onCombineFailed(int errCode, String msg);
	}

	
	/**
	 * Plain field read by the on* methods; replacing it mid-combine sends later events to the new
	 * listener.
	 */
	private CombineListener mCombineListener = null;
	private volatile boolean isProgress = false;
	/**
	 * Field initializers run before the constructor body, so every new instance, including one
	 * made after release, calls native_initCombine.
	 */
	final long id = native_initCombine();
	private SohuMediaCombiner() {

	}

	public static SohuMediaCombiner getInstance() {
		if (instance == null) {
			synchronized (SohuMediaCombiner.class) {
				if (instance == null) {
					instance = new SohuMediaCombiner();
				}
			}
		}
		return instance;
	}
	
	public void setCombineListener(CombineListener listener) {
		mCombineListener = listener;
	}
	
	public void start(String[] srcPath,String dstPath) {
		DLog.i(TAG, "start CombineVideo");
		// Locks the same class object as getInstance, so start, cancel and release never
		// interleave with each other.
		synchronized (SohuMediaCombiner.class) {
			if (isProgress) {
				DLog.e(TAG, "last combine is progress!");
			} else {
				isProgress = true;
				native_startCombine(srcPath,dstPath);
			}
		}
	}
	
	public void cancel() {
		DLog.i(TAG, "cancel CombineVideo");
		synchronized (SohuMediaCombiner.class) {
			if (!isProgress) {
				DLog.e(TAG, "the combine is not progress!");
			} else {
				native_cancelCombine();
			}
		}
	}
	
	public void release() {
		DLog.i(TAG, "cancel CombineVideo");
		synchronized (SohuMediaCombiner.class) {
			if (!isProgress) {
				DLog.e(TAG, "the combine is not progress!");
				native_uninitCombine();
			} else {
				native_uninitCombine();
			}
			// Clearing the singleton means the next getInstance builds a fresh object and runs
			// native init again.
			instance = null;
		}
	}
	
	
	
	void onCombineProgress(double prog) {
		DLog.i(TAG, "onCombineProgress progress : " + (int)(100*prog) +"%");
		if (mCombineListener != null) {
			mCombineListener.onCombineProgress(prog);
		}		
	}
	
	void onCombineSuccess() {
		DLog.i(TAG, "onCombineSuccess");
		if (mCombineListener != null) {
			mCombineListener.onCombineSuccess();
		}
		// Cleared only after the listener returns, so a start issued from inside the listener is
		// still rejected as busy.
		isProgress = false;
	}
	
	void onCombineCanceled() {
		DLog.i(TAG, "onCombineCanceled");
		if (mCombineListener != null) {
			mCombineListener.onCombineCanceled();
		}
		isProgress = false;
	}
	
	void onCombineFailed(int errCode, String msg) {
		DLog.i(TAG, "onCombineFailed");
		if (mCombineListener != null) {
			mCombineListener.onCombineFailed(errCode,msg);
		}
		isProgress = false;
	}
	
	private native long native_initCombine();
	private native void native_uninitCombine();
	private native int native_startCombine(String[] srcPath,String dstPath);
	private native void native_cancelCombine();
}

/*
 * Runs one software transcode at a time on a background thread, using class-wide static state.
 * transcodeVideo starts a worker that records the listener and paths and makes a blocking native
 * call writing to a temporary file. The static on* methods then notify the listener and reset the
 * shared fields, and completion also renames the temporary file to the requested path. getInstance
 * must run first: its constructor sets the support flag, and while that flag is false the start,
 * cancel and setter calls do nothing.
 */
package com.sohu.transcoder;

import com.sohu.player.DLog;
import com.sohu.player.SohuMediaPlayer;

import java.io.File;

public class SohuMediaSoftTranscoder {
	public interface Listener {
		void onTranscodeProgress(double progress);

		void onTranscodeCompleted();

		void onTranscodeCanceled();

		void onTranscodeFailed(long eCode);
	}


	private static final int MAXIMUM_THREAD = 1;
	private static final String TAG = SohuMediaSoftTranscoder.class
			.getSimpleName();
	/**
	 * Volatile so the unlocked null check in getInstance sees a fully built object.
	 */
	private static volatile SohuMediaSoftTranscoder sMediaTranscoder = null;
	private static Listener mListener;
	private static String destPath;
	private static String tmpdestPath;
	/**
	 * Set only by the constructor, from the player's support check after the native library is
	 * loaded.
	 */
	private static boolean supportVideoTransCode = false;
	/**
	 * Current worker thread; a non-null, live value blocks new transcodes.
	 */
	private static Thread mThread = null;

	private SohuMediaSoftTranscoder() {
		SohuMediaPlayer.loadSo();
		supportVideoTransCode = SohuMediaPlayer.isSupportSohuPlayer();
		
	}

	public static SohuMediaSoftTranscoder getInstance() {
		if (sMediaTranscoder == null) {
			synchronized (SohuMediaSoftTranscoder.class) {
				if (sMediaTranscoder == null) {
					sMediaTranscoder = new SohuMediaSoftTranscoder();
				}
			}
		}
		return sMediaTranscoder;
	}

	static void onTranscodeProgress(double progress) {
		DLog.i(TAG, "onTranscodeProgress:" + progress);
		if (mListener != null) {

			mListener.onTranscodeProgress(progress);
		}
	}

	static void onTranscodeCompleted() {
		DLog.i(TAG, "onTranscodeCompleted");

		if (mListener != null) {
			// The rename and the state reset happen only when a listener is recorded.
			File tmpf = new File(tmpdestPath);
			tmpf.renameTo(new File(destPath));
			DLog.i(TAG, "onTranscodeCompleted renameTo");
			mListener.onTranscodeCompleted();
			mListener = null;
			destPath = null;
			tmpdestPath = null;
		}

		mThread = null;
	}

	static void onTranscodeCanceled() {
		DLog.i(TAG, "onTranscodeCanceled");
		if (mListener != null) {
			mListener.onTranscodeCanceled();
			mListener = null;
			destPath = null;
			tmpdestPath = null;
		}
		mThread = null;
	}

	static void onTranscodeFailed(long eCode) {
		DLog.i(TAG, "onTranscodeFailed");
		// Waits for the worker to finish before reporting the error. Without a recorded worker the
		// failure is not passed on.
		if(mThread != null){
			try {
				mThread.join();
				if (mListener != null) {
					mListener.onTranscodeFailed(eCode);
					mListener = null;
					destPath = null;
					tmpdestPath = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	public static void cancelTranscode() {
		DLog.i(TAG, "cancelTranscode");
		// Copied to a local so a callback clearing mThread concurrently cannot null it between the
		// check and the join.
		Thread thread = mThread;
		if (supportVideoTransCode && thread != null) {
			// Asks native code to stop, then joins so the caller returns only after the worker's
			// native call has ended.
			native_cancelTranscode();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	public static void setCrop(long w, long h) {
		DLog.i(TAG, "setCrop");
		if (supportVideoTransCode) {
			native_setCropTranscode(w, h);
		}
	}

	public static void setScale(long w, long h) {
		DLog.i(TAG, "setScale");
		if (supportVideoTransCode) {
			native_setScaleTranscode(w, h);
		}
	}

	public static void setBitRate(long br) {
		DLog.i(TAG, "setBitRate");
		if (supportVideoTransCode) {
			native_setBitRateTranscode(br);
		}
	}

	public static void transcodeVideo(final String inPath,
			final String outPath, final Listener listener) {
		DLog.i(TAG, "transcodeVideo");
		Thread prev = mThread;
		// A thread that has finished without a callback clearing mThread would otherwise block
		// every later request.
		if (prev != null && !prev.isAlive()) {
			mThread = null;
		}
		if (supportVideoTransCode) {
			// If a live worker exists the request is dropped silently, with no listener call.
			if (mThread == null) {
				DLog.i(TAG, "transcodeVideo3");
				mThread = new Thread() {
					@Override
					public void run() {

						// Listener and paths are assigned on the worker thread, so they are not
						// set until the thread starts running.
						mListener = listener;
						destPath = outPath;
						// output goes to a temporary file, renamed once transcoding completes
						tmpdestPath = outPath + ".tmp";
						native_startTranscode(inPath, tmpdestPath);
					}
				};
				if (mThread != null) {
					mThread.start();
				}
			}
		}

	}

	private static native void native_setBitRateTranscode(long br);

	private static native void native_setCropTranscode(long w, long h);

	private static native void native_setScaleTranscode(long w, long h);

	private static native void native_cancelTranscode();

	private static native void native_startTranscode(String inPath,
			String outPath);

}

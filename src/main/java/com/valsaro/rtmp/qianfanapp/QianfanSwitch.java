/*
 * Keeps one remotely controlled flag, whether the companion APK download should be offered, in a
 * single shared instance backed by CachePref. requestQianfanSwitch reads a stored timestamp to
 * decide whether to fetch again. If so, it runs QianfanSwitchProtocol on TaskExecutor, and that
 * protocol writes the flag back through setDownloadQianfanAPK on this same instance. Readers call
 * getDownloadQianfanAPK, which returns false until a value has been stored.
 */
package com.valsaro.rtmp.qianfanapp;

import android.content.Context;

import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.util.CachePref;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

public class QianfanSwitch {
	private static final String TAG = QianfanSwitch.class.getSimpleName();

	public final static String QIANFAN = "Qianfan";
	public final static String DOWNLOAD_QIANFAN_APK = "downloadQianfanApk";

	private static QianfanSwitch mInstance;
	private Context mContext;
	private CachePref mCachePref;

	private QianfanSwitch(Context context) {
		mContext = context;
		mCachePref = CachePref.getInstance(context);
	}

	/**
	 * The Context from the first call is kept for the life of the instance, and later arguments
	 * are ignored; synchronized stops two threads from each creating an instance.
	 */
	public static synchronized QianfanSwitch getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new QianfanSwitch(context);
		}
		return mInstance;
	}

	public void requestQianfanSwitch() {
		LogManager.d(TAG, "requestQianfanSwitch before");
		// A fetch starts when the stored time is negative or more than 7,200,000 ms (two hours)
		// old; otherwise the call only logs.
		long lastAccessTime = PreferencesUtil.getInstance(mContext).getQianfanSwitchLastaccessTime();

		// refresh at most once every two hours
		if (lastAccessTime < 0 || System.currentTimeMillis() - lastAccessTime > 2 * 60 * 60 * 1000) {
			LogManager.d(TAG, "requestQianfanSwitch after");
			TaskExecutor.getInstance().executeTask(new Runnable() {
				@Override
				public void run() {
					QianfanSwitchProtocol switchProtocol = new QianfanSwitchProtocol(mContext);
					QianfanSwitch mSwitch = switchProtocol.request();
					// The time is recorded only when the protocol returns non-null, so a failed
					// parse leaves the old time and the next call tries again.
					if (mSwitch != null) {
						PreferencesUtil.getInstance(mContext).setQianfanSwitchLastaccessTime(System.currentTimeMillis());
					}
				}
			});
		}
	}

	/**
	 * Returns false when nothing has been stored yet.
	 */
	public boolean getDownloadQianfanAPK() {
		return mCachePref.getBoolean(DOWNLOAD_QIANFAN_APK, false);
	}

	public boolean setDownloadQianfanAPK(boolean downloadQianfanAPK) {
		return mCachePref.putBoolean(DOWNLOAD_QIANFAN_APK, downloadQianfanAPK);
	}
}

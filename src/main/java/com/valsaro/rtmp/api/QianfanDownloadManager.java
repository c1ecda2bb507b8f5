/*
 * Runs the user-facing check-then-download flow for the Qianfan APK and reports each stage to
 * registered listeners. checkAndDownloadApk runs as an important background task. It reports
 * whether the app is installed, whether a cached APK is current and whether a download is running,
 * then either joins that download or starts a new one. Download events reach a single adapter,
 * which saves the version on completion and forwards every event to the registered listeners. The
 * listener list is static and guarded by its own lock, and every dispatch loop iterates a copy of
 * it.
 */
package com.valsaro.rtmp.api;

import android.text.TextUtils;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;
import com.valsaro.player.util.TaskExecutor;

import java.util.ArrayList;

public class QianfanDownloadManager {
	private static final String TAG = QianfanDownloadManager.class.getSimpleName();
	/**
	 * Shared by all callers and locked on itself both when adding and when copying.
	 */
	private static ArrayList<QianfanCheckAndDownloadListener> listeners = new ArrayList<QianfanCheckAndDownloadListener>();

	private static QianfanDownloadManager mInstance;

	/**
	 * Lazily created singleton, synchronized so that concurrent first calls receive the same
	 * instance.
	 */
	public static synchronized QianfanDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new QianfanDownloadManager();
		}
		return mInstance;
	}

	private QianfanDownloadManager() {

	}

	/**
	 * A listener already in the list, judged by equals, is ignored, so registering twice does not
	 * double its callbacks.
	 */
	public void addQianfanCheckAndDownloadListener(QianfanCheckAndDownloadListener listener) {
		synchronized (listeners) {
			if(!listeners.contains(listener)){
				listeners.add(listener);				
			}
		}
	}

	/**
	 * Copying under the lock lets callbacks run without holding it. A listener added during
	 * dispatch therefore does not disturb the loop in progress.
	 */
	private static ArrayList<QianfanCheckAndDownloadListener> snapshotListeners() {
		synchronized (listeners) {
			return new ArrayList<QianfanCheckAndDownloadListener>(listeners);
		}
	}

	public void checkAndDownloadApk(final boolean isInstall) {

		TaskExecutor.getInstance().executeImportantTask(new Runnable() {
			@Override
			public void run() {
				// Installation is reported first, and when the app is installed nothing else is
				// checked or reported.
				boolean isAppExist = QianfanAppUtil.isQianfanShowExist(AppContext.getContext());
				LogManager.d(TAG, "qianfan_show is already installed ? = " + isAppExist);// 是否已经安装？
				for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
					listener.onAppIsExist(isAppExist);
				}

				if (!isAppExist) {
					/**
					 * 是否已经下载过apk
					 */
					boolean isApkExist = QianfanAppUtil.checkApkFileExit(QianfanAppUtil.getApkFilePath(AppContext.getContext()), QianfanAppUtil.QIANFAN_APK_FILE_NAME);
					boolean isVersionSame = false;
					if (isApkExist) {
						LogManager.d(TAG, "qianfan_show apk exist");
						/**
						 * 是否有本地版本?
						 */
						boolean isVersionFileExit = QianfanAppUtil.checkVersionFileExit(AppContext.getContext());
						if (isVersionFileExit) {
							LogManager.d(TAG, "Version file is exit");
							String[] UrlAndversion = QianfanAppUtil.getDownloadAPKUrl(AppContext.getContext());
							if (UrlAndversion != null && UrlAndversion.length >= 2) {
								String newestVersion = UrlAndversion[1];
								String localVersion = QianfanAppUtil.getVersionNameFromFile(AppContext.getContext());
								if (!TextUtils.isEmpty(localVersion)) {
									int localVersion_int = StringUtil.string2Int(localVersion);
									int newestVersion_int = StringUtil.string2Int(newestVersion);
									if (newestVersion_int <= localVersion_int) {
										LogManager.d(TAG, "Version is new, not download");
										isVersionSame = true;
									}
								}
							} else {
								LogManager.d(TAG, "Version is old, new download");
							}
						} else {
							LogManager.d(TAG, "Version file not exit");
						}
					} else {
						LogManager.d(TAG, "qianfan_show apk not exist");
					}
					for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
						listener.onApkIsExist(isApkExist && isVersionSame);
					}

					if (isVersionSame) {
						return;
					}

					boolean isDownloading = QianfanShowApkDownloadUtil.getInstance().isDownloading();
					LogManager.d(TAG, "qianfan_show is now downloading ？ = " + isDownloading);
					for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
						listener.onApkIsDownloading(isDownloading);
					}

					// A running download is joined by attaching the adapter as an observer rather
					// than being started again.
					if (isDownloading) {
						QianfanShowApkDownloadUtil.getInstance().addDownloadObserver(qianfanShowApkDownloadListener);
					} else {
						String[] UrlAndversion = QianfanAppUtil.getDownloadAPKUrl(AppContext.getContext());
						if (UrlAndversion != null && UrlAndversion.length >= 2) {
							String update_url = UrlAndversion[0];
							String versionName = UrlAndversion[1];
							QianfanShowApkDownloadUtil.getInstance().downloadApk(qianfanShowApkDownloadListener, update_url, versionName, false);
						} else {
							// Missing remote info is reported to listeners as a download failure
							// with this fixed message.
							String msg = "updateInfo = null, DownloadFailed --msg";
							LogManager.d(TAG, msg);
							for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
								listener.onApkDownloadFailed(msg);
							}
						}
					}

				}
			}
		}, "downloadQianfanApk");
	}

	/**
	 * An instance field of the singleton, so the same adapter is used both to start downloads and
	 * to observe them.
	 */
	private QianfanShowApkDownloadUtil.QianfanShowApkDownloadListener qianfanShowApkDownloadListener = new QianfanShowApkDownloadUtil.QianfanShowApkDownloadListener() {

		public void onDownloadFailed(String msg) {
			LogManager.d(TAG, "isDownloading, --onDownloadFailed --msg = " + msg);
			for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
				listener.onApkDownloadFailed(msg);
			}
		}

		public boolean onDownloadStart(boolean isDownloading) {
			LogManager.d(TAG, "isDownloading, --onDownloadStart");
			for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
				listener.onApkDownloadStart();
			}
			// Returns the inverse of the flag it receives, the same as the quiet-download
			// listener.
			return !isDownloading;
		}

		public void onDownloadCompleted(String versionName) {
			LogManager.d(TAG, "isDownloading, --onDownloadCompleted --versionName = " + versionName);
			// The version file is written before listeners are notified, so a listener reacting to
			// completion already finds the new version recorded.
			QianfanAppUtil.writeVersionToFile(AppContext.getContext(), versionName);
			for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
				listener.onApkDownloadCompleted(versionName);
			}
		}

		public boolean onProgressed(int progress, int totalProgress) {
			LogManager.d(TAG, "isDownloading, --onProgressed: current: " + progress + ", total: " + totalProgress);
			for (QianfanCheckAndDownloadListener listener : snapshotListeners()) {
				listener.onApkProgressed(progress, totalProgress);
			}
			return true;
		}

	};

	/**
	 * onAppIsExist, onApkIsExist and onApkIsDownloading are called from the background executor
	 * task, not from the thread that called checkAndDownloadApk.
	 */
	public interface QianfanCheckAndDownloadListener {

		boolean onApkProgressed(int progress, int totalProgress);

		void onApkIsDownloading(boolean isDownloading);

		boolean onApkIsExist(boolean isExist);

		boolean onAppIsExist(boolean isExist);

		void onApkDownloadCompleted(String versionName);

		void onApkDownloadStart();

		void onApkDownloadFailed(String msg);

	}

}

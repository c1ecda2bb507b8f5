/*
 * Downloads an APK over HTTP into a temporary file in the app's external-cache APK folder and
 * renames it to its final name once the whole body has been read. It reports start, progress,
 * completion and failure to the caller's listener and to any registered observers. downloadApk
 * first asks the caller whether to go ahead, then holds the instance lock while doDownloadApk
 * runs, so concurrent requests run one after another. Afterwards it clears every observer and
 * resets the downloading flag. doDownloadApk retries by calling itself with a smaller counter, and
 * with wifiOnly set it checks the network before the request and again after each read.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.net.AdvancedHttpClient;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class SohuApkDownloadUtil {

	private static final String TAG = "SohuApkDownloadUtil";

	private static final String FILE_NAME = "sohu_video.apk";
	/**
	 * Shared by createTempFile and renameTempFile, so the rename finds exactly the file the copy
	 * loop wrote.
	 */
	private static final String FILE_NAME_TEMP = "apk_temp";

	private Context mContext;
	/**
	 * Set only while downloadApk holds the instance lock; onDownloadStart receives it so a caller
	 * can see that another download is running.
	 */
	private boolean downlading = false;

	/**
	 * Copy-on-write lets the download loop iterate observers while others register; the
	 * synchronized block in addDownloadObserver makes its contains-then-add check atomic, so an
	 * observer is not added twice.
	 */
	private List<ApkDownloadListener> downloadObservers = new CopyOnWriteArrayList<ApkDownloadListener>();
	/**
	 * Starting budget for doDownloadApk, so a download gets at most six attempts: the first plus
	 * one for each decrement from 5 down to 0.
	 */
	private static final int RETRYCOUNT = 5;
	// 持有自身引用
	private static SohuApkDownloadUtil _instance = null;

	private SohuApkDownloadUtil() {
		super();
		// to get the applicationContext
		mContext = AppContext.getContext();
	}

	public boolean isDownloading() {
		return downlading;
	}

	public static synchronized SohuApkDownloadUtil getInstance() {
		if (null == _instance) {
			_instance = new SohuApkDownloadUtil();
		}
		return _instance;
	}

	/**
	 * Observers last only until the current or next downloadApk call finishes, because that call
	 * clears the list in its finally block.
	 */
	public void addDownloadObserver(ApkDownloadListener observer) {
		synchronized (downloadObservers) {
			if (!this.downloadObservers.contains(observer)) {
				this.downloadObservers.add(observer);
			}
		}
	}

	public void downloadApk(ApkDownloadListener mApkDownloadListener,
			String downloadUrl, String versionName, boolean wifiOnly) {
		// The listener is told whether a download is already running; returning false gives up,
		// and returning true means the call may block on the lock below until the earlier download
		// ends.
		boolean willingToWait = mApkDownloadListener.onDownloadStart(downlading);
		// willingToWait 提醒用户准备下载了
		if (!willingToWait) {
			LogManager.d(TAG, "call downloadAPk,but now willing to wait");
			return;
		} else {
			LogManager.d(TAG, "ready to download");
			synchronized (this) {
				downlading = true;
				try {
					doDownloadApk(mApkDownloadListener, downloadUrl, versionName,
							wifiOnly, RETRYCOUNT);
				} finally {
					// Runs even if doDownloadApk throws, so observers never carry over to the next
					// download.
					synchronized (downloadObservers) {
						this.downloadObservers.clear();
					}
					downlading = false;
				}
			}
		}
	}

	/**
	 * 注意：catch里面只能单次异常处理，别循环，容易导致死循环(比如网络断但是不catch)
	 */
	private void doDownloadApk(
			final ApkDownloadListener mApkDownloadListeners,
			String downloadURL, final String versionName, boolean wifiOnly,
			int retry) {
		
		// Checked before any file is touched; this failure is reported once and uses no retries.
		if(wifiOnly && NetworkUtil.getNetworkType(AppContext.getContext()) != ConnectivityManager.TYPE_WIFI){
			String errorInfo = "download apk can only in wifi";
			mApkDownloadListeners.onDownloadFailed(errorInfo);
			for (ApkDownloadListener downloadObserver : downloadObservers) {
				downloadObserver.onDownloadFailed(errorInfo);
			}
			return;
		}
		
		OutputStream outStream = null;
		InputStream instream = null;
		HttpEntity httpEntity;
		File file;
		// The old APK is deleted up front, so a file left from an earlier download is not taken as
		// this one's result.
		file = new File(SohuAppUtil.getAPKFilePath(), FILE_NAME);

		if (file.exists()) {
			file.delete();
		}

		AdvancedHttpClient client = AdvancedHttpClient
				.createDefaultClient(mContext);
		// A null client leads to a recursive retry, and the failure is reported only when retry
		// has reached 0.
		if (null == client) {
			LogManager.e(TAG, "null == client");
			if (retry < 1) {
				String errorInfo = "null == client";
				mApkDownloadListeners.onDownloadFailed(errorInfo);
				for (ApkDownloadListener downloadObserver : downloadObservers) {
					downloadObserver.onDownloadFailed(errorInfo);
				}
				return;
			} else {
				doDownloadApk(mApkDownloadListeners, downloadURL, versionName,
						wifiOnly, --retry);
			}
		} else {
			HttpGet httpGet = new HttpGet(downloadURL.trim());
			httpGet.addHeader("Connection", "Keep-Alive");
			// Identity encoding asks the server not to compress, so the byte counts read can match
			// the Content-Length used for progress.
			httpGet.addHeader("Accept-Encoding", "identity");

			try {
				HttpResponse response = client.execute(httpGet);
				// A missing status line becomes -1, which then fails the SC_OK test below.
				final int responseCode = (null == response
						.getStatusLine() == true) ? -1 : response
						.getStatusLine().getStatusCode();
				LogManager.d(TAG, "download code : " + responseCode);
				httpEntity = response.getEntity();

				// A non-200 status or missing body recurses with one fewer retry; the nested
				// attempt finishes before this attempt's finally block closes its resources.
				if (responseCode != HttpStatus.SC_OK || httpEntity == null) {
					if (retry < 1) {
						String errorInfo = "responseCode != HttpStatus.SC_OK || httpEntity == null";
						mApkDownloadListeners.onDownloadFailed(errorInfo);
						for (ApkDownloadListener downloadObserver : downloadObservers) {
							downloadObserver.onDownloadFailed(errorInfo);
						}
						return;
					} else {
						doDownloadApk(mApkDownloadListeners, downloadURL,
								versionName, wifiOnly, --retry);
						return;
					}
				} else {
					// getContentLength gives -1 when the length is unknown, and that value is
					// passed unchanged as the total to onProgressed.
					int totalLength =(int) httpEntity.getContentLength();
					instream = httpEntity.getContent();
					
					int count = 0;
					int totalCount = 0;
					byte[] buffer = new byte[CACHE_SIZE];
					File fileTemp = createTempFile(SohuAppUtil.getAPKFilePath());
					outStream = new FileOutputStream(fileTemp, false);
					// Each read takes up to CACHE_SIZE bytes; a 5000-byte body read in full
					// buffers reports totals of 2048, 4096 and 5000.
					while ((count = instream.read(buffer, 0, CACHE_SIZE)) != -1) {
						if(wifiOnly && NetworkUtil.getNetworkType(AppContext.getContext()) != ConnectivityManager.TYPE_WIFI){
							String errorInfo = "download apk can only in wifi";
							mApkDownloadListeners.onDownloadFailed(errorInfo);
							for (ApkDownloadListener downloadObserver : downloadObservers) {
								downloadObserver.onDownloadFailed(errorInfo);
							}
							return;
						}
						outStream.write(buffer, 0, count);
						totalCount += count;
						// Only the caller's return value can abort the download. On abort the temp
						// file is deleted and only the observers receive onDownloadFailed.
						if (!mApkDownloadListeners.onProgressed(totalCount,
								totalLength)) {
							LogManager.d(TAG, "abord by onProgressed");
							fileTemp.delete();
							String errorInfo = "abord by onProgressed";
							for (ApkDownloadListener downloadObserver : downloadObservers) {
								downloadObserver.onDownloadFailed(errorInfo);
							}
							return;
						}
						for (ApkDownloadListener downloadObserver : downloadObservers) {
							downloadObserver.onProgressed(totalCount,
									totalLength);
						}
					}
					// Setting retry to 0 here means an exception thrown from the rename reaches
					// the catch with no retries left, so it is reported instead of starting a new
					// download.
					retry = 0;			// RETRYOUNT为0时，rename 仍有可能出问题 此处不可删
					
					if (renameTempFile(SohuAppUtil.getAPKFilePath(), FILE_NAME)) {
						mApkDownloadListeners
								.onDownloadCompleted(versionName);
						for (ApkDownloadListener downloadObserver : downloadObservers) {
							downloadObserver.onDownloadCompleted(versionName);
						}
						return;
					}else{
						String errorInfo = "rename failed";
						mApkDownloadListeners.onDownloadFailed(errorInfo);
						for (ApkDownloadListener downloadObserver : downloadObservers) {
							downloadObserver.onDownloadFailed(errorInfo);
						}
						return;
					}

				}
			} catch (Exception e) {
				LogManager.e(TAG, e.getMessage());
				// With retries left, the exception is only logged here; the retry runs after the
				// finally block, at the end of the method.
				if (retry < 1) {
					String errorInfo = e.getMessage();
					mApkDownloadListeners.onDownloadFailed(errorInfo);
					for (ApkDownloadListener downloadObserver : downloadObservers) {
						downloadObserver.onDownloadFailed(errorInfo);
					}
					return;
				}
			}finally {
				if (null != outStream) {
					try {
						outStream.close();
					} catch (IOException e) {
						LogManager.e(TAG, e.getMessage());
					}
				}

				// Copied to a final local so the anonymous Runnable can close it on the executor.
				final InputStream in_final = instream;
				TaskExecutor.getInstance().executeUnimportantTask(
						new Runnable() {
							@Override
							public void run() {
								try {
									if (null != in_final) {
										in_final.close();
									}
								} catch (IOException e) {
									LogManager.e(TAG, e.getMessage());
								}
							}
						});				

				if (null != client) {
					// Expired pooled connections are released after every attempt, including
					// failed ones.
					client.getConnectionManager().closeExpiredConnections();
				}
			}
			// Reached only after an exception with retries left; every other path in the try block
			// returns. With retry 3, the log says 2 times left and the nested call gets 2.
			if (retry > 0) {
				LogManager.e(TAG, "ready to retry download url: " + downloadURL
						+ (retry - 1) + " times left");
				doDownloadApk(mApkDownloadListeners, downloadURL, versionName,
						wifiOnly, --retry);
			}
		}

	}


	/**
	 * Buffer size for each read in the copy loop.
	 */
	private static final int CACHE_SIZE = 2048;

	/**
	 * 执行APK下载动作的接口
	 * 
	 * @see #downloadApk(ApkDownloadListener, String, String, boolean)
	 */
	public interface ApkDownloadListener {
		/**
		 * Return true to proceed; the argument is the current downloading flag.
		 */
		boolean onDownloadStart(boolean isDownloading);

		/**
		 * Only the caller's listener can abort by returning false here; observers' return values
		 * are ignored.
		 */
		boolean onProgressed(int currentCount, int totalCount);

		void onDownloadCompleted(String versionName);

		void onDownloadFailed(String errorMsg);
	}

	public void checkSaveDir() {
		File dir = new File(SohuAppUtil.getAPKFilePath());
		// Creates the APK folder; the writability check only logs.
		dir.mkdirs();
		if (dir.isDirectory() && dir.canWrite()) {
			// 可以写入
			LogManager.d(TAG, "file path is writable");
		}
	}

	/*
	 * return rename的结果
	 */
	private boolean renameTempFile(String path, String fileName) {
		File fileTemp = new File(path, FILE_NAME_TEMP);
		File fileApk = new File(path, fileName);
		// renameTo reports failure as false, which becomes the "rename failed" callback; the
		// target APK was already deleted at the start of doDownloadApk.
		return fileTemp.renameTo(fileApk);
	}

	private File createTempFile(String path) {
		File file = new File(path);
		// Makes sure the folder exists and removes any temp file left by an earlier attempt before
		// the copy loop opens it.
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileTemp = new File(path, FILE_NAME_TEMP);
		if (fileTemp.exists()) {
			fileTemp.delete();
		}
		return fileTemp;
	}
}

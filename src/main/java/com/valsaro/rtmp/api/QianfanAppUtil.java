/*
 * Locates and inspects the cached Qianfan APK and the text file that records its version, checks
 * whether the package is installed, and fetches the download URL together with a derived version
 * code. getApkFilePath is the base folder for every file helper here, and checkVersionFileExit
 * creates that folder when it is missing. getDownloadAPKUrl keeps its result in the static
 * urlAndversion, so once a call succeeds, later calls in the process make no further request.
 */
package com.valsaro.rtmp.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;
import com.valsaro.rtmp.qianfanapp.QianfanVersion;
import com.valsaro.rtmp.qianfanapp.QianfanVersionProtocol;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class QianfanAppUtil {
	private static final String TAG = QianfanAppUtil.class.getSimpleName();

	public static final String DOWNLOAD_ERROR_NO_AVAILABLE_SIZE = "DownloadErrorNoAvailableSize";

	/** qianfan包名 */
	public static final String QIANFAN_PACKAGENAME = "com.sohu.qianfan";

	/** qianfan版本文件名 */
	public static final String VERSION_FILE_NAME = "qianfan_versionName";

	/** qianfan Apk文件名 */
	public static final String QIANFAN_APK_FILE_NAME = "qianfan_show.apk";

	public static final String QIANFAN_APK_FILE_TEMP_NAME = "qianfan_show_temp";

	public static final String QIANFAN_APK_FILE_PATH = "qianfanApkFile/";

	public static String[] urlAndversion;

	/**
	 * Prefers the external cache over the internal one and adds a separator only when missing, so
	 * the result ends with a slash, e.g. "<cache>/qianfanApkFile/".
	 */
	public static final String getApkFilePath(Context context) {
		String path = "";
		if (context.getExternalCacheDir() == null) {
			path = context.getCacheDir().getAbsolutePath();
		} else {
			path = context.getExternalCacheDir().getAbsolutePath();
		}
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		path += QIANFAN_APK_FILE_PATH;
		LogManager.d(TAG, "getApkFilePath--path = ");
		return path;
	}

	/**
	 * Returns false for a null context or when the package manager throws NameNotFoundException,
	 * and true only when package info for the Qianfan package is found.
	 */
	public static boolean isQianfanShowExist(Context mContext) {
		boolean isExist = false;
		if (mContext != null) {
			try {
				PackageManager packageManager = mContext.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(QIANFAN_PACKAGENAME, 0);
				if (packageInfo != null) {
					isExist = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return isExist;
	}

	/**
	 * An empty path or file name gives false, and a missing directory also yields false before the
	 * file itself is checked.
	 */
	public static boolean checkApkFileExit(String path, String fileName) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return false;
		}
		File f = new File(path);
		if (f.exists()) {
			File ApkFile = new File(path, fileName);
			return ApkFile.exists();
		} else {
			return false;
		}
	}

	/**
	 * Creates the APK directory when it is absent, but the return value reports only whether the
	 * version file exists.
	 */
	public static boolean checkVersionFileExit(Context mContext) {
		File f = new File(QianfanAppUtil.getApkFilePath(mContext));
		if (!f.exists()) {
			f.mkdirs();
		}
		File f1 = new File(QianfanAppUtil.getApkFilePath(mContext), VERSION_FILE_NAME);
		return f1.exists();
	}

	/**
	 * Reads only the first line and returns null when the file is missing, empty or unreadable;
	 * the reader is closed in each case.
	 */
	public static String getVersionNameFromFile(Context mContext) {
		String versionName = null;
		File f = new File(QianfanAppUtil.getApkFilePath(mContext), VERSION_FILE_NAME);
		if (f.exists()) {
			BufferedReader bf = null;
			try {
				bf = new BufferedReader(new FileReader(f));

				versionName = bf.readLine();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bf != null) {
					try {
						bf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return versionName;
	}

	/**
	 * Returns {url, versionCode}, where the code is the latest version name with its dots removed,
	 * padded with three zeros and cut to four digits, e.g. "1.2.3" -> "123000" -> "1230", or "2.1"
	 * -> "21000" -> "2100".
	 */
	public static String[] getDownloadAPKUrl(Context mContext) {
		// A cached array is returned without a new request, so the URL and code stay fixed for the
		// life of the process.
		if (urlAndversion != null) {
			return urlAndversion;
		} else {
			QianfanVersionProtocol qianfanVersionProtocol = new QianfanVersionProtocol(mContext);
			QianfanVersion qianfanVersion = qianfanVersionProtocol.request();
			if (qianfanVersion != null) {
				String updateurl = qianfanVersion.getUpdateurl();
				String versionName = qianfanVersion.getLatestver();
				try {
					String temp = versionName.replace(".", "");
					String newName = temp + "000";
					int versionCode_int = StringUtil.string2Int(newName.substring(0, 4));
					String versionCode = versionCode_int + "";
					urlAndversion = new String[] { updateurl, versionCode };
				} catch (Exception e) {
					LogManager.d(TAG, "error occured when get versionCode from versionName");
				}
				return urlAndversion;
			} else {
				return null;
			}
		}

	}

	/**
	 * Deletes any existing file and writes the value with no trailing newline, so
	 * getVersionNameFromFile reads it back whole. An empty value leaves the file untouched.
	 */
	public static void writeVersionToFile(Context mContext, String versionName) {
		if (!TextUtils.isEmpty(versionName)) {
			File f = new File(QianfanAppUtil.getApkFilePath(mContext), VERSION_FILE_NAME);
			if (f.exists()) {
				f.delete();
			}

			BufferedWriter bw = null;
			try {
				f.createNewFile();
				bw = new BufferedWriter(new FileWriter(f));
				bw.write(versionName);
				bw.flush();
				LogManager.d(TAG, "versionName = " + versionName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}

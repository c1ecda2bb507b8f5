/*
 * Helpers for the companion video app. They check whether its package is installed at a minimum
 * version code and fetch the latest download URL plus a four-digit version code. They also build
 * the external-cache folder that holds the downloaded APK and a one-line version-name file, and
 * open the system installer on a downloaded APK. Every file helper builds its path through
 * getAPKFilePath, which needs a non-null external cache directory. writeVersionToFile and
 * getVersionNameFromFile share VERSION_FILE_NAME, so a value written by one is what the other
 * reads back.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.Switch;
import com.valsaro.player.net.entity.Version;
import com.valsaro.player.net.protocol.VersionProtocol;
import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.util.LogManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SohuAppUtil {
	private static final String TAG = "SohuAppUtil";
	/**
	 * Relative folder appended after the package name in getAPKFilePath, which is why it begins
	 * and ends with a separator.
	 */
	private static final String APK_FILE_PATH = "/apkFile/";
	public static final String APK_FILE_NAME = "sohu_video.apk";
	public static final String APK_FILE_NAME_FORTEMP = "sohu_video_temp";
	public static final String VERSION_FILE_NAME = "sohu_app_versionName";
	/**
	 * Static result of the last getDownloadAPKUrl call: {update URL, version code}, or null after
	 * a parse failure.
	 */
	public static String[] urlAndversion;

	/**
	 * 判断搜狐视频是否已经安装，并且versionCode不低于checkVersionCode
	 * 
	 * @param checkVersionCode
	 *            要求的最低versionCode
	 * @return 搜狐视频app是否安装在手机上
	 */
	private static boolean isValsaRoExist(int checkVersionCode) {
		// Stays false when there is no context or the package is not installed, since
		// NameNotFoundException is swallowed.
		boolean isExist = false;
		if (AppContext.getContext() != null) {
			PackageManager pm;
			try {
				pm = AppContext.getContext().getPackageManager();
				PackageInfo pi = pm.getPackageInfo(Constants.PACKAGENAME, 0);
				if (pi != null) {
					// For example, an installed version code of 3500 against a required 3400
					// counts as present, while 3399 does not.
					if (pi.versionCode >= checkVersionCode) {
						isExist = true;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return isExist;
	}

	/**
	 * 判断搜狐视频是否已经安装，使用固定的最低versionCode 3400
	 * 
	 * @return 搜狐视频app是否安装在手机上
	 */
	public static boolean isValsaRoExistWithoutVC() {
		return isValsaRoExist(3400);
	}

	/**
	 * 判断搜狐视频是否已经安装
	 * 
	 * <p>
	 * 从Switch实例化对象中取到getCheckAppVerson()，作为判断versionCode的参数。
	 * </p>
	 * 
	 * @return 搜狐视频app是否安装在手机上
	 * @see Switch
	 */
	public static boolean isValsaRoExist() {
		// The required minimum comes from the Switch configuration rather than a fixed value.
		return isValsaRoExist(Switch.getInstance(AppContext.getContext())
				.getCheckAppVerson());
	}

	/*
	 * 检测文件是否存在（检测APK文件是否下载成功）
	 */
	public static boolean checkApkFileExit(String path, String fileName) {
		// Empty inputs return false without touching the disk; otherwise the folder is created as
		// a side effect before the existence check.
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileTemp = new File(path, fileName);
		return fileTemp.exists();

	}

	/**
	 * 安装APK
	 */
	public static void openFile(File file) {
		Intent intent = new Intent();
		// A new-task flag is required because the activity is started from the application
		// context, not from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		if (AppContext.getContext() != null) {
			AppContext.getContext().startActivity(intent);
		}
	}

	public static  String[]getDownloadAPKUrl(Context context){
		// Performs the version request synchronously and returns null when it yields no response.
		VersionProtocol versionProtocol = new VersionProtocol(context);
		Version response = versionProtocol.request();
		if(response != null){
			String updateurl = response.getUpdateurl();
			String versionName = response.getLatestver();
			try {
				// Dots are removed, zeros are padded and four digits are kept: "5.2.1" becomes
				// "521000" and then 5210, while "10.12.3" becomes 1012. A null version name throws
				// inside the try block, which yields null.
				int currentversion = Integer.parseInt((versionName.replace(".", "")+"000").substring(0, 4));
				String versionCode = "" + currentversion;
				urlAndversion	= new String[]{updateurl,versionCode};
			} catch (Exception e) {
				LogManager.d(TAG, "error occured when get versionCode from versionName");
				urlAndversion = null;
			}
		} else {
			return null;
		}
		return urlAndversion;
	}
	
	public static final String getAPKFilePath(){
		// Produces <external cache>/<package name>/apkFile/, adding a separator only when the
		// cache path lacks one.
		String apkFilePath = AppContext.getContext().getExternalCacheDir().getAbsolutePath();
		if(!apkFilePath.endsWith(File.separator)) apkFilePath += File.separator;
		apkFilePath += AppContext.getContext().getPackageName();
		apkFilePath += APK_FILE_PATH;
		return apkFilePath;
	}
	
	public static Context getCurrentContext() {
		// A context is returned only when the registered video-view listener is itself a View;
		// otherwise the result is null.
		PlayEvent.OnVideoViewBuildListener mOnVideoViewBuildListener = PlayerManager
				.getInstance().getOnVideoViewBuildListener();
		if (mOnVideoViewBuildListener == null) {
			LogManager
					.e(TAG,
							"mOnVideoViewBuildListener is null,maybe the activity is already destroyed");
			return null;
		} else if (!(mOnVideoViewBuildListener instanceof View)) {
			LogManager.d(TAG, "mOnVideoViewBuildListener is not a View , but a "
					+ mOnVideoViewBuildListener.getClass().getName());
			return null;
		} else {
			return ((View) mOnVideoViewBuildListener).getContext();
		}
	}
	
	/**
	 * 检测版本文件是否存在
	 */
	public static boolean checkVersionFileExit() {
		// Creates the APK folder as a side effect before checking for the version file.
		File file = new File(getAPKFilePath());
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileTemp = new File(getAPKFilePath(), VERSION_FILE_NAME);
		return fileTemp.exists();
	}
	
	/**
	 * 从文件中读取版本号信息
	 */
	public static String getVersionNameFromFile() {
		// Stays null if the folder or file is missing or the file is empty; only the first line is
		// read.
		String versionName = null;
		File file = new File(getAPKFilePath());
		if (file.exists()) {
			File fileTemp = new File(getAPKFilePath(), VERSION_FILE_NAME);
			BufferedReader bf = null;
			try {
				bf = new BufferedReader(new FileReader(fileTemp));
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
     * 往文件中写入版本号信息
     */
    public static void writeVersionToFile(String versionName){
        // Null or empty names are skipped. The file is recreated and written without a newline, so
        // readLine returns exactly the stored text.
        if (!TextUtils.isEmpty(versionName)) {
            File fileTemp = new File(getAPKFilePath(), VERSION_FILE_NAME);
            if (fileTemp.exists()) {
                fileTemp.delete();
            }
            BufferedWriter out = null;
            try {
                fileTemp.createNewFile();
                out = new BufferedWriter(new FileWriter(fileTemp));
                out.write(versionName);
                out.flush();
                LogManager.d(TAG, "versionName = " + versionName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally{
                if(out != null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}

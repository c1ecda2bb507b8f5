/*
 * Static player helpers. They report free space through StatFs and find the external storage path,
 * falling back to the system root directory. They keep cache settings in public static fields that
 * setMaxCacheSpace writes and the getters read. They clear cached files through a native call, but
 * only when SohuMediaPlayer reports support.
 */
package com.sohu.player;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigInteger;

/**
 * 播放器一些工具
 */
public class SohuMediaPlayerUtil{
	
	private static final String TAG = "SohuMediaPlayerUtil";

	public static int utilCacheSize = 0;
	public static int utilCacheTime = 0;
	public static String utilRootPath;
	
	/**
	 * Free bytes are available blocks times block size, for example 1000 blocks × 4096 =
	 * 4,096,000. A null or empty path, or any exception from StatFs, yields zero.
	 */
	public static BigInteger getFreeSpaceSize(String path) {
        BigInteger ret = BigInteger.valueOf(0);
        try {
            if (path != null && path.length() > 0) {
                // create a new instance of the StatFs class
                StatFs statFs = new StatFs(path);
                // calculate the available size
                ret = BigInteger.valueOf(statFs.getAvailableBlocks()).multiply(BigInteger.valueOf(statFs.getBlockSize()));
            }
        } catch (Exception e) {
        	
        }
        return ret;
    }
	
	public static String getSdcardPath() {
        String ret;
        // The path is used only when storage is mounted and the path is non-empty. A missing
        // directory is created first, and every other case returns the root directory path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            if (path != null && path.length() > 0) {
                File internalDir;
                if (path.endsWith(File.separator)) {
                    internalDir = new File(path);
                } else {
                    internalDir = new File(path + File.separator);
                }
                if (internalDir.exists() == false) {
                    internalDir.mkdirs();
                }
                ret = internalDir.getPath();
            } else {
                ret = Environment.getRootDirectory().getPath();
            }

        } else {
            ret = Environment.getRootDirectory().getPath();
        }
        return ret;
    }
	
	public static int getCacheSize(){
		return utilCacheSize;
	}
	
	public static int getCacheTime(){
		return utilCacheTime;
	}
	
	public static String getRootPath(){
		return utilRootPath;
	}
	
	/**
	 * 清理本地所有缓存文件
	 * @param rootPath 清理rootPath下的缓存文件
	 */
	public static void clearCachedFiles(String rootPath){
		// Any UnsatisfiedLinkError, such as one raised when the native method has no loaded
		// implementation, is only logged, as are other exceptions. Callers therefore never see a
		// failure.
		if(SohuMediaPlayer.isSupportSohuPlayer()){
			try{
				clearCachedAllFiles(rootPath);
			} catch (UnsatisfiedLinkError e) {
				DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
				DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
			}
			catch (Exception e) {
				DLog.i(TAG, "Exception:" + e.toString());
			}
		}
	}
	
	/**
	 * 设置本地缓存空间大小及缓存时间
	 * @param cacheSize 本地缓存空间大小
	 * @param cacheTime 缓存数据保存时间
	 * @param rootPath 缓存路径
	 */
	public static void setMaxCacheSpace(int cacheSize, int cacheTime, String rootPath){
		// Values are stored without checks, and the getters return them exactly as given.
		utilCacheSize = cacheSize;
		utilCacheTime = cacheTime;
		utilRootPath = rootPath;
	}
	
	
	/**
	 * 清理本地所有缓存文件
	 * @param rootPath 清理rootPath下的缓存文件
	 */
	private static native void clearCachedAllFiles(String rootPath);
}

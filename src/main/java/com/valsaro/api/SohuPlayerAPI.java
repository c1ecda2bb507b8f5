/*
 * Static helpers over the native player library. fetchOpenVideoInfo makes a blocking video-info
 * request, checks that the album exists when the video has one, and turns the stream URLs that are
 * present into a list of definition codes. The cache helpers measure, clear, check and delete
 * files under PlayerSettings.getPlayerCachePath(), and each one first asks PlayerlibManager
 * whether the player is supported. The banner ad entry point has an empty body.
 */
package com.valsaro.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerUtil;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.net.entity.Album;
import com.valsaro.player.net.entity.VideoInfo;
import com.valsaro.player.net.protocol.AlbumProtocol;
import com.valsaro.player.net.protocol.VideoInfoProtocol;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.util.ArrayUtil;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.IPLimitUtil;
import com.valsaro.player.util.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜狐视频播放器Sdk 的API接口类
 */
public class SohuPlayerAPI {

	private static final String TAG = "SohuPlayerAPI";

	/**
	 * Result holder for fetchOpenVideoInfo. Its setters are protected, so only this package or
	 * subclasses fill it in; until then the definitions are null and the vid is -1.
	 */
	public static class SohuOpenVideoInfo {
		/**
		 * Left null, not an empty array, when the video has no URL for any definition, so callers
		 * must check for null.
		 */
		private int[] mSupportDefinitions = null;
		private long mVid = -1;

		public int[] getSupportDefinitions() {
			return mSupportDefinitions;
		}

		protected void setSupportDefinitions(int... definitions) {
			this.mSupportDefinitions = definitions;
		}

		public long getVid() {
			return mVid;
		}

		protected void setVid(long vid) {
			this.mVid = vid;
		}

	}

	/**
	 * get the baseVideoInfo from openapi with the vid and site argument
	 * 
	 * <p>
	 * this method must be called in WORK THREAD(will not check this).
	 * </p>
	 */
	public static SohuOpenVideoInfo fetchOpenVideoInfo(long vid, int site) {
		// Stays null on every early-return and failure path; it is replaced only after the album
		// check passes.
		SohuOpenVideoInfo ret = null;
		try {
			VideoInfoProtocol protocol = new VideoInfoProtocol(
					AppContext.getContext(), vid, site, 0);
			VideoInfo tmpVideoInfo = protocol.request();

			// An IP-limited response ends the call with null before any album lookup.
			if (IPLimitUtil.isIPLimit(tmpVideoInfo)) {
				return null;
			} else if (tmpVideoInfo.getAid() > 0) {
				AlbumProtocol mAlbumProtocol = new AlbumProtocol(
						AppContext.getContext(), tmpVideoInfo.getAid());
				Album _tmpAlbum = mAlbumProtocol.request();
				if (null == _tmpAlbum)
					return null;
			}

			ret = new SohuOpenVideoInfo();
			ret.setVid(tmpVideoInfo.getVid());

			// 清晰度取值：1 标清，2 高清，4 超清，8 原画
			List<Integer> defTmpList = new ArrayList<Integer>();
			// Codes are appended in ascending order, and either the plain or the mp4 URL is enough
			// for a code. For example, a video with only high and original URLs yields [2, 8].
			if (!TextUtils.isEmpty(tmpVideoInfo.getUrl_nor())
					|| !TextUtils.isEmpty(tmpVideoInfo.getUrl_nor_mp4()))
				defTmpList.add(1);
			if (!TextUtils.isEmpty(tmpVideoInfo.getUrl_high())
					|| !TextUtils.isEmpty(tmpVideoInfo.getUrl_high_mp4()))
				defTmpList.add(2);
			if (!TextUtils.isEmpty(tmpVideoInfo.getUrl_super())
					|| !TextUtils.isEmpty(tmpVideoInfo.getUrl_super_mp4()))
				defTmpList.add(4);
			if (!TextUtils.isEmpty(tmpVideoInfo.getUrl_original())
					|| !TextUtils.isEmpty(tmpVideoInfo.getUrl_original_mp4()))
				defTmpList.add(8);
			// The list is copied into Integer[] and then unboxed to int[] through ArrayUtil; with
			// zero entries the setter is skipped and the definitions stay null.
			int defSiz = defTmpList.size();
			Integer[] supportDefinitions = new Integer[defSiz];
			defTmpList.toArray(supportDefinitions);
			if (defSiz > 0)
				ret.setSupportDefinitions(ArrayUtil.intValues(supportDefinitions));

		} catch (Exception e) {
			// Any exception from the requests or the field reads, including a null response, is
			// swallowed here and the caller gets null.
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * 获取APP下载URL
	 * 
	 * @return String 下载URL
	 */
	public static String getDownloadUrl(Context c) {
		// Element 0 of the returned array is taken as the URL; a null array gives an empty string
		// rather than null.
		String[] urlAndversion = SohuAppUtil.getDownloadAPKUrl(c);
		if (urlAndversion == null) {
			return "";
		}
		return urlAndversion[0];
	}

	/**
	 * 获取播放器缓存目录大小，单位Byte
	 */
	public static long getCacheSize() {
		// The result has three meanings: -1 means the player is unsupported, 0 means reading the
		// size threw, and any other value is the byte count.
		long filesize = -1L;
		
		if (PlayerlibManager.getInstance().isSurportSohuPlayer()) {
			String savePath = PlayerSettings.getPlayerCachePath();
			File file = new File(savePath);
			try {
				// A directory is summed through getFileSizes; any other path, including one that
				// does not exist, goes to getFileSize.
				if (file.isDirectory()) {
					filesize = FileUtil.getFileSizes(file);
				} else {
					filesize = FileUtil.getFileSize(file);
				}
				
			} catch (Exception e) {
				filesize = 0L;
				e.printStackTrace();
				Log.e("SOHU_SDK_SohuPlayerAPI", "获取文件大小 失败!");
			}
		}else{
			return filesize;
		}
			
		return filesize;
	}

	public static void clearCachedFiles() {
		if (PlayerlibManager.getInstance().isSurportSohuPlayer()) {
			File file = new File(PlayerSettings.getPlayerCachePath());
			// The native clear runs only when the cache path exists and is a directory; otherwise
			// the call does nothing.
			if (file.exists() && file.isDirectory()) {
				SohuMediaPlayerUtil.clearCachedFiles(PlayerSettings
						.getPlayerCachePath());
			}
		}

	}

	/**
	 * 检测缓存是否已经完整
	 */
	public static boolean hasCacheCompleted(SohuCacheIndicator mSohuCacheInd) {
		boolean hasCached = false;
		if (!PlayerlibManager.getInstance().isSurportSohuPlayer()) {
			LogManager.e(TAG, "hasCacheCompleted(), no support sohu player");
			return hasCached;
		}
		// 检测是否完整的本地缓存
		int perfect = SohuMediaPlayer.isLocalFilePerfect(
				mSohuCacheInd.getDefinition(),
				PlayerSettings.getPlayerCachePath(),
				String.valueOf(mSohuCacheInd.getVid()),
				String.valueOf(mSohuCacheInd.getSite()));
		LogManager.d("SohuPlayerAPI", "hasCacheCompleted(),perfect = "+perfect);
		// Only a native return of 1 counts as a complete cache; any other value gives false.
		hasCached = perfect == 1;
		return hasCached;
	}

	/**
	 * 删除缓存文件
	 */
	public static boolean deleteCacheFile(SohuCacheIndicator mSohuCacheInd) {
		boolean deleteFlag = false;
		if (!PlayerlibManager.getInstance().isSurportSohuPlayer()) {
			LogManager.e(TAG, "deleteCacheFile(), no support sohu player");
			return deleteFlag;
		}

		// A null or unusable indicator returns false without reaching the native library.
		if (mSohuCacheInd == null || !mSohuCacheInd.isUsefull()) {
			return deleteFlag;
		}
		try {
			SohuMediaPlayer.ClearInvalidCacheFile(
					PlayerSettings.getPlayerCachePath(),
					"" + mSohuCacheInd.getVid(),
					"" + mSohuCacheInd.getSite(),
					mSohuCacheInd.getDefinition());
			// True only means the native call returned without throwing, not that any file was
			// actually removed.
			deleteFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteFlag;
	}
	
	
	/**
	 * 搜狐播放器标准广告回调接口，可根据需要自定义对应的回调逻辑
	 */
	public interface SohuBannerAdLoadListener {	
		/**
		 * 广告请求后回调
		 */
		public void onSohuBannerAdShow();
		
		/**
		 * 广告请求错误回调
		 * @param msg
		 */
		public void onSohuBannerAdError(String msg);
	}
	
	/**
	 * 横幅广告请求，当前为空实现。
	 */
	public static void requestBannerAd(HashMap<String, String> adParams, ViewGroup adContainer,
			Activity activity, boolean isDarkModeListener, SohuBannerAdLoadListener sohuBannerAdLoadListener){
	}
	
	/**
	 * Builds a new, empty map on each call.
	 */
	private static HashMap<String, String> getAdMap() {
		HashMap<String, String> adParams = new HashMap<String, String>();
		return adParams;
	}

}

/*
 * Collects what the player needs to start one item: a title, start and skip times, a result list
 * of candidate media sources and a Bundle of keyed extras. Three static valueOf factories build it
 * from a bare uri, a live detail or a video record. Each factory adds only non-empty urls through
 * buildResultList, and the video-record factory sorts the list afterwards. The put helpers create
 * the Bundle lazily, and the get helpers fall back to false, 0 or an empty string while it does
 * not exist.
 */
package com.valsaro.player.playermanager.datasource;

import android.os.Bundle;
import android.text.TextUtils;

import com.valsaro.player.net.entity.LiveDetail;
import com.valsaro.player.net.entity.VideoInfo;
import com.valsaro.player.playermanager.datasource.MediaResource.Definition;
import com.valsaro.player.playermanager.datasource.MediaResource.FileType;
import com.valsaro.player.playermanager.datasource.MediaResource.StreamType;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.util.LogManager;

public class PlayInfo {
	public String mTitle = null;
	public int mStartPlayTime = 0;
	public int mSkipHeaderTime = 0;
	public int mSkipTailTime = 0;

	public ResultList mResultList;

	public Bundle mExtraInfo;

	public static final String EI_URI = "uri";

	public static final String EI_NEXT_EXIST = "next";

	public static final String EI_FRONT_ADVERT_TIME = "front_advert_time";
	
	public static final String EI_DEFINITION = "definition";
	
	public static final String EI_PERMISSION_KEY = "permission_key";
	
	public static final String EI_DURATION_FROM_SERVER = "server_duration";
	
	public static final String EI_VID = "vid";
	
	public static final String EI_AID = "aid";
	
	public static final String EI_CID = "cid";
	
	public static final String EI_CATECODE = "catecode";
	
	public static final String EI_CHANNELED = "channeled";
	
	// 1 = online, 2 = local
	private int mWatchType = 1;

	public int getWatchType() {
		return mWatchType;
	}

	public PlayInfo() {
		super();
	}

	/**
	 * True for a missing list and also for a list that got no non-empty urls.
	 */
	public boolean isEmpty() {
		return (mResultList == null) || (mResultList.isEmpty());
	}

	public boolean isNextExist() {
		return getBooleanFromKey(EI_NEXT_EXIST);
	}

	public void putNextExist(boolean exist) {
		LogManager.d("PlayInfo", "exist:" + exist);
		putExtra(EI_NEXT_EXIST, exist);
	}
	
	public void putFrontAdvertTime(int time) {
		LogManager.d("PlayInfo", "time:" + time);
		putExtra(EI_FRONT_ADVERT_TIME, time);
	}
	
	public void putDefaultDefinition(int definition) {
		putExtra(EI_DEFINITION, definition);
	}
	
	public void putPermissionKey(String permissionKey) {
		putExtra(EI_PERMISSION_KEY, permissionKey);
	}
	
	public void putDurationInfo(String durationInfo) {
		putExtra(EI_DURATION_FROM_SERVER, durationInfo);
	}
	
	public void putVid(int vid) {
		putExtra(EI_VID, vid);
	}
	
	public void putAid(int aid) {
	    putExtra(EI_AID, aid);
	}
	
	public void putCid(int cid) {
	    putExtra(EI_CID, cid);
	}
	
	public void putCateCode(String cateCode) {
	    putExtra(EI_CATECODE, cateCode);
	}
	
	public void putChanneled(String channeled) {
	    putExtra(EI_CHANNELED, channeled);
	}
	
	public boolean getBooleanFromKey(String key) {
		if (mExtraInfo != null) {
			return mExtraInfo.getBoolean(key, false);
		}
		return false;
	}

	public int getIntFromKey(String key) {
		if (mExtraInfo != null) {
			return mExtraInfo.getInt(key, 0);
		}
		return 0;
	}
	
	/**
	 * Empty string only when no Bundle exists; with a Bundle, a missing key yields null from
	 * Bundle.getString.
	 */
	public String getStringFromKey(String key) {
		return mExtraInfo == null ? "" : mExtraInfo.getString(key);
	}
	
	/**
	 * A key reused with another value type replaces the earlier entry, so the typed getters then
	 * return their defaults.
	 */
	public void putExtra(final String key, final String value) {
		if (mExtraInfo == null) {
			mExtraInfo = new Bundle();
		}
		mExtraInfo.putString(key, value);
	}

	public void putExtra(final String key, final int value) {
		if (mExtraInfo == null) {
			mExtraInfo = new Bundle();
		}
		mExtraInfo.putInt(key, value);
	}

	public void putExtra(final String key, final boolean value) {
		if (mExtraInfo == null) {
			mExtraInfo = new Bundle();
		}
		mExtraInfo.putBoolean(key, value);
	}

	public static PlayInfo valueOf(final String uri, final String title) {
		PlayInfo info = null;
		if (!TextUtils.isEmpty(uri)) {
			info = new PlayInfo();
			info.mTitle = title;
			boolean isNet = false;
			StreamType st = StreamType.UNCERTAINTY;
			FileType ft = FileType.SINGLE_NET;
			
			if (!TextUtils.isEmpty(uri) && uri.equals("nopath")) {
				st = StreamType.M3U8;
				ft = FileType.CACHED;
				info.mWatchType = 2;
				
				info.buildResultList(uri, st, Definition.FLUENCY, ft);
				info.putExtra(EI_URI, uri);
			} else {				
				isNet = uri.startsWith("http:/") || uri.startsWith("https:/");
						
				if (isNet) {
					ft = FileType.SINGLE_NET;
					info.mWatchType = 1;
					// Matches anywhere in the address, including a query string, not only the
					// extension.
					if (uri.toLowerCase().contains("m3u8")) {
						st = StreamType.M3U8;
					}
				} else {
					ft = FileType.LOCAL;
					info.mWatchType = 2;
				}
				info.buildResultList(uri, st, Definition.FLUENCY, ft);
				info.putExtra(EI_URI, uri);
			}
			
		}
		return info;
	}

	/**
	 * Null without a live section. The live url becomes the HIGH entry and the lower url the
	 * FLUENCY entry, and empty urls are skipped, so the list may end up empty.
	 */
	public static PlayInfo valueOf(LiveDetail liveDetail) {
		PlayInfo info = null;
		if (liveDetail != null && liveDetail.getVideoLive() != null) {
			info = new PlayInfo();
			info.mTitle = liveDetail.getVideoLive().getName();
			info.buildResultList(liveDetail.getVideoLive().getLiveUrl(),
					StreamType.M3U8, Definition.HIGH, FileType.LIVE);
			info.buildResultList(liveDetail.getVideoLive().getLowerUrl(),
					StreamType.M3U8, Definition.FLUENCY, FileType.LIVE);
			info.mWatchType = 1;
		}
		return info;
	}

	@SuppressWarnings("deprecation")
    public static PlayInfo valueOf(final VideoInfo playDetail) {
		PlayInfo info = null;

		if (playDetail == null) {
			return info;
		}

		info = new PlayInfo();
		info.mTitle = playDetail.getVideo_name();
		info.mSkipHeaderTime = playDetail.getStart_time() * 1000;
		info.mSkipTailTime = playDetail.getEnd_time() * 1000;

		info.clearResultList();
		if (PlayerlibManager.getInstance().isSurportSohuPlayer()) {
			info.buildResultList(playDetail.getUrl_high(), StreamType.M3U8,
					Definition.HIGH, FileType.SINGLE_NET);
			info.buildResultList(playDetail.getUrl_super(), StreamType.M3U8,
					Definition.SUPER, FileType.SINGLE_NET);
			info.buildResultList(playDetail.getUrl_original(), StreamType.M3U8,
					Definition.ORIGINAL, FileType.SINGLE_NET);
			info.buildResultList(playDetail.getUrl_nor(), StreamType.M3U8,
					Definition.FLUENCY, FileType.SINGLE_NET);
			// The download url is added as an MPEG4 fallback only when the normal url is empty and
			// the fee is 0.
			if (TextUtils.isEmpty(playDetail.getUrl_nor())
					&& playDetail.getFee() == 0) {
				info.buildResultList(playDetail.getDownload_url(),
						StreamType.MPEG4, Definition.FLUENCY,
						FileType.SINGLE_NET);
			}

		} else {
			// Without the library player only a free item's download url is used, so a paid item
			// gets an empty result list.
			if (playDetail.getFee() == 0) {
				info.buildResultList(playDetail.getDownload_url(),
						StreamType.MPEG4, Definition.FLUENCY,
						FileType.SINGLE_NET);
			}
		}
		// Runs after all entries are added, so the sort sees every definition at once.
		info.sortResultList();
		info.mWatchType = 1;
		return info;
	}

	/**
	 * The list is created even for an empty uri, so every built PlayInfo has a non-null list, and
	 * isEmpty then judges its contents.
	 */
	private void buildResultList(final String uri,
			final StreamType streamType, final Definition definition,
			final FileType fileType) {
		if (mResultList == null) {
			mResultList = new ResultList();
		}
		if (!TextUtils.isEmpty(uri)) {
			mResultList.add(uri, streamType, definition, fileType);
		}
	}

	private void clearResultList() {
		if (mResultList != null) {
			mResultList.clear();
		}
	}

	/**
	 * A null or empty list is left as it is.
	 */
	private void sortResultList() {
		if (mResultList != null && !mResultList.isEmpty()) {
			mResultList.sort();
		}
	}
}

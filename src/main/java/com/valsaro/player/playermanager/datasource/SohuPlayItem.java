/*
 * Represents one online video that belongs to an album: the item starts from an id, album id,
 * video id and site, fills itself in from network protocol requests, and answers the player's
 * requests for the current video, the next or previous episode, the album list and the related
 * list. requestVideoInfo is the central step: it loads video info once and copies vcount, aid,
 * cid, play order and display fields into this item, and hasNext and hasPrevious are derived from
 * these. Moving to a neighbour clears that state, sets the new playOrder, loads a one-item album
 * page to learn the new vid, and then reloads video info. The runnable methods make blocking
 * network calls and report failures through the BizzListener rather than by return value.
 */
package com.valsaro.player.playermanager.datasource;

import android.text.TextUtils;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.adplayer.AdParamBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.net.entity.Album;
import com.valsaro.player.net.entity.AlbumVideo;
import com.valsaro.player.net.entity.AlbumVideoList;
import com.valsaro.player.net.entity.RecommandVideoList;
import com.valsaro.player.net.entity.VideoInfo;
import com.valsaro.player.net.protocol.AlbumProtocol;
import com.valsaro.player.net.protocol.AlbumVideoListProtocol;
import com.valsaro.player.net.protocol.RecommandVideoListProtocol;
import com.valsaro.player.net.protocol.VideoInfoProtocol;
import com.valsaro.player.playermanager.DataProvider;
import com.valsaro.player.util.IPLimitUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.M3U8Util;
import com.valsaro.player.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 搜狐视频播放项. 联机播放和下载的依据.
 * 
 */
public class SohuPlayItem extends PlayItem {

	public static final String TAG = "SohuPlayItem";

	/**
	 * 顺序
	 */
	private static final int ORDER_NORMAL = 0;
	/**
	 * 倒序
	 */
	private static final int ORDER_REVERSE = 1;

	/**
	 * Category id; it stays 0 until album info or video info has been loaded, and it selects the
	 * play order type and is sent with the related-videos request.
	 */
	private int cid = 0;
	private String cateCode;
	/**
	 * Duration as text, taken from the video info total duration or from an album entry's time
	 * length; isExpired parses it as a float.
	 */
	private String duration;
	/**
	 * Loaded video info; null means it was never loaded or has been discarded, and
	 * requestVideoInfo only fetches while it is null.
	 */
	private VideoInfo videoInfo;
	private Album albumInfo;

	/**
	 * Direction of episode numbering: in ORDER_NORMAL the next episode has playOrder + 1, and in
	 * ORDER_REVERSE it has playOrder - 1.
	 */
	private int playOrderType = ORDER_NORMAL;
	/**
	 * Episode order of the current video, treated as 1 through vcount by the next and previous
	 * checks.
	 */
	private int playOrder;
	/**
	 * Number of videos in the album as reported by the server; 0 means hasAlbum returns false.
	 */
	private int vcount;
	/**
	 * Neighbour flags; they are recomputed after each video info load or one-item list load and
	 * cleared by onVIDChanged.
	 */
	private boolean hasNext = false;
	private boolean hasPrevious = false;
	/**
	 * Album entry for the current playOrder; null makes checkVideoByOrder look it up again.
	 */
	private AlbumVideo albumVideo;
	private String key = null;
	public String tv_id;
	public String area;
	// ----------------------------------------------------------- //
	// ----------------Constructor-------------------------------- //
	// ----------------------------------------------------------- //

	public SohuPlayItem(String id, long aid, long vid, int site) {
		super();
		this.id = id;
		this.vid = vid;
		this.aid = aid;
		this.site = site;
		// The type is fixed here, whatever the site or ids are.
		type = SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_SOHU;
	}

	// ----------------------------------------------------------- //
	// ----------------PlayItem Required Method------------------- //
	// ----------------------------------------------------------- //

	@Override
	public boolean hasNextWithinAlbum() {
		return hasNext;
	}

	@Override
	public boolean hasPreviousWithinAlbum() {
		return hasPrevious;
	}

	@Override
	public boolean hasAlbum() {
		// vcount comes from video info or from a one-item album page, so this returns false before
		// either has loaded.
		LogManager.d(TAG, "hasAlbum:" + vcount);
		return vcount > 0;
	}

	@Override
	public SohuPlayerItemBuilder toBuilder() {
		// The builder carries ids plus display and playback fields, not the loaded video or album
		// info.
		SohuPlayerItemBuilder builder = new SohuPlayerItemBuilder(id, aid, vid, site)
				.setPoster(poster)
				.setStartPosition(startPosition)
				.setTitle(title)
				.setSummary(summary).setReserved(reserved)
				.setIsVR(isVR)
				.setIsSNS(isSNS)
				.setIsHuYou(isHuYou)
				.setUnplayAudio(unplayAudio);
		return builder;
	}

	@Override
	public boolean canDownload() {
		// Returns false until requestAlbumVideoList has loaded album info, and after that only
		// when its is_download flag equals 1.
		return albumInfo != null && albumInfo.getIs_download() == 1;
	}

	/**
	 * Loads video info when missing or expired, then reports failures through the listener: 4000 when vid is
	 * not positive, 4008 when no info came back, 4004 when the info is IP limited.
	 */
	@Override
	public void runnableGetCurrent(BizzListener listener) throws Exception {
		LogManager.d(TAG, "getCurrent vid:" + vid);
		if (vid > 0) {
			// requestVideoInfo skips the request while videoInfo is set, so expired info has to be
			// cleared first; on the first call videoInfo is null, isExpired returns true and the
			// info is fetched.
			if (isExpired(0)) {
				videoInfo = null;
				requestVideoInfo(listener);
			}
			if (videoInfo == null) {
				LogManager.d(TAG, "videoInfo == NULL");
				if (listener != null) {
					listener.onFailed(DataProvider.LoadingStateListener.BizzType.PLAYINFO, DataProvider.LoadingStateListener.ERROR_VIDEOINFO_ERROR, "视频信息获取失败");
				}
			} else {
				// The IP limit is checked only on info that was loaded; when that check passes,
				// this method reports nothing further.
				if (IPLimitUtil.isIPLimit(videoInfo)) {
					LogManager.d(TAG, "videoInfo IP Limit");
					if (listener != null) {
						listener.onFailed(DataProvider.LoadingStateListener.BizzType.PLAYINFO, DataProvider.LoadingStateListener.ERROR_IPLIMIT, "版权原因失败");
					}
				}
			}
		} else {
			LogManager.w(TAG, "unkown error");
			if (listener != null) {
				listener.onFailed(DataProvider.LoadingStateListener.BizzType.PLAYINFO, DataProvider.LoadingStateListener.ERROR_UNKNOWN, "");
			}
		}

	}

	@Override
	public PlayList<PlayItem> runnableGetRelativeList(int page, int pageSize, BizzListener listener)
			throws Exception {
		PlayList<PlayItem> wrapList = null;
		// An aid of -1 means no album is known, so video info is loaded first and a vid alone can
		// still drive the request.
		if (aid == -1) {
			// UNSPECIFIED albumId
			if (vid == -1) {
				LogManager.w(TAG, "AID & VID are all invalid");
			} else {
				if (videoInfo == null) {
					requestVideoInfo(listener);
				}
				if (videoInfo != null) {
					wrapList = requestRelativeVideos(page, pageSize, listener);
				} else {
					LogManager.w(TAG, "requestRelativeVideos() videoInfovideoInfo == null");
				}
			}
		} else {
			// With a known aid, the request uses the current cid, which stays 0 until album info
			// or video info has been loaded.
			wrapList = requestRelativeVideos(page, pageSize, listener);
		}
		return wrapList;
	}

	// ----------------------------------------------------------- //
	// ----------------SohuPlayItem Self Method------------------- //
	// ----------------------------------------------------------- //
	public static int getOrdertypeByCid(int cid) {
		// Cids 1, 2, 16 and 24 map to ORDER_NORMAL; every other cid, including 0, maps to
		// ORDER_REVERSE.
		int ordertype = ORDER_NORMAL;
		switch (cid) {
		case 1:
		case 2:
		case 16:
		case 24:
			ordertype = ORDER_NORMAL;
			break;
		default:
			ordertype = ORDER_REVERSE;
		}
		return ordertype;
	}

	public static boolean isVariety(int cid) {
		// Returns true only for cid 7 or 13.
		return cid == 7 || cid == 13;
	}

	private static boolean isIPLimit() {
		return AppContext.getInstance().getUserLimit().isIPLimit();
	}

	private void requestAlbumInfo() {
		// Blocks on the album request. On success, cid and cateCode are overwritten from the
		// album. On failure, albumInfo stays null, so canDownload keeps returning false and the
		// next list request tries again.
		LogManager.d(TAG, "requestAlbumInfo:" + ",aid:" + aid);
		AlbumProtocol request = new AlbumProtocol(AppContext.getContext(), aid);
		albumInfo = request.request();
		if (albumInfo == null) {// fail
			LogManager.w(TAG, "requestAlbumInfo:albumInfo == null");
		} else {
			cid = albumInfo.getCid();
			cateCode = albumInfo.getCate_code();
		}
	}

	private PlayList<PlayItem> requestAlbumVideoList(final int page, final int pageSize,
			BizzListener listener) throws Exception {
		// Returns null, after notifying the listener, when the request fails. When the server
		// returns no videos, it returns an empty list with no total or paging fields set.
		LogManager.d(TAG, "aid:" + aid + ",page:" + page + ",pageSize:" + pageSize
				+ ",playOrderType:" + playOrderType);
		// The album's info, which canDownload reads, is loaded with the first list.
		if (albumInfo == null) {
			requestAlbumInfo();
		}
		// request list
		PlayList<PlayItem> wrapList = null;
		AlbumVideoListProtocol request = new AlbumVideoListProtocol(AppContext.getContext(), aid,
				playOrderType, page, pageSize, site);
		AlbumVideoList albumVideoList = request.request();
		if (albumVideoList == null) {// fail
			if (listener != null) {
				listener.onFailed(DataProvider.LoadingStateListener.BizzType.ALBUMVIDEOLIST, DataProvider.LoadingStateListener.ERROR_SERVER_FAIL,
						"wrapList == null");
			}
		} else {
			wrapList = new PlayList<PlayItem>();
			if (albumVideoList != null && albumVideoList.getVideos() != null
					&& albumVideoList.getVideos().size() > 0) {
				wrapList.setTotal(albumVideoList.getCount());
				for (AlbumVideo av : albumVideoList.getVideos()) {
					// Each entry becomes its own item with an empty id and this album's aid; the
					// poster falls back from the vertical big picture to the horizontal high
					// picture, then to the horizontal original picture.
					SohuPlayItem item = new SohuPlayItem("", aid, av.getVid(), av.getSite());
					if (TextUtils.isEmpty(item.poster)) {
						item.poster = av.getVer_big_pic();
					}
					if (TextUtils.isEmpty(item.poster)) {
						item.poster = av.getHor_high_pic();
					}
					if (TextUtils.isEmpty(item.poster)) {
						item.poster = av.getHor_original_pic();
					}
					item.title = av.getVideo_name();
					wrapList.add(item);
				}
				wrapList.setPageSize(pageSize);
				wrapList.setCurrentPage(page);
			}
		}
		return wrapList;
	}

	/**
	 * 获取相关视频
	 */
	public PlayList<PlayItem> requestRelativeVideos(int page, int pageSize, BizzListener listener)
			throws Exception {
		LogManager.d(TAG, "requestRelativeVideos cid:" + cid + ",vid:" + vid + ",page:" + page
				+ ",pageSize:" + pageSize);
		// The request is keyed by vid, cid and site; aid is not sent.
		RecommandVideoListProtocol request = new RecommandVideoListProtocol(AppContext.getContext(), vid, cid,
				site, page, pageSize);
		RecommandVideoList recommandVideoList = request.request();
		PlayList<PlayItem> wrapList = null;
		if (recommandVideoList != null) {
			wrapList = new PlayList<PlayItem>();
			wrapList.setPageSize(pageSize);
			wrapList.setCurrentPage(page);
			wrapList.setTotal(recommandVideoList.getCount());
			for (RecommandVideoList.RecommandVideo v : recommandVideoList.getVideos()) {
				// Related items are built with aid 0, so they carry no album until their own video
				// info is loaded.
				SohuPlayItem item = new SohuPlayItem("", 0, v.getVid(), v.getSite());
				item.title = v.getVideo_name();
				item.summary = v.getTip();
				item.poster = v.getHor_big_pic();
				wrapList.add(item);
			}
		}
		return wrapList;
	}

	/**
	 * 按集序请求单条视频(每页1条, 包含视频总数count),
	 * 并更新当前视频信息及前后集状态.
	 */
	private void requestVideoList(int page) throws Exception {
		LogManager.d(TAG, "requestVideoList: page" + page);
		// page is a position in the current order, not an episode number; for example,
		// ORDER_REVERSE with vcount 10 and playOrder 8 asks for page 3.
		AlbumVideoListProtocol request = new AlbumVideoListProtocol(AppContext.getContext(), aid,
				playOrderType, page, 1, site);
		AlbumVideoList currentAlbumVideoList = request.request();
		if (currentAlbumVideoList != null) {
			LogManager.d(TAG, "currentAlbumVideoList count:" + currentAlbumVideoList.getCount());
			List<AlbumVideo> vList = currentAlbumVideoList.getVideos();
			if (vList != null && !vList.isEmpty()) {
				albumVideo = vList.get(0);
				vid = albumVideo.getVid();
				vcount = currentAlbumVideoList.getCount();
				title = albumVideo.getVideo_name();
				poster = albumVideo.getHor_original_pic();
				if (TextUtils.isEmpty(poster)) {
					poster = albumVideo.getVer_big_pic();
				}
				if (TextUtils.isEmpty(poster)) {
					poster = albumVideo.getHor_high_pic();
				}
				duration = String.valueOf(albumVideo.getTime_length());
				// A jump of more than one episode from the expected playOrder is only logged; the
				// server's order is adopted either way.
				if (Math.abs(playOrder - albumVideo.getVideo_order()) > 1) {
					LogManager.e(TAG, "playorder error!" + ":[order]" + playOrder + ",current:"
							+ albumVideo.getVideo_order());
				}
				playOrder = albumVideo.getVideo_order();
				// Worked example: ORDER_NORMAL with vcount 10 and playOrder 10 gives hasNext false
				// and hasPrevious true; ORDER_REVERSE with playOrder 1 gives the opposite.
				hasNext = vcount > 0 ? (playOrderType == ORDER_NORMAL ? playOrder < vcount
						: playOrder > 1) : false;
				hasPrevious = vcount > 0 ? (playOrderType == ORDER_NORMAL ? playOrder > 1
						: playOrder < vcount) : false;
                // The neighbour's position is also bounded: with ORDER_REVERSE, vcount 10 and
                // playOrder 12, the test playOrder > 1 makes hasNext true, but position 10 - 13 +
                // 1 = -2 is below 0, so hasNext is cleared. In reverse order, both checks test
                // position playOrder + 1.
                int nextIndex = getPlayOrderByIndex(playOrder + 1, vcount, playOrderType);
                if (nextIndex < 0 || nextIndex > vcount) {
                    hasNext = false;
                }
                int previousIndex = getPlayOrderByIndex(playOrderType == ORDER_NORMAL ? playOrder - 1
                        : playOrder + 1, vcount, playOrderType);
                if (previousIndex < 0 || previousIndex > vcount) {
                    hasPrevious = false;
                }
				LogManager.d(TAG, "tryNotifyNextPreviousState:[cid]" + cid + ",[vcount]" + vcount
						+ ",[playOrder]" + playOrder + ",[playOrderType]" + playOrderType
						+ ",[hasNext]" + hasNext + ",[hasPrevious]" + hasPrevious);
			}
		}
	}

	@Override
	public boolean isExpired(int position) {
	    LogManager.d(TAG, "isExpired? pos:"+position);
		// Missing info counts as expired, which is what makes runnableGetCurrent fetch it.
		boolean isExpire = true;
		if (videoInfo != null) {
		    LogManager.d(TAG, "isExpired? playDetail != null");
			long createTime = videoInfo.getCreateTime();
			long effectTime = -1;
			// duration 可能为空或无法解析, 此时使用默认值
			float dur = 120 * 1000;
			try {
			    dur = Float.valueOf(duration).floatValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
			// The time remaining from position is what M3U8Util.isExpired receives, together with
			// the creation time and the getDoorChain value; for example, duration "300" and
			// position 100 give 200.
			effectTime = (long) dur - position;
			isExpire = M3U8Util.isExpired(createTime, M3U8Util.getDoorChain(),
					effectTime);
		} else {
            LogManager.d(TAG, "isExpired? playDetail == null");
        }
		return isExpire;
	}

	// ----------------------------------------------------------- //
	// ----------------线程异步方法-------------------------------- //
	// ----------------------------------------------------------- //

	private synchronized void requestVideoInfo(BizzListener listener) throws Exception {
		// Synchronized so two threads cannot fetch video info for the same item at once; the
		// listener still hears onPlayflowStart when the fetch is skipped because info is already
		// present.
		LogManager.d(TAG, "requestVideoInfo:" + ",vid:" + vid);
		if (listener != null) {
			listener.onPlayflowStart(this, 0);
		}
		if (videoInfo == null) {
			VideoInfoProtocol request = new VideoInfoProtocol(AppContext.getContext(), vid, site, aid);
			videoInfo = request.request();
			if (videoInfo != null) {
				cateCode = videoInfo.getCate_code();
				duration = String.valueOf(videoInfo.getTotal_duration());
				// startPosition divided by 1000 is compared with the total duration: startPosition
				// 90000 gives 90, so a total of 60 resets playback to the start.
				if (videoInfo.getTotal_duration() < startPosition / 1000) {
					startPosition = 0;
				}
				vcount = videoInfo.getLatest_video_count();
				area = videoInfo.getArea_id();
				// aid and cid are replaced by the server's values, so after this an aid of -1
				// passed to the constructor no longer selects the vid-only paths.
				aid = videoInfo.getAid();
				cid = videoInfo.getCid();
				tv_id = videoInfo.getTv_id();
				poster = videoInfo.getVideo_big_pic();
				if (TextUtils.isEmpty(poster)) {
					poster = videoInfo.getVer_high_pic();
				}
				if (TextUtils.isEmpty(poster)) {
					poster = videoInfo.getHor_high_pic();
				}
				if (TextUtils.isEmpty(poster)) {
					poster = videoInfo.getHor_big_pic();
				}
				if (TextUtils.isEmpty(poster)) {
					poster = videoInfo.getSmall_pic();
				}
				summary = videoInfo.getVideo_desc();
				title = videoInfo.getVideo_name();
				playOrder = videoInfo.getVideo_order();
				// The play order type comes from the cid just loaded; the next and previous rules
				// below are the same as in requestVideoList.
				playOrderType = getOrdertypeByCid(cid);
				LogManager.d(TAG, "VIDEOINFO aid:" + aid + ",cid:" + cid);

				hasNext = vcount > 0 ? (playOrderType == ORDER_NORMAL ? playOrder < vcount
						: playOrder > 1) : false;
				hasPrevious = vcount > 0 ? (playOrderType == ORDER_NORMAL ? playOrder > 1
						: playOrder < vcount) : false;
                int nextIndex = getPlayOrderByIndex(playOrder + 1, vcount, playOrderType);
                if (nextIndex < 0 || nextIndex > vcount) {
                    hasNext = false;
                }
                int previousIndex = getPlayOrderByIndex(playOrderType == ORDER_NORMAL ? playOrder - 1
                        : playOrder + 1, vcount, playOrderType);
                if (previousIndex < 0 || previousIndex > vcount) {
                    hasPrevious = false;
                }
				LogManager.d(TAG, "tryNotifyNextPreviousState:[cid]" + cid + ",[vcount]" + vcount
						+ ",[playOrder]" + playOrder + ",[playOrderType]" + playOrderType
						+ ",[hasNext]" + hasNext + ",[hasPrevious]" + hasPrevious);
			}
		} else {
		    LogManager.d(TAG, "VIDEOINFO != null skip refresh");
		}
	}

	private int getPreviousOrder() {
		// Returns the previous episode's order, or -1 when hasPrevious is false; runnableGetNearBy
		// treats -1 as having no neighbour.
		LogManager.d(TAG, "getPreviousIndex:[cid]" + cid + ",[vcount]" + vcount + ",[playOrder]"
				+ playOrder + ",[playOrderType]" + playOrderType);
		int order = -1;
		if (hasPreviousWithinAlbum()) {
			if (playOrderType == ORDER_NORMAL) {
				order = playOrder - 1;
			} else {
				order = playOrder + 1;
			}
		}
		return order;
	}

	private int getNextOrder() {
		// Mirror of getPreviousOrder: in ORDER_REVERSE the next episode is playOrder - 1, and the
		// method returns -1 when hasNext is false.
		LogManager.d(TAG, "getNextIndex:[cid]" + cid + ",[vcount]" + vcount + ",[playOrder]"
				+ playOrder + ",[playOrderType]" + playOrderType);
		int order = -1;
		if (hasNextWithinAlbum()) {
			if (playOrderType == ORDER_NORMAL) {
				order = playOrder + 1;
			} else {
				order = playOrder - 1;
			}
		}
		return order;
	}

	private static int getPlayOrderByIndex(int index, int vcount, int ordertype) {
		// Converts between episode order and position in the current order, and the mapping is its
		// own inverse. ORDER_NORMAL returns index unchanged; ORDER_REVERSE with vcount 10 maps 3
		// to 10 - 3 + 1 = 8, and 8 back to 3.
		int order = index;
		if (ordertype == ORDER_REVERSE) {
			order = vcount - index + 1;
		}
		return order;
	}

	private void onVIDChanged(boolean isAdjust) {
		// Drops everything tied to the old vid, including albumVideo, so the next
		// checkVideoByOrder does the one-item list lookup.
		albumVideo = null;
		videoInfo = null;
		hasNext = false;
		hasPrevious = false;
		key = null;
	}

	private void checkVideoByOrder(DataProvider.LoadingStateListener.BizzType fetchBizz, BizzListener listener)
			throws Exception {
		// Cleared so that requestVideoInfo below fetches info for the vid found by the list lookup
		// instead of keeping the old info.
		videoInfo = null;
		if (albumVideo == null) {
			LogManager.d(TAG, "checkVideoByOrder albumVideo == null?" + (albumVideo == null));
			// The position of playOrder in the current order is used as the page number with
			// page size 1.
			requestVideoList(getPlayOrderByIndex(playOrder, vcount, playOrderType));
		}
		// Failures are reported under the business type passed in by the caller.
		if (albumVideo == null) {
			LogManager.d(TAG, "checkVideoByOrder album video == null");
			if (listener != null) {
				listener.onFailed(fetchBizz, DataProvider.LoadingStateListener.ERROR_ALBUMINFO_EMPTY, "");
			}
		} else {
			requestVideoInfo(listener);
			if (videoInfo == null) {// fail
				LogManager.d(TAG, "checkVideoByOrder playDetail == null");
				if (listener != null) {
					listener.onFailed(fetchBizz, DataProvider.LoadingStateListener.ERROR_PLAYINFO_EMPTY, "");
				}
			}
		}
	}

	@Override
	public boolean runnableGetNearBy(boolean isNext, BizzListener listener) throws Exception {
		int order = -1;
		if (isNext) {
			order = getNextOrder();
		} else {
			order = getPreviousOrder();
		}
		LogManager.d(TAG, "expected order:" + order);
		boolean result = true;
		if (order != -1) {
			// State is reset before playOrder changes, and vid stays 0 until requestVideoList
			// supplies the neighbour's vid.
			onVIDChanged(true);
			playOrder = order;
			vid = 0;
			// index is 0-based within the current order: ORDER_REVERSE with vcount 10 and a new
			// playOrder of 8 gives position 3 and index 2.
			index = getPlayOrderByIndex(playOrder, vcount, playOrderType) - 1;
			LogManager.d(TAG, "near index:" + index + "[playOrder]" + playOrder + "[vcount]"
					+ vcount + "[playOrderType]" + playOrderType);
			checkVideoByOrder(DataProvider.LoadingStateListener.BizzType.NEXTPREVIOUS, listener);
		} else {
			LogManager.w(TAG, "order wrong:" + "vcount=" + vcount + ",ordertype:" + playOrderType);
			// This path makes no listener callback; the false return is the only signal.
			result = false;
		}
		return result;
	}

	@Override
	public long getVid() {
		return vid;
	}

	@Override
	public long getAid() {
		return aid;
	}

	@Override
	public int getSite() {
		return site;
	}

	@Override
	public String getTv_id() {
		return tv_id;
	}

	@Override
	public String getCid() {
		return StringUtil.toString(cid);
	}

	@Override
	public String getDuration() {
		return duration;
	}

	@Override
	public String getCatecode() {
		return cateCode;
	}

	@Override
	public String getChanneled() {
		return super.getChanneled();
	}

	@Override
	public String getUri() {
		return super.getUri();
	}

	@Override
	public String getArea() {
		return area;
	}

	@Override
	public PlayInfo createPlayInfo() {
		// Built from the loaded video info, so it depends on an earlier successful
		// runnableGetCurrent or neighbour load; the extra fields are added only when PlayInfo has
		// content.
		PlayInfo info = PlayInfo.valueOf(videoInfo);
		if (info == null || info.isEmpty()) {
			LogManager.w(TAG, "createPlayInfo info.isEmpty()");
		} else {
			info.putDurationInfo(duration);
			info.putCateCode(cateCode);
			info.mStartPlayTime = startPosition;
			// vid and aid are narrowed to int here.
			info.putVid((int) vid);
			info.putAid((int) aid);
			info.putCid(cid);
			info.putPermissionKey(key);
		}
		return info;
	}

	@Override
	public HashMap<String, String> getAdParamByDefaultPolicy(int adtype) {
		// tv_id and area are set only by requestVideoInfo, so they are null in these parameters
		// until video info has loaded.
		HashMap<String, String> params = new AdParamBuilder(adtype, AdParamBuilder.ORIGINAL_SOHU, AdParamBuilder.AD_ONLIVE_TV)
				.setVid(getVid())
				.setAid(getAid())
				.setSite(getSite())
				.setTv_id(getTv_id())
				.setCatecode(getCatecode())
				.setArea(getArea())
				.setDuration(getDuration())
				.addParams(getParams())
				.create();
		return params;
	}

	public int getVideo_Order() {
		// Returns the raw episode order from video info, unlike getVideo_Position, which maps it
		// into the current order.
		return videoInfo == null ? -1 : videoInfo.getVideo_order();
	}

	public int getVideo_Position() {
		// The 1-based position in the album's current order; -1 until video info has been loaded.
		return videoInfo == null ? -1 : getPlayOrderByIndex(videoInfo.getVideo_order(), vcount, playOrderType);
	}

	@Override
	public PlayList<PlayItem> runnableGetAlbumList(int page, int pageSize, BizzListener listener)
			throws Exception {
		PlayList<PlayItem> wrapList = null;
		// When aid is -1, loading video info first replaces aid with the server's album, so the
		// list request below uses that album.
		if (aid == -1) {
			// UNSPECIFIED albumId
			if (vid == -1) {
				LogManager.w(TAG, "AID & VID are all invalid");
			} else {
				if (videoInfo == null) {
					requestVideoInfo(listener);
				}
				if (videoInfo != null) {
					wrapList = requestAlbumVideoList(page, pageSize, listener);
				} else {
					LogManager.w(TAG, "getAlbumVideoList videoInfovideoInfo == null");
				}
			}
		} else {
			wrapList = requestAlbumVideoList(page, pageSize, listener);
		}
		return wrapList;
	}

	@Override
	public PlayItem runnableGetVideoAt(int index, int type, BizzListener listener) throws Exception {
        // Returns null for any index and type.
        return null;
	}
}

/*
 * Statistic item for one live-stream playback event. The constructor stores six values from the
 * caller and tags the item with the RTMP VV item type. fillParams merges them with DeviceConstants
 * data and fixed constants into an ordered map with one entry per reported field, including a
 * check key from DCHelper. needSendRealtime and needSendByHeartbeat both return true
 * unconditionally; how the map is sent is left to StatisticItem's senders.
 */
package com.valsaro.rtmp.statistic;

import com.sohu.valsaro.control.jni.DCHelper;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticItem;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class RtmpVVLogItem extends StatisticItem {

	private static final long serialVersionUID = 1L;

	private final static String TAG = "RtmpVVLogItem";

	private String mMsg;// 消息，message
	private String mRoomId;// 房间ID，roomId
	private String mUserId;// 用户ID
	private String mPlayTime;// 播放时长
	private String mPlayId;// 播放id
	private String mScreenType;// 横竖屏

	private static final String WATCH_ONLINE_TYPE = "1"; // 点播直播标识
	private static final String LIVE_PLAY_TYPE = "3"; // 直播上报标识
	private static final String PLAYER_MODE_SOHU = "1"; // 播放模式标识

	/**
	 * All six arguments are stored as given, with no null or format checks, and fillParams puts
	 * them into the map unchanged.
	 */
	public RtmpVVLogItem(String msg, String roomId, String userId, String playTime, String playId, String screenType) {
		mItemType = StatisticConstants.ITEM_TYPE_RTMP_VV;
		setMsg(msg);
		setRoomId(roomId);
		setUserId(userId);
		setPlayTime(playTime);
		setPlayId(playId);
		setScreenType(screenType);
	}

	@Override
	public boolean needSendRealtime() {
		return true;
	}

	@Override
	public boolean needSendByHeartbeat() {
		return true;
	}

	@Override
	public Map<String, String> fillParams() {
		// LinkedHashMap keeps insertion order, so iteration yields the fields in exactly the order
		// they are put below.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("msg", getMsg()); // 消息
		params.put("uid", DeviceConstants.getInstance().getmUID());// uid
		params.put("vid", getRoomId()); // 房间ID
		// Empty strings are sent for fields this item has no value for, so every key is present in
		// each report.
		params.put("site", ""); // 站点
		params.put("type", ""); // 类型
		params.put("playtime", getPlayTime());// 播放时长
		params.put("ltype", LIVE_PLAY_TYPE);// 直播上报标识
		params.put("mtype", "6");// 平台类型
		params.put("cv", Constants.QIANFAN_VERSION_NAME);// 客户端版本
		params.put("mos", "2"); // 移动操作系统，2代表Android
		params.put("mosv", DeviceConstants.getInstance().mSystemVersion);// 操作系统版本
		params.put("pro", "27"); // 平台
		params.put("mfo", DeviceConstants.getInstance().getManufacturer()); // 设备提供商
		params.put("mfov", DeviceConstants.getInstance().mDeviceName); // 设备提供商版本
		params.put("td", ""); // 接口，暂无
		// The same SIM-state call fills both webtype and sim.
		params.put("webtype", getSimStateFromAppContext()); // 网络，暂取SIM卡状态
		params.put("memo", ""); // 异常描述信息
		params.put("version", ""); // 客户端播放器版本
		// The time is taken when the map is built, not when the item was created, so a delayed
		// fill reports the later time.
		params.put("time", StringUtil.toString(System.currentTimeMillis())); // 当前时间
		params.put("passport", getUserId()); // passport用户ID
		params.put("cateid", ""); // 视频分类Id
		params.put("company", ""); // 广告商Id,暂无
		params.put("channeled", ""); // 栏目Id
		params.put("playlistid", ""); // 视频分集，直播暂无
		params.put("language", ""); // 字符串编码，暂取空值
		params.put("area", ""); // 行政分区
		params.put("wtype", WATCH_ONLINE_TYPE); // 点播/直播标识
		params.put("channelid", "10052");// 日志渠道号
		params.put("sim", getSimStateFromAppContext()); // 是否为sim卡
		params.put("catecode", ""); // 频道内编号，暂无
		params.put("preid", ""); // 预加载ID，直播暂无
		params.put("newuser", ""); // 是否为新用户，暂无
		params.put("enterid", ""); // 事件执行ID，暂无
		params.put("playid", getPlayId());// 播放ID
		params.put("startid", ""); // 开始播放Id，暂无
		params.put("playmode", PLAYER_MODE_SOHU); // 播放模式
		params.put("screen", getScreenType()); // 横竖屏
		params.put("loc", ""); // 当前页面位置标识
		// These arguments repeat values that also appear in the map (mtype 6, pro 27, channelid
		// 10052 and the uid), so an edit to one of those entries should be mirrored here.
		params.put(
				"tkey",// 数据校验字符串
				DCHelper.getKey(AppContext.getContext(), Integer.parseInt("6"), Integer
						.parseInt("27"), "5.0.6",
						"10052",
						DeviceConstants.getInstance().getmUID()));

		LogManager.d(TAG, "fillParams() -- params.count = " + params.size());
		return params;
	}

	/**
	 * The accessors are private: the fields are set only by the constructor and read only by
	 * fillParams.
	 */
	private void setMsg(String msg) {
		mMsg = msg;
	}

	private String getMsg() {
		return mMsg;
	}

	private void setRoomId(String roomId) {
		mRoomId = roomId;
	}

	private String getRoomId() {
		return mRoomId;
	}

	private void setUserId(String userId) {
		mUserId = userId;
	}

	private String getUserId() {
		return mUserId;
	}

	private void setPlayTime(String playTime) {
		mPlayTime = playTime;
	}

	private String getPlayTime() {
		return mPlayTime;
	}

	private void setPlayId(String playId) {
		this.mPlayId = playId;
	}

	private String getPlayId() {
		return mPlayId;
	}

	private void setScreenType(String screenType) {
		this.mScreenType = screenType;
	}

	private String getScreenType() {
		return mScreenType;
	}
}

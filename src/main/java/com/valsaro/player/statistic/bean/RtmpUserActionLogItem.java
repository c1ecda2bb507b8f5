/*
 * Live-room user-action log entry. Callers set the action id, room id, extra info and passport,
 * and fillParams mixes these with device data and fixed literals into an ordered parameter map.
 * The room id goes out under the "vid" key and the action id under "url". The item is marked for
 * both realtime and heartbeat sending.
 */
package com.valsaro.player.statistic.bean;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticItem;
import com.valsaro.player.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 直播房间的用户操作日志，vid 字段填写房间id
 */
public class RtmpUserActionLogItem extends StatisticItem {
    private static final long serialVersionUID = 1L;

    private String mActionId = "";
	private String mRoomId = "";
	private String mExtraInfo = "";
	/**
	 * Protected, so subclasses can assign it directly; it is sent as "passport", empty by default.
	 */
	protected String mPassport = "";

	public RtmpUserActionLogItem() {
		super();
		this.mItemType = StatisticConstants.ITEM_TYPE_RTMP_USER_ACTION;
	}


	@Override
	public Map<String, String> fillParams() {
		// Only five keys carry caller values. The rest are device data, base-class helpers
		// evaluated now, or fixed literals, and many of the literals are empty strings.
		Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", DeviceConstants.getInstance().getmUID());
        params.put("url", getActionId());
        params.put("value", "");
        params.put("memo", getExtraInfo());
        params.put("passport", getPassport());
        params.put("mtype", "6");
        params.put("ltype", "2");
        params.put("cv", Constants.QIANFAN_VERSION_NAME);
        params.put("mos", "2");
        params.put("mosv",
                DeviceConstants.getInstance().mSystemVersion);
        params.put("pro", "27");
        params.put("mfo", DeviceConstants.getInstance()
                .getManufacturer());
        params.put("mfov",
                DeviceConstants.getInstance().mDeviceName);
        params.put("webtype", getNetworkTypeFromAppContext());
        params.put("vid", getRoomId());
        params.put("site", "");
        // The timestamp is taken when the map is built.
        params.put("time", StringUtil.toString(System.currentTimeMillis()));
        params.put("type", StringUtil.toString(1));
        params.put("channelid", "10052");
        // Uses the shared SIM helper, so the value is "-1", "0" or "1".
        params.put("sim", getSimStateFromAppContext());
        params.put("playlistid", "");
        params.put("catecode", "");
        params.put("preid", "");
        params.put("newuser", "");
        params.put("enterid", "");
        params.put("startid", "");
        return params;
	}

	@Override
	public boolean needSendRealtime() {
		return true;
	}

	@Override
	public boolean needSendByHeartbeat() {
		return true;
	}

	public String getRoomId() {
		return mRoomId;
	}

	public void setRoomId(String mRoomId) {
		this.mRoomId = mRoomId;
	}

	public String getActionId() {
		return mActionId;
	}

	/**
	 * Only an int setter exists; the id is stored as a string through StringUtil.toString. Until
	 * it is called, "url" is sent as "".
	 */
	public void setActionId(int mActionId) {
		this.mActionId = StringUtil.toString(mActionId);
	}

	public String getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(String mExtraInfo) {
		this.mExtraInfo = mExtraInfo;
	}

	/**
	 * @return the mPassport
	 */
	public String getPassport() {
		return mPassport;
	}

	/**
	 * @param mPassport the mPassport to set
	 */
	public void setPassport(String mPassport) {
		this.mPassport = mPassport;
	}

}

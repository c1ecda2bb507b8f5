package com.valsaro.player.statistic.bean;

import com.sohu.valsaro.control.jni.DCHelper;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticItem;
import com.valsaro.player.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户操作日志
 */
public class UserActionLogItem extends StatisticItem {
    /**
     * Sent as mos. PlayQualityLogItem writes the same "2" literal under os.
     */
    public static final String OPERATING_SYSTEM_ANDROID = "2";

    private static final long serialVersionUID = 1L;

    private int actionId;
    private String vid;
    private String site;
    private String extraInfo;
    
	public String uid = "";
	public String url = "";
	public String value = "";
	public String memo = "";
	public String passport = "";
	public String mtype = "";
	public String ltype = "";
	public String cv = "";
	public String mos = "";
	public String mosv = "";
	public String pro = "";
	public String mfo = "";
	public String mfov = "";
	public String webtype = "";
	public String time = "";
	public String type = "";
	public String channelid = "";
	public String sim = "";
	public String playlistid = "";
	public String catecode = "";
	public String preid = "";
	public String newuser = "";
	public String enterid = "";
	public String startid = "";
	public String tkey = "";
	
	/**
	 * @param actionInt 操作号
	 * @param vid 视频id
	 * @param site 视频类型
	 * @param extraInfo 附加信息
	 */
	public UserActionLogItem(int actionInt, String vid, String site, String extraInfo) {
		// Item type 0. vid and site are kept as given and put into the params unchanged, so a null
		// here becomes a null map value.
		super();
        this.mItemType = StatisticConstants.ITEM_TYPE_USER_ACTION;
		this.actionId = actionInt;
		this.vid = vid;
		this.site = site;
		this.extraInfo = extraInfo;
	}
	
	/**
	 * Must run before fillParams. Until then every public field is "", and only url, vid and site
	 * carry data. time is stamped here, so the sent time is when this runs, not when the params
	 * are built. The tkey step parses Constants.PLAT and Constants.POID as ints and throws
	 * NumberFormatException if either is non-numeric.
	 */
	@Override
    public void fillRarams() {
        //生成对应的参数值
        setUid(DeviceConstants.getInstance().getmUID());
        setUrl(actionId + "");
        setValue("");
        setMemo(extraInfo);
        setPassport("");
        // mtype carries the platform code and pro carries the poid. Both values, along with cv and
        // channelid, also feed tkey, so changing one without the other leaves tkey derived from
        // different inputs.
        setMtype(Constants.PLAT);
        setLtype("");
        setCv("5.0.6");
        setMos(OPERATING_SYSTEM_ANDROID);
        setMosv(DeviceConstants.getInstance().mSystemVersion);
        setPro(Constants.POID);
        setMfo(DeviceConstants.getInstance().getManufacturer());
        setMfov(DeviceConstants.getInstance().getmDeviceName());
        setWebtype(getNetworkTypeFromAppContext());
        setTime(StringUtil.toString(System.currentTimeMillis()));
        setType(StringUtil.toString(1));
        // channelid carries the resolved partner, the same value passed into tkey.
        setChannelid(Constants.getRealPartner());
        setSim(getSimStateFromAppContext());
        setPlaylistid("");
        setCatecode("");
        setPreid("");
        setNewuser("");
        setEnterid("");
        setStartid("");
        //tkey生成
		setTkey(DCHelper.getKey(AppContext.getContext(), Integer.parseInt(Constants.PLAT), Integer
				.parseInt(Constants.POID), "5.0.6", Constants.getRealPartner(), DeviceConstants
				.getInstance().getmUID()));
        
    }
	
	@Override
	public Map<String, String> fillParams() {
		// LinkedHashMap keeps insertion order, so keys come out in this sequence, with vid and
		// site placed between the derived fields.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", getUid()); 
		// Reads actionId directly rather than the url field, so this key is set even if fillRarams
		// never ran or url was changed afterwards.
		params.put("url", StringUtil.toString(actionId));
		params.put("value", getValue());
		params.put("memo", getMemo());
		params.put("passport", getPassport());
		params.put("mtype", getMtype());
		params.put("ltype", getLtype());
		params.put("cv", getCv());
		params.put("mos", getMos());
		params.put("mosv", getMosv());
		params.put("pro", getPro());
		params.put("mfo", getMfo());
		params.put("mfov", getMfov());
		params.put("webtype", getWebtype());
		params.put("vid", vid);
		params.put("time", getTime());
		params.put("type", getType());
		params.put("channelid", getChannelid());
		params.put("sim", getSim());
		params.put("playlistid", getPlaylistid());
		params.put("catecode", getCatecode());
		params.put("preid", getPreid());
		params.put("newuser", getNewuser());
		params.put("enterid", getEnterid());
		params.put("startid", getStartid());
		params.put("site", site);
		params.put("tkey", getTkey());
		return params;
		
	}

	@Override
	public boolean needSendRealtime() {
		return true;
	}
	
	/**
	 * Sent both in real time and by heartbeat, like RtmpUserActionLogItem.
	 */
	@Override
	public boolean needSendByHeartbeat() {
		return true;	
	}


	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return the passport
	 */
	public String getPassport() {
		return passport;
	}

	/**
	 * @param passport the passport to set
	 */
	public void setPassport(String passport) {
		this.passport = passport;
	}

	/**
	 * @return the mtype
	 */
	public String getMtype() {
		return mtype;
	}

	/**
	 * @param mtype the mtype to set
	 */
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	/**
	 * @return the ltype
	 */
	public String getLtype() {
		return ltype;
	}

	/**
	 * @param ltype the ltype to set
	 */
	public void setLtype(String ltype) {
		this.ltype = ltype;
	}

	/**
	 * @return the cv
	 */
	public String getCv() {
		return cv;
	}

	/**
	 * @param cv the cv to set
	 */
	public void setCv(String cv) {
		this.cv = cv;
	}

	/**
	 * @return the mos
	 */
	public String getMos() {
		return mos;
	}

	/**
	 * @param mos the mos to set
	 */
	public void setMos(String mos) {
		this.mos = mos;
	}

	/**
	 * @return the mosv
	 */
	public String getMosv() {
		return mosv;
	}

	/**
	 * @param mosv the mosv to set
	 */
	public void setMosv(String mosv) {
		this.mosv = mosv;
	}

	/**
	 * @return the pro
	 */
	public String getPro() {
		return pro;
	}

	/**
	 * @param pro the pro to set
	 */
	public void setPro(String pro) {
		this.pro = pro;
	}

	/**
	 * @return the mfo
	 */
	public String getMfo() {
		return mfo;
	}

	/**
	 * @param mfo the mfo to set
	 */
	public void setMfo(String mfo) {
		this.mfo = mfo;
	}

	/**
	 * @return the mfov
	 */
	public String getMfov() {
		return mfov;
	}

	/**
	 * @param mfov the mfov to set
	 */
	public void setMfov(String mfov) {
		this.mfov = mfov;
	}

	/**
	 * @return the webtype
	 */
	public String getWebtype() {
		return webtype;
	}

	/**
	 * @param webtype the webtype to set
	 */
	public void setWebtype(String webtype) {
		this.webtype = webtype;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the channelid
	 */
	public String getChannelid() {
		return channelid;
	}

	/**
	 * @param channelid the channelid to set
	 */
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	/**
	 * @return the sim
	 */
	public String getSim() {
		return sim;
	}

	/**
	 * @param sim the sim to set
	 */
	public void setSim(String sim) {
		this.sim = sim;
	}

	/**
	 * @return the playlistid
	 */
	public String getPlaylistid() {
		return playlistid;
	}

	/**
	 * @param playlistid the playlistid to set
	 */
	public void setPlaylistid(String playlistid) {
		this.playlistid = playlistid;
	}

	/**
	 * @return the catecode
	 */
	public String getCatecode() {
		return catecode;
	}

	/**
	 * @param catecode the catecode to set
	 */
	public void setCatecode(String catecode) {
		this.catecode = catecode;
	}

	/**
	 * @return the preid
	 */
	public String getPreid() {
		return preid;
	}

	/**
	 * @param preid the preid to set
	 */
	public void setPreid(String preid) {
		this.preid = preid;
	}

	/**
	 * @return the newuser
	 */
	public String getNewuser() {
		return newuser;
	}

	/**
	 * @param newuser the newuser to set
	 */
	public void setNewuser(String newuser) {
		this.newuser = newuser;
	}

	/**
	 * @return the enterid
	 */
	public String getEnterid() {
		return enterid;
	}

	/**
	 * @param enterid the enterid to set
	 */
	public void setEnterid(String enterid) {
		this.enterid = enterid;
	}

	/**
	 * @return the startid
	 */
	public String getStartid() {
		return startid;
	}

	/**
	 * @param startid the startid to set
	 */
	public void setStartid(String startid) {
		this.startid = startid;
	}

	/**
	 * @return the tkey
	 */
	public String getTkey() {
		return tkey;
	}

	/**
	 * @param tkey the tkey to set
	 */
	public void setTkey(String tkey) {
		this.tkey = tkey;
	}
	
}

/*
 * Collects the fields of one video play event as strings and turns them into an ordered key/value
 * map for the statistics layer. Callers fill the play fields through the typed setters, whose int
 * overloads store the decimal text of the number. fillRarams then copies those fields, together
 * with device, platform and build values read at that moment, into the param_* fields. fillParams
 * reads the param_* fields back into a LinkedHashMap under literal wire keys. The two steps share
 * the param_* fields, so fillRarams must run before fillParams, and several map entries are fixed
 * constants rather than instance data.
 */
package com.valsaro.player.playermanager.flows;

import android.text.TextUtils;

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
 * 播放日志统计条目
 */
public class VideoPlayLogItem extends StatisticItem {


    /**
     * Fixed stream version for Java serialization of this item; keep it unchanged unless the
     * serialized form is meant to become incompatible.
     */
    private static final long serialVersionUID = 1L;
    /* 参数 */
    private String mMsg = "";
    /**
     * Play fields are kept as text and start as the empty string, so a field that is never set is
     * sent as an empty value rather than null.
     */
    private String mVideoId = "";
    private String mSite = "";
    private String mVideoType = "";
    private String mVideoUrl = "";
    private String mPlayTime = "";
    private String mVideoDuration = "";
    private String mExtraInfo = "";
    private String mVideoDefinition = "";
    /**
     * Unlike the other play fields, mPoid has no initializer and stays null until setPoid is
     * called. fillRarams passes it unchanged into the product id parameter, and fillParams sends
     * it under the pro key.
     */
    private String mPoid;
    private String mCategoryId = "";
    private String mProductionCompany = "";
    private String mAlbumId = "";
    private String mLanguage = "";
    private String mChannelEd = "";
    private String mArea = "";
    private String mCatecode = "";
    /**
     * Watch, player and screen type get their defaults in the constructor, not here, because they
     * come from StatisticConstants values converted to text.
     */
    private String mWatchType = "";

    private String mPlayId = "";
    private String mPlayerType = "";
    private String mLivePlayType = "";
    private String mScreenType = "";

    private String mVType = "";

    private String mStartTime = "";

    /**
     * Tags the item with the video-play item type and seeds watch, player and screen type with
     * default constants as text. VideoPlayParam.toVideoPlayLogItem overwrites all three.
     */
    public VideoPlayLogItem() {

        // mItemType is inherited from StatisticItem and is the only base-class state this
        // constructor touches.
        mItemType = StatisticConstants.ITEM_TYPE_VIDEO_PLAY;
        mWatchType = StringUtil.toString(StatisticConstants.WatchType.ONLINE);
        mPlayerType = StringUtil.toString(StatisticConstants.PlayerType.SYSTEM);
        mScreenType = StringUtil.toString(StatisticConstants.ScreenType.SMALL);

    }

    /**
     * Sent under the msg key; fillRarams copies it verbatim.
     */
    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * The video id is sent under vid. VideoPlayParam passes the decimal text of its long id here.
     */
    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getSite() {
        return mSite;
    }

    public void setSite(String site) {
        this.mSite = site;
    }

    public String getVideoType() {
        return mVideoType;
    }

    /**
     * Each int overload, here and for play time, duration, definition, category, language, watch,
     * live play, player and screen type, stores StringUtil.toString of the number, so every field
     * is held and sent as text.
     */
    public void setVideoType(int videoType) {
        this.mVideoType = StringUtil.toString(videoType);
    }

    /**
     * The String overloads store the value as given, including null, which then flows through
     * fillRarams into the map as a null value.
     */
    public void setVideoType(String videoType) {
        this.mVideoType = videoType;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }

    /**
     * Sent under the playtime key.
     */
    public String getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        this.mPlayTime = StringUtil.toString(playTime);
    }

    public void setPlayTime(String playTime) {
        this.mPlayTime = playTime;
    }

    /**
     * Sent under the memo key, not under a key named after extra info.
     */
    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    /**
     * Sent under the td key.
     */
    public String getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.mVideoDuration = StringUtil.toString(videoDuration);
    }

    public void setVideoDuration(String videoDuration) {
        this.mVideoDuration = videoDuration;
    }

    /**
     * Sent under the version key; VideoPlayParam passes a StatisticConstants.VideoDefinition value
     * through the int overload.
     */
    public String getVideoDefinition() {
        return mVideoDefinition;
    }

    public void setVideoDefinition(int videoDefinition) {
        this.mVideoDefinition = StringUtil.toString(videoDefinition);
    }

    public void setVideoDefinition(String videoDefinition) {
        this.mVideoDefinition = videoDefinition;
    }

    /**
     * Sent under the cateid key, which is distinct from the catecode key fed by getCateCode.
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = StringUtil.toString(categoryId);
    }

    public void setCategoryId(String categoryId) {

        this.mCategoryId = categoryId;
    }

    /**
     * Sent under the playlistid key.
     */
    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public String getProductionCompany() {
        return mProductionCompany;
    }

    public void setProductionCompany(String productionCompany) {
        this.mProductionCompany = productionCompany;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(int language) {
        this.mLanguage = StringUtil.toString(language);
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    /**
     * Sent under channeled, which is distinct from channelid; channelid carries
     * Constants.getRealPartner instead.
     */
    public String getChannelEd() {
        return mChannelEd;
    }

    public void setChannelEd(String channelEd) {
        this.mChannelEd = channelEd;
    }

    public void setPoid(String poid) {
        mPoid = poid;
    }

    public String getPoid() {
        return mPoid;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    /**
     * Sent under catecode via the globle_category_code parameter.
     */
    public String getCateCode() {
        return mCatecode;
    }

    public void setCateCode(String cateCode) {
        this.mCatecode = cateCode;
    }

    /**
     * Sent under the wtype key.
     */
    public String getWatchType() {
        return mWatchType;
    }

    public void setWatchType(int watchType) {
        this.mWatchType = StringUtil.toString(watchType);
    }

    public void setWatchType(String watchType) {
        this.mWatchType = watchType;
    }

    public String getPlayId() {
        return mPlayId;
    }

    public void setPlayId(String playId) {
        this.mPlayId = playId;
    }

    /**
     * Sent under ltype; VideoPlayParam supplies a StatisticConstants.LivePlayType value as an int.
     */
    public String getLivePlayType() {
        return mLivePlayType;
    }

    public void setLivePlayType(String livePlayType) {
        this.mLivePlayType = livePlayType;
    }


    public void setLivePlayType(int livePlayType) {
        this.mLivePlayType = StringUtil.toString(livePlayType);
    }

    /**
     * Sent under playmode.
     */
    public String getPlayerType() {
        return mPlayerType;
    }

    public void setPlayerType(int playerType) {
        this.mPlayerType = StringUtil.toString(playerType);
    }

    public void setPlayerType(String playerType) {
        this.mPlayerType = playerType;
    }

    /**
     * Sent under screen.
     */
    public String getScreenType() {
        return mScreenType;
    }

    public void setScreenType(int screenType) {
        this.mScreenType = StringUtil.toString(screenType);
    }

    public void setScreenType(String screenType) {
        this.mScreenType = screenType;
    }

    public String getVtype() {
        return mVType;
    }


    public void setVtype(String vType) {
        this.mVType = vType;
    }

    /**
     * Sent under the time key; nothing in VideoPlayParam sets it, so it stays empty unless a
     * caller sets it directly.
     */
    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    /**
     * Takes a snapshot of the play fields and the current device and build values into the param_*
     * fields that fillParams reads. Play data comes from this item's getters. Device id, OS
     * version, manufacturer and model come from the DeviceConstants singleton. Network type and
     * SIM state come from inherited helpers, and platform and partner come from Constants. Calling
     * it again refreshes the snapshot.
     */
    @Override
    public void fillRarams() {
        setParam_msg(getMsg());
        // The same device id is passed into the key computation at the end, so uid and tkey are
        // derived from one value.
        setParam_device_id(DeviceConstants.getInstance().getmUID());

        setParam_video_id(getVideoId());
        setParam_site(getSite());
        setParam_video_type(getVideoType());
        setParam_video_url(getVideoUrl());
        setParam_play_time(getPlayTime());
        setParam_live_play_type(getLivePlayType());

        setParam_platform(Constants.PLAT);
        // The operating-system code is a fixed literal; only the version on the next line is read
        // from the device.
        setParam_operating_system("2");
        setParam_operating_system_version(DeviceConstants.getInstance().mSystemVersion);
        setParam_product_id(getPoid());
        setParam_manufacturer(DeviceConstants.getInstance().getManufacturer());
        setParam_model(DeviceConstants.getInstance().getmDeviceName());

        setParam_video_duration(getVideoDuration());
        // Network type and SIM state are computed when this method runs, not when the play fields
        // were set, so a delayed fill reports the later state.
        setParam_network_type(getNetworkTypeFromAppContext());
        setParam_extra_info(getExtraInfo());
        setParam_video_definition(getVideoDefinition());
        setParam_start_time(getStartTime());
        // Passport is always sent empty.
        setParam_passport("");

        setParam_category_id(getCategoryId());
        setParam_production_company(getProductionCompany());
        setParam_channel_ed(getChannelEd());
        setParam_album_id(getAlbumId());
        setParam_language(getLanguage());
        setParam_area(getArea());
        setParam_watch_type(getWatchType());

        setParam_partner_no(Constants.getRealPartner());
        setParam_has_sim(getSimStateFromAppContext());
        setParam_globle_category_code(getCateCode());

        setParam_player_type(getPlayerType());
        setParam_screen_type(getScreenType());

        // Client version keeps the built-in default unless Constants.THRID_VERSION_NAME is
        // non-empty; TextUtils.isEmpty also treats null as empty. The chosen string is both sent
        // as cv and fed into tkey below, so the two always agree.
        String clientVersion = "5.0.6";
        if (!TextUtils.isEmpty(Constants.THRID_VERSION_NAME)) {
            clientVersion = Constants.THRID_VERSION_NAME;
        }
        setParam_client_version(clientVersion);
        // tkey is the result of DCHelper.getKey over platform, product id, the client version just
        // chosen, partner and device id. It uses the global Constants.POID, not this item's mPoid
        // that is sent as pro. Constants.PLAT and Constants.POID go through Integer.parseInt, so a
        // non-numeric value throws NumberFormatException after every earlier parameter has already
        // been written.
        setParam_tkey(DCHelper.getKey(AppContext.getContext(), Integer
                .parseInt(Constants.PLAT), Integer.parseInt(Constants.POID), clientVersion, Constants
                .getRealPartner(), DeviceConstants.getInstance().getmUID()));
    }

    /**
     * Both send flags are constant true, independent of any field, so every play item answers yes
     * to both the real-time and the heartbeat checks of the base class.
     */
    @Override
    public boolean needSendRealtime() {
        return true;
    }

    @Override
    public boolean needSendByHeartbeat() {
        return true;
    }

    /**
     * Each param_* field starts out holding its own wire key name and is overwritten with a value
     * by fillRarams. fillParams takes its keys from its own literals, not from these initial
     * strings. Until fillRarams runs, a getter returns the key name; for example, getParam_site()
     * returns "site".
     */
    public String param_msg = "msg";
    public String param_device_id = "uid";
    public String param_video_id = "vid";
    public String param_site = "site";
    public String param_video_type = "type";
    public String param_video_url = "url";
    public String param_play_time = "playtime";
    public String param_extra_info = "memo";
    public String param_client_version = "cv";
    public String param_operating_system = "mos";
    public String param_operating_system_version = "mosv";
    public String param_platform = "mtype";
    public String param_manufacturer = "mfo";
    public String param_model = "mfov";
    public String param_partner_no = "channelid";
    public String param_product_id = "pro";
    public String param_video_duration = "td";
    public String param_network_type = "webtype";
    public String param_passport = "passport";
    public String param_has_sim = "sim";
    public String param_album_id = "playlistid";
    public String param_video_definition = "version";
    public String param_start_time = "time";
    public String param_category_id = "cateid";
    public String param_production_company = "company";
    public String param_channel_ed = "channeled";
    public String param_language = "language";
    public String param_area = "area";
    public String param_watch_type = "wtype";
    /**
     * fillRarams leaves play id, enter id, start id, new user, parent action id and location at
     * their initial strings. fillParams writes fixed values for those keys instead of reading
     * these fields.
     */
    public String param_play_id = "playid";
    public String param_enter_id = "enterid";
    public String param_start_id = "startid";
    public String param_is_new_user = "newuser";
    public String param_globle_category_code = "catecode";
    public String param_parent_action_id = "preid";

    public String param_player_type = "playmode";
    public String param_screen_type = "screen";
    public String param_location = "loc";
    /**
     * Overwritten by fillRarams with the DCHelper.getKey result.
     */
    public String param_tkey = "tkey";
    public String param_live_play_type = "ltype";

    /**
     * Builds a new map on each call from the param_* values, under literal keys. LinkedHashMap
     * keeps insertion order, so entries come out in the order of the puts below, from msg through
     * to tkey. LinkedHashMap accepts null values, so a null source field, such as pro when mPoid
     * was never set, appears as a null entry.
     */
    @Override
    public Map<String, String> fillParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Each value here is whatever the last fillRarams call stored; without that call every
        // entry read from a getter holds its own key name.
        params.put("msg", getParam_msg());
        params.put("uid", getParam_device_id());
        params.put("vid", getParam_video_id());
        params.put("site", getParam_site());
        params.put("type", getParam_video_type());
        params.put("url", getParam_video_url());
        params.put("playtime", getParam_play_time());
        params.put("ltype", getParam_live_play_type());
        params.put("mtype", getParam_platform());
        params.put("mos", getParam_operating_system());
        params.put("mosv", getParam_operating_system_version());
        params.put("pro", getParam_product_id());
        params.put("mfo", getParam_manufacturer());
        params.put("mfov", getParam_model());
        params.put("td", getParam_video_duration());
        params.put("webtype", getParam_network_type());
        params.put("memo", getParam_extra_info());
        params.put("version", getParam_video_definition());
        params.put("time", getParam_start_time());
        params.put("passport", getParam_passport());
        params.put("cateid", getParam_category_id());
        params.put("company", getParam_production_company());
        params.put("channeled", getParam_channel_ed());
        params.put("playlistid", getParam_album_id());
        params.put("language", getParam_language());
        params.put("area", getParam_area());
        params.put("wtype", getParam_watch_type());
        params.put("channelid", getParam_partner_no());
        params.put("sim", getParam_has_sim());
        params.put("catecode", getParam_globle_category_code());
        // preid, newuser, playid, startid and loc always carry the empty string, and enterid
        // always carries "0", whatever the item holds.
        params.put("preid", "");
        params.put("newuser", "");
        params.put("enterid", "0");
        params.put("playid", "");
        params.put("startid", "");
        params.put("playmode", getParam_player_type());
        params.put("screen", getParam_screen_type());
        params.put("loc", "");
        // cv and tkey are placed last; both come from the same client version chosen in
        // fillRarams.
        params.put("cv", getParam_client_version());
        params.put("tkey", getParam_tkey());
        return params;
    }


    /**
     * Plain accessors for the shared param_* fields. fillRarams calls the setters and fillParams
     * calls the getters.
     */
    public String getParam_msg() {
        return param_msg;
    }

    public void setParam_msg(String param_msg) {
        this.param_msg = param_msg;
    }


    public String getParam_device_id() {
        return param_device_id;
    }

    public void setParam_device_id(String param_device_id) {
        this.param_device_id = param_device_id;
    }

    public String getParam_video_id() {
        return param_video_id;
    }

    public void setParam_video_id(String param_video_id) {
        this.param_video_id = param_video_id;
    }

    public String getParam_site() {
        return param_site;
    }

    public void setParam_site(String param_site) {
        this.param_site = param_site;
    }

    public String getParam_video_type() {
        return param_video_type;
    }

    public void setParam_video_type(String param_video_type) {
        this.param_video_type = param_video_type;
    }

    public String getParam_video_url() {
        return param_video_url;
    }

    public void setParam_video_url(String param_video_url) {
        this.param_video_url = param_video_url;
    }

    public String getParam_play_time() {
        return param_play_time;
    }

    public void setParam_play_time(String param_play_time) {
        this.param_play_time = param_play_time;
    }

    public String getParam_live_play_type() {
        return param_live_play_type;
    }

    public void setParam_live_play_type(String param_live_play_type) {
        this.param_live_play_type = param_live_play_type;
    }

    public String getParam_extra_info() {
        return param_extra_info;
    }

    public void setParam_extra_info(String param_extra_info) {
        this.param_extra_info = param_extra_info;
    }

    public String getParam_client_version() {
        return param_client_version;
    }

    public void setParam_client_version(String param_client_version) {
        this.param_client_version = param_client_version;
    }

    public String getParam_operating_system() {
        return param_operating_system;
    }

    public void setParam_operating_system(String param_operating_system) {
        this.param_operating_system = param_operating_system;
    }

    public String getParam_operating_system_version() {
        return param_operating_system_version;
    }

    public void setParam_operating_system_version(String param_operating_system_version) {
        this.param_operating_system_version = param_operating_system_version;
    }

    public String getParam_platform() {
        return param_platform;
    }

    public void setParam_platform(String param_platform) {
        this.param_platform = param_platform;
    }

    public String getParam_manufacturer() {
        return param_manufacturer;
    }

    public void setParam_manufacturer(String param_manufacturer) {
        this.param_manufacturer = param_manufacturer;
    }

    public String getParam_model() {
        return param_model;
    }

    public void setParam_model(String param_model) {
        this.param_model = param_model;
    }

    public String getParam_partner_no() {
        return param_partner_no;
    }

    public void setParam_partner_no(String param_partner_no) {
        this.param_partner_no = param_partner_no;
    }

    public String getParam_product_id() {
        return param_product_id;
    }

    public void setParam_product_id(String param_product_id) {
        this.param_product_id = param_product_id;
    }

    public String getParam_video_duration() {
        return param_video_duration;
    }

    public void setParam_video_duration(String param_video_duration) {
        this.param_video_duration = param_video_duration;
    }

    public String getParam_network_type() {
        return param_network_type;
    }

    public void setParam_network_type(String param_network_type) {
        this.param_network_type = param_network_type;
    }

    public String getParam_passport() {
        return param_passport;
    }

    public void setParam_passport(String param_passport) {
        this.param_passport = param_passport;
    }

    public String getParam_has_sim() {
        return param_has_sim;
    }

    public void setParam_has_sim(String param_has_sim) {
        this.param_has_sim = param_has_sim;
    }

    public String getParam_album_id() {
        return param_album_id;
    }

    public void setParam_album_id(String param_album_id) {
        this.param_album_id = param_album_id;
    }

    public String getParam_video_definition() {
        return param_video_definition;
    }

    public void setParam_video_definition(String param_video_definition) {
        this.param_video_definition = param_video_definition;
    }

    public String getParam_start_time() {
        return param_start_time;
    }

    public void setParam_start_time(String param_start_time) {
        this.param_start_time = param_start_time;
    }

    public String getParam_category_id() {
        return param_category_id;
    }

    public void setParam_category_id(String param_category_id) {
        this.param_category_id = param_category_id;
    }

    public String getParam_production_company() {
        return param_production_company;
    }

    public void setParam_production_company(String param_production_company) {
        this.param_production_company = param_production_company;
    }

    public String getParam_channel_ed() {
        return param_channel_ed;
    }

    public void setParam_channel_ed(String param_channel_ed) {
        this.param_channel_ed = param_channel_ed;
    }

    public String getParam_language() {
        return param_language;
    }

    public void setParam_language(String param_language) {
        this.param_language = param_language;
    }

    public String getParam_area() {
        return param_area;
    }

    public void setParam_area(String param_area) {
        this.param_area = param_area;
    }

    public String getParam_watch_type() {
        return param_watch_type;
    }

    public void setParam_watch_type(String param_watch_type) {
        this.param_watch_type = param_watch_type;
    }

    public String getParam_play_id() {
        return param_play_id;
    }

    public void setParam_play_id(String param_play_id) {
        this.param_play_id = param_play_id;
    }

    public String getParam_enter_id() {
        return param_enter_id;
    }

    public void setParam_enter_id(String param_enter_id) {
        this.param_enter_id = param_enter_id;
    }

    public String getParam_start_id() {
        return param_start_id;
    }

    public void setParam_start_id(String param_start_id) {
        this.param_start_id = param_start_id;
    }

    public String getParam_is_new_user() {
        return param_is_new_user;
    }

    public void setParam_is_new_user(String param_is_new_user) {
        this.param_is_new_user = param_is_new_user;
    }

    public String getParam_globle_category_code() {
        return param_globle_category_code;
    }

    public void setParam_globle_category_code(String param_globle_category_code) {
        this.param_globle_category_code = param_globle_category_code;
    }

    public String getParam_parent_action_id() {
        return param_parent_action_id;
    }

    public void setParam_parent_action_id(String param_parent_action_id) {
        this.param_parent_action_id = param_parent_action_id;
    }

    public String getParam_player_type() {
        return param_player_type;
    }

    public void setParam_player_type(String param_player_type) {
        this.param_player_type = param_player_type;
    }

    public String getParam_screen_type() {
        return param_screen_type;
    }

    public void setParam_screen_type(String param_screen_type) {
        this.param_screen_type = param_screen_type;
    }

    public String getParam_location() {
        return param_location;
    }

    public void setParam_location(String param_location) {
        this.param_location = param_location;
    }

    /**
     * Holds the DCHelper.getKey result after fillRarams, or the string "tkey" before it.
     */
    public String getParam_tkey() {
        return param_tkey;
    }

    public void setParam_tkey(String param_tkey) {
        this.param_tkey = param_tkey;
    }
}

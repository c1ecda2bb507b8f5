/*
 * Switch keeps the SDK's feature flags and numeric limits in CachePref, under the string keys
 * declared below. Every getter reads its key with a fixed default, and every setter writes the key
 * and returns whatever CachePref reports for the write. The class is a lazily built singleton, so
 * all callers share one CachePref handle and one Context. requestServerSwitch refreshes the values
 * from the server through SwitchProtocol on a background task, at most once per two hours.
 * needRequestAdWithChanneled, needRequestOAD and canPlayAdvertByType combine the stored values
 * into ad decisions.
 */
package com.valsaro.player.config;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.net.protocol.SwitchProtocol;
import com.valsaro.player.util.CachePref;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;
import com.valsaro.player.util.TaskExecutor;

/**
 * sdk使用的开关
 */
public class Switch {
    /**
     * Log tag used for the debug trace of the channel-map parsing in needRequestAdWithChanneled.
     */
    private static final String TAG = "SwitchSwitch";

    /**
     * 用于判断合作方是否需要渠道板请求广告<br/>
     * 需要返回json object <br/>
     * key为渠道号， value为0表示广告关闭，非0表示广告打开
     */
    public final static String ADS_WITH_CHANNELED = "adswithChanneled";

    /**
     * 后台所有的开关列表
     */
    public final static String ADVERT = "advert";
    /**
     * Each constant here is a CachePref key that pairs with a getter and setter further down.
     * Renaming a value makes entries stored under the old key unreachable, so readers silently get
     * the hard-coded default instead.
     */
    public final static String INSTALL_APK = "installApk";
    public final static String OPEN_FRONT_ADS = "openfrontAds";
    public final static String ADVERTIES_TIMEOUT = "advertiesTimeOut";
    public final static String SERVER_PAD = "serverPAD";
    public final static String OPEN_LIVE_ADS = "openliveAds";
    public final static String PARTNER_ADS = "partnerAds";
    public final static String SERVER_OAD = "serverOAD";
    public final static String SERVER_OADS_COUNT_LIMIT = "serverOADsCountLimit";
    public final static String FRONT_ADS_TIME_LIMIT = "frontAdsTimeLimit";
    public final static String OPEN_LOCAL_ADS = "openlocalAds";
    public final static String OPEN_BANNER_ADS = "openbannerAds";
    public final static String SOHU_ADS = "sohuAds";
    public final static String NO_ADS_PHONE_TYPE = "noADSPhonetype";
    public final static String DEFAULT_SETTING = "defaultSetting";
    public final static String SOHU_APP_DOWNLOAD = "sohuappdownload";
    public final static String CHECK_APP_VERSION = "checkAPPVersion";
    public final static String SERVER_OADCLICK_FULL = "serverOADClickFull";
    public final static String SERVER_PADCLICK_FULL = "serverPADClickFull";
    public final static String DOWNLOAD_APK = "downloadAPK";
    public final static String NEEDAWAKEAPP = "needAwakeAPP";
    public final static String BACK_WITH_DIALOG = "backWithDialog";
    public final static String BACK_WITH_DIALOG_FORAD = "backWithDialogForAD";
    public final static String INSTALL_APKEXIST = "installAPKExist";
    public final static String INSTALLSILENTAPKCOUNT = "installSilentAPKCount";
    public final static String FRONTADS_ADS_TIME = "frontAdsTime";
    public final static String IS_REQUEST_NOTIFICATION = "isRequestNotification";

    /**
     * 需要弹出免流量量提示（用于控制是否需要在安装前弹出免流量提示）
     */
    public final static String INSTALL_DIALOG_ONLINE = "installDialogOnline";

    /**
     * 需要弹出安装提示 （用于控制是否需要在安装前弹出，提示（5.0及以上））
     */
    public final static String INSTALL_DIALOG_OFFLINE = "installDialogOffline";

    /**
     * 一天内需要显示安装提示的次数
     */
    public final static String INSTALL_DIALOG_COUNT = "installDialogCount";

    /**
     * Returns false only when the stored map is empty, or when an entry for this channel has the
     * value "0". Worked example: stored {"ch1":"0","ch2":"1"} loses its quotes to become
     * {ch1:0,ch2:1}, then its braces to become ch1:0,ch2:1. For channel ch1 the entry ch1:0
     * matches and the result is false; for ch2 it is true. An empty channel, or a channel with no
     * matching entry, yields true.
     */
    public boolean needRequestAdWithChanneled(String channeled) {
        LogManager.d(TAG, "needRequestAdWithChanneled(), channeled=" + channeled);
        if (!StringUtil.isEmpty(channeled)) {
            String adsWithChanneled = getAdsWithChanneled();
            LogManager.d(TAG, "needRequestAdWithChanneled(), adsWithChanneled=" + adsWithChanneled);
            // Note the asymmetry: with nothing stored, every non-empty channel is refused, yet
            // once a map exists, any channel it does not list is allowed.
            if (StringUtil.isEmpty(adsWithChanneled)) {
                return false;
            } else {
                // All double quotes are dropped, so keys and values are later compared as bare
                // text and "0" and 0 are treated alike.
                adsWithChanneled = adsWithChanneled.replace("\"", "");
                // This substring test is only a quick pre-check: channel ch passes it when ch1 is
                // stored, but the exact key comparison below still decides. If the channel text
                // appears nowhere, control falls through to return true.
                if (adsWithChanneled.contains(channeled)) {
                    // Exactly one leading brace and, below, one trailing brace are removed. Nested
                    // or repeated braces stay in the text and become part of the first key or last
                    // value.
                    if (!TextUtils.isEmpty(adsWithChanneled) && adsWithChanneled.startsWith("{")) {
                        adsWithChanneled = adsWithChanneled.substring(1, adsWithChanneled.length());
                        LogManager.d(TAG, "needRequestAdWithChanneled(), adsWithChanneled 1=" + adsWithChanneled);
                    }
                    if (!TextUtils.isEmpty(adsWithChanneled) && adsWithChanneled.endsWith("}")) {
                        adsWithChanneled = adsWithChanneled.substring(0, adsWithChanneled.length() - 1);
                        LogManager.d(TAG, "needRequestAdWithChanneled(), adsWithChanneled 2=" + adsWithChanneled);
                    }

                    if (!TextUtils.isEmpty(adsWithChanneled)) {
                        // Entries are split on commas with no trimming, so stored spacing matters.
                        // For example, "ch1: 0" gives the value " 0", which is not "0" and
                        // therefore counts as on.
                        String[] channeledArray = adsWithChanneled.split(",");
                        for (int i = 0; i < channeledArray.length; i++) {
                            String channeledMap = channeledArray[i];
                            String[] map = channeledMap.split(":");
                            // Entries without a colon are skipped. For an entry such as a:b:c only
                            // a and b are looked at.
                            if (map.length < 2) {
                                continue;
                            }
                            LogManager.d(TAG, "needRequestAdWithChanneled(), channeledMap" + i + "=" + channeledMap + ", map 0:" + map[0] + ", map 1:" + map[1]);
                            // The first matching entry wins, so for a duplicated key such as
                            // ch1:1,ch1:0 the result is true.
                            if (map[0].equals(channeled)) {
                                String s = map[1];
                                LogManager.d(TAG, "needRequestAdWithChanneled(), map" + i + " value=" + s);
                                // Any value other than exactly "0", such as "00" or "false",
                                // counts as ads on.
                                return !s.equals("0");
                            }
                        }
                    }
                }
            }
        }
        // Reached for an empty channel, for a channel whose text is absent from the map, and for
        // one that appears only inside other keys or values.
        return true;
    }

    /**
     * Private, so instances come only from getInstance. The CachePref is fetched once here and
     * shared by every accessor.
     */
    private Switch(Context context) {
        this.mContext = context;
        this.mCachePref = CachePref.getInstance(context);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build a single instance. Only
     * the Context of the very first call is kept; contexts passed later are ignored.
     */
    public static synchronized Switch getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Switch(context);
        }
        return mInstance;
    }

    /**
     * 获取switch
     */
    public void requestServerSwitch() {
        // The last successful fetch time lives in PreferencesUtil, not CachePref, and a negative
        // value is treated as never fetched. The limit is 7,200,000 ms: a fetch at 10:00 followed
        // by a call at 11:30 schedules nothing, while a call at 12:01 schedules a new request.
        long lastAccessTime = PreferencesUtil.getInstance(mContext).getScLastaccessTime();
        // 二小时更新一次
        if (lastAccessTime < 0 || System.currentTimeMillis() - lastAccessTime > 1000 * 60 * 60 * 2) {
            TaskExecutor.getInstance().executeTask(new Runnable() {

                @Override
                public void run() {
                    // The request runs on the TaskExecutor thread rather than the caller's, and
                    // its result is applied inside SwitchProtocol; here it is used only as a
                    // success signal.
                    SwitchProtocol switchProtocol = new SwitchProtocol(mContext);
                    Switch mSwitch = switchProtocol.request();
                    if (mSwitch != null) {
                        // The timestamp is written only when the request returns non-null, so a
                        // failed fetch leaves the old time and the next call retries at once.
                        PreferencesUtil.getInstance(mContext).setScLastaccessTime(System.currentTimeMillis());
                    }
                }
            });
        }
    }

    /**
     * 播放本地视频,如果是处于退出播放状态,是否选择获取后台下载的视频文件
     * 默认false, 表示只播放本地指定的下载视频文件
     *
     * @return
     */
    public static final String PLAY_DOWNLOAD_INEXITAPP = "playDownloadInExitApp";

    /**
     * Defaults to false while the key has never been written; every getter in this class follows
     * the same read-with-default pattern.
     */
    public boolean getPlayDownloadInExitApp() {
        return mCachePref.getBoolean(PLAY_DOWNLOAD_INEXITAPP, false);
    }

    /**
     * Returns CachePref's write result unchanged, and the value is not checked against the
     * server's copy.
     */
    public boolean setPlayDownloadInExitApp(boolean playdownloadinexitapp) {
        return mCachePref.putBoolean(PLAY_DOWNLOAD_INEXITAPP, playdownloadinexitapp);
    }

    /**
     * 播放在线视频,如果是处于退出播放状态,是否选择处于播放状态的视频
     * 默认false, 表示只播放本地指定的下载视频文件
     *
     * @return
     */
    public static final String PLAY_ONLIVE_INEXITAPP = "playOnliveInExitApp";

    public boolean getPlayOnliveInExitApp() {
        return mCachePref.getBoolean(PLAY_ONLIVE_INEXITAPP, false);
    }

    public boolean setPlayOnliveInExitApp(boolean playonliveinexitapp) {
        return mCachePref.putBoolean(PLAY_ONLIVE_INEXITAPP, playonliveinexitapp);
    }

    /**
     * 播放离线视频，是否允许外部选择
     * 默认false, 表示不允许
     *
     * @return
     */
    public static final String PLAY_DOWNLOAD_INAPP = "playDownloadInApp";

    public boolean getPlayDownloadInApp() {
        return mCachePref.getBoolean(PLAY_DOWNLOAD_INAPP, false);
    }

    public boolean setPlayDownloadInApp(boolean playdownloadinapp) {
        return mCachePref.putBoolean(PLAY_DOWNLOAD_INAPP, playdownloadinapp);
    }

    /**
     * 合作方是否把续播打开
     * 默认true, 表示从头播放
     *
     * @return
     */
    public static final String PARTNER_CONTINUE_PLAY = "partnerContinuedPlay";

    public boolean getPartnerContinuedPlay() {
        // One of the boolean switches that default to true when unset.
        return mCachePref.getBoolean(PARTNER_CONTINUE_PLAY, true);
    }

    public boolean setPartnerContinuedPlay(boolean partnerContinuedPlay) {
        return mCachePref.putBoolean(PARTNER_CONTINUE_PLAY, partnerContinuedPlay);
    }

    /**
     * 断网后是否需要暂停播放在线视频
     * 默认false, 表示无论网络如何都返回视频内容
     *
     * @return
     */
    public static final String BREAKONLINEPLAY = "breakOnlinePlay";

    public boolean getBreakOnlinePlay() {
        return mCachePref.getBoolean(BREAKONLINEPLAY, false);
    }

    public boolean setBreakOnlinePlay(boolean breakonlineplay) {
        return mCachePref.putBoolean(BREAKONLINEPLAY, breakonlineplay);
    }

    /**
     * 断网后是否需要暂停播放本地视频
     * 默认false, 表示无论网络如何都返回视频内容
     *
     * @return
     */
    public static final String BREAKLOCALPLAY = "breakLocalPlay";

    public boolean getBreakLocalPlay() {
        return mCachePref.getBoolean(BREAKLOCALPLAY, false);
    }

    public boolean setBreakLocalPlay(boolean breaklocalplay) {
        return mCachePref.putBoolean(BREAKLOCALPLAY, breaklocalplay);
    }

    /**
     * 断网后是否需要暂停播放直播视频
     * 默认false, 表示无论网络如何都返回视频内容
     *
     * @return
     */
    public static final String BREAKLIVEPLAY = "breakLivePlay";

    public boolean getBreakLivePlay() {
        return mCachePref.getBoolean(BREAKLIVEPLAY, false);
    }

    public boolean setBreakLivePlay(boolean breakliveplay) {
        return mCachePref.putBoolean(BREAKLIVEPLAY, breakliveplay);
    }

    /**
     * 是否优先使用系统播放器
     * 默认true, 表示优先使用系统播放器
     *
     * @return
     */
    public static final String ISUSESYSTEMPLAYER = "isUseSystemPlayer";

    public boolean getIsUseSystemPlayer() {
        return mCachePref.getBoolean(ISUSESYSTEMPLAYER, true);
    }

    public boolean setIsUseSystemPlayer(boolean isUseSystemPlayer) {
        return mCachePref.putBoolean(ISUSESYSTEMPLAYER, isUseSystemPlayer);
    }

    /**
     * 当月流量播放完毕后，再次点击播放按钮时，本地播放器应该以“断点续播”还是“从头播放”的方式运行
     * 默认true, 表示优先使用断点续播
     *
     * @return
     */
    public static final String CONTINUED_PLAY = "continuedPlay";

    public boolean getContinuedPlay() {
        return mCachePref.getBoolean(CONTINUED_PLAY, true);
    }

    public boolean setContinuedPlay(boolean continuedplay) {
        return mCachePref.putBoolean(CONTINUED_PLAY, continuedplay);
    }

    /**
     * 播放状态的限制
     * 默认true, 表示播放状态只允许操作一个视频
     *
     * @return
     */
    public static final String LIMIT_PLAY_MODE = "limitPlayMode";

    public boolean getLimitPlayMode() {
        return mCachePref.getBoolean(LIMIT_PLAY_MODE, true);
    }

    public boolean setLimitPlayMode(boolean limitPlayMode) {
        return mCachePref.putBoolean(LIMIT_PLAY_MODE, limitPlayMode);
    }

    /**
     * 如果使用URL播放网络视频，是否请求服务器url地址来播放
     * 默认true, 表示使用url播放
     *
     * @return
     */
    public static final String IS_ALLOW_URL_PLAY = "isAllowURLPlay";

    public boolean getIsAllowURLPlay() {
        return mCachePref.getBoolean(IS_ALLOW_URL_PLAY, true);
    }

    public boolean setIsAllowURLPlay(boolean isAllowURLPlay) {
        return mCachePref.putBoolean(IS_ALLOW_URL_PLAY, isAllowURLPlay);
    }

    /**
     * 大门链反向拉取数据的时间间隔，默认6小时（21600），只预备两个小时（7200）
     *
     * @return
     */
    public static final String DOOR_CHAIN = "doorChain";

    public int getDoorChain() {
        // The stored number is returned as is, with no unit conversion. The default 21600 must
        // therefore match the unit callers expect, the doc comment's seconds.
        return mCachePref.getInt(DOOR_CHAIN, 21600);
    }

    public boolean setDoorChain(int doorChain) {
        return mCachePref.putInt(DOOR_CHAIN, doorChain);
    }

    /**
     * 点播3g状态下是否播放广告
     *
     * @return
     */
    public static final String ADVERTISE_3G = "advertise3g";

    public boolean getAdvertise3g() {
        return mCachePref.getBoolean(ADVERTISE_3G, true);
    }

    public boolean setAdvertise3g(boolean advertise3g) {
        return mCachePref.putBoolean(ADVERTISE_3G, advertise3g);
    }

    /**
     * 前贴片广告开关
     *
     * @return
     */
    public boolean getOpenfrontAds() {
        // Unset means front ads are off; needRequestOAD and canPlayAdvertByType both depend on
        // this flag.
        return mCachePref.getBoolean(OPEN_FRONT_ADS, false);
    }

    public boolean setOpenfrontAds(boolean openfrontAds) {
        return mCachePref.putBoolean(OPEN_FRONT_ADS, openfrontAds);
    }

    /**
     * 前贴广告播放时间
     *
     * @return
     */
    public int getFrontAdsTime() {
        // Default 5 when the server has never sent frontAdsTime.
        return mCachePref.getInt(FRONTADS_ADS_TIME, 5);
    }

    public boolean setFrontAdsTime(int frontAdsTime) {
        return mCachePref.putInt(FRONTADS_ADS_TIME, frontAdsTime);
    }

    /**
     * 允许弹出安装时间
     *
     * @return
     */
    public int getFrontAdsTimeLimit() {
        // Default 71 when the key is unset.
        return mCachePref.getInt(FRONT_ADS_TIME_LIMIT, 71);
    }

    public boolean setFrontAdsTimeLimit(int frontAdsTimeLimit) {
        return mCachePref.putInt(FRONT_ADS_TIME_LIMIT, frontAdsTimeLimit);
    }

    /**
     * 弹窗开关
     *
     * @return
     */
    public boolean getAdvert() {
        // Default false when the key is unset.
        return mCachePref.getBoolean(ADVERT, false);
    }

    public boolean setAdvert(boolean advert) {
        return mCachePref.putBoolean(ADVERT, advert);
    }

    /**
     * 安装APK开关
     *
     * @return
     */
    public boolean getInstallApk() {
        return mCachePref.getBoolean(INSTALL_APK, false);
    }

    public boolean setInstallApk(boolean advert) {
        return mCachePref.putBoolean(INSTALL_APK, advert);
    }

    /**
     * 服务器大图服务的限制数量
     *
     * @return
     */
    public boolean setServerOADsCountLimit(int frontAdsTime) {
        return mCachePref.putInt(SERVER_OADS_COUNT_LIMIT, frontAdsTime);
    }

    public int getServerOADsCountLimit() {
        // The setter above and this getter share SERVER_OADS_COUNT_LIMIT, which defaults to 5.
        return mCachePref.getInt(SERVER_OADS_COUNT_LIMIT, 5);
    }

    /**
     * 直播广告开关
     *
     * @return
     */
    public boolean getOpenliveAds() {
        return mCachePref.getBoolean(OPEN_LIVE_ADS, false);
    }

    public boolean setOpenliveAds(boolean openliveAds) {
        return mCachePref.putBoolean(OPEN_LIVE_ADS, openliveAds);
    }

    /**
     * 服务器大图服务的超时时间
     *
     * @return
     */
    public boolean setAdvertiesTimeOut(int advertiesTimeOut) {
        return mCachePref.putInt(ADVERTIES_TIMEOUT, advertiesTimeOut);
    }

    public int getAdvertiesTimeOut() {
        // Default 5 when the key is unset; the value is returned without unit conversion.
        return mCachePref.getInt(ADVERTIES_TIMEOUT, 5);
    }

    public boolean getServerPAD() {
        // Unset means false.
        return mCachePref.getBoolean(SERVER_PAD, false);
    }

    public boolean setServerPAD(boolean serverPAD) {
        return mCachePref.putBoolean(SERVER_PAD, serverPAD);
    }

    /**
     * 本地广告开关
     *
     * @return
     */
    public boolean getOpenlocalAds() {
        return mCachePref.getBoolean(OPEN_LOCAL_ADS, false);
    }

    public boolean setOpenlocalAds(boolean openlocalAds) {
        return mCachePref.putBoolean(OPEN_LOCAL_ADS, openlocalAds);
    }

    /**
     * 暂停广告开关
     *
     * @return
     */
    public boolean getOpenbannerAds() {
        return mCachePref.getBoolean(OPEN_BANNER_ADS, false);
    }

    public boolean setOpenbannerAds(boolean openbannerAds) {
        return mCachePref.putBoolean(OPEN_BANNER_ADS, openbannerAds);
    }

    /**
     * 判断合作方插广告开关
     *
     * @return
     */
    public boolean getPartnerAds() {
        return mCachePref.getBoolean(PARTNER_ADS, false);
    }

    public boolean setPartnerAds(boolean partnerAds) {
        return mCachePref.putBoolean(PARTNER_ADS, partnerAds);
    }

    /**
     * 服务器大图服务的开关设置
     *
     * @return
     */
    public boolean getServerOAD() {
        return mCachePref.getBoolean(SERVER_OAD, false);
    }

    public boolean setServerOAD(boolean serverOAD) {
        return mCachePref.putBoolean(SERVER_OAD, serverOAD);
    }

    /**
     * 后台搜狐广告开关
     *
     * @return
     */
    public boolean getSohuAds() {
        // Unlike the other ad switches, this one defaults to true, so Sohu ads stay enabled until
        // a false value is stored.
        return mCachePref.getBoolean(SOHU_ADS, true);
    }

    public boolean setSohuAds(boolean sohuAds) {
        return mCachePref.putBoolean(SOHU_ADS, sohuAds);
    }

    /**
     * 悄悄下载的开关
     *
     * @return
     */
    public static final String QUIETDOWNLOADAPK = "quietDownloadAPK";

    public boolean getQuietDownloadAPK() {
        return mCachePref.getBoolean(QUIETDOWNLOADAPK, false);
    }

    public boolean setQuietDownloadAPK(boolean quietdownloadAPK) {
        return mCachePref.putBoolean(QUIETDOWNLOADAPK, quietdownloadAPK);
    }

    /**
     * 首页下载中心的开关
     *
     * @return
     */
    public boolean getDownloadAPK() {
        return mCachePref.getBoolean(DOWNLOAD_APK, false);
    }

    public boolean setDownloadAPK(boolean downloadAPK) {
        return mCachePref.putBoolean(DOWNLOAD_APK, downloadAPK);
    }

    /**
     * 后台回复的关掉广告的手机型号
     *
     * @return
     */
    public String getNoADSPhonetype() {
        // An empty string is returned when nothing is stored, and parsing of the model list is
        // left to callers.
        return mCachePref.getString(NO_ADS_PHONE_TYPE, "");
    }

    public boolean setNoADSPhonetype(String noADSPhonetype) {
        return mCachePref.putString(NO_ADS_PHONE_TYPE, noADSPhonetype);
    }

    /**
     * OPEN_STOP_ADS is declared further down; as a compile-time constant it can be used here
     * before its declaration.
     */
    public boolean getOpenstopAds() {
        return mCachePref.getBoolean(OPEN_STOP_ADS, false);
    }

    public boolean setOpenstopAds(boolean openstopAds) {
        return mCachePref.putBoolean(OPEN_STOP_ADS, openstopAds);
    }

    public final static String OPEN_STOP_ADS = "openstopAds";

    /**
     * 后台默认选择的开关,默认false，但是如果是手动插入的false，需要控制
     *
     * @return
     */
    public boolean getDefaultSetting() {
        return mCachePref.getBoolean(DEFAULT_SETTING, false);
    }

    public boolean setDefaultSetting(boolean defaultSetting) {
        return mCachePref.putBoolean(DEFAULT_SETTING, defaultSetting);
    }

    public final static String VIDEO_DOWNLOAD = "videodownload";

    public boolean getVideodownload() {
        // Defaults to true, so video download is allowed until a false value is written.
        return mCachePref.getBoolean(VIDEO_DOWNLOAD, true);
    }

    public boolean setVideodownload(boolean videodownload) {
        return mCachePref.putBoolean(VIDEO_DOWNLOAD, videodownload);
    }

    public boolean getSohuappdownload() {
        return mCachePref.getBoolean(SOHU_APP_DOWNLOAD, false);
    }

    public boolean setSohuappdownload(boolean sohuappdownload) {
        return mCachePref.putBoolean(SOHU_APP_DOWNLOAD, sohuappdownload);
    }

    public boolean needRequestOAD(boolean isMobileOnline) {
        // An OAD request needs front ads switched on, and on a mobile connection it also needs
        // advertise3g. Example: mobile with advertise3g false gives false; not mobile with front
        // ads on gives true whatever advertise3g holds.
        return (!isMobileOnline || getAdvertise3g()) && getOpenfrontAds();
    }

    /**
     * sdk版本号判断控制
     *
     * @param versionCode
     * @return
     */
    public boolean setCheckAppVersion(int versionCode) {
        return mCachePref.putInt(CHECK_APP_VERSION, versionCode);
    }

    public int getCheckAppVerson() {
        // Only when Constants.PLAT is "6" is the stored version read, defaulting to 4100. On every
        // other platform the method returns 0, even though setCheckAppVersion still writes a
        // value.
        if ("6".equals(Constants.PLAT)) {
            return mCachePref.getInt(CHECK_APP_VERSION, 4100);
        } else {
            return 0;
        }

    }

    /**
     * 是否安装了自定义广告跳转的APK
     *
     * @param installAPKExist
     * @return
     */
    public boolean setInstallAPKExist(boolean installAPKExist) {
        return mCachePref.putBoolean(INSTALL_APKEXIST, installAPKExist);
    }

    public boolean getInstallAPKExist() {
        // Defaults to false when the key is unset.
        return mCachePref.getBoolean(INSTALL_APKEXIST, false);
    }

    /**
     * 服务器大图点击添加按钮是否弹窗
     *
     * @param backWithDialog
     * @return
     */
    public boolean setBackWithDialog(boolean backWithDialog) {
        return mCachePref.putBoolean(BACK_WITH_DIALOG, backWithDialog);
    }

    public boolean getBackWithDialog() {
        // Defaults to false, so no dialog appears unless the key is set to true.
        return mCachePref.getBoolean(BACK_WITH_DIALOG, false);
    }

    /**
     * 广告点击返回是否弹窗
     *
     * @param backWithDialogForAD
     * @return
     */
    public boolean setBackWithDialogForAD(boolean backWithDialogForAD) {
        return mCachePref.putBoolean(BACK_WITH_DIALOG_FORAD, backWithDialogForAD);
    }

    public boolean getBackWithDialogForAD() {
        return mCachePref.getBoolean(BACK_WITH_DIALOG_FORAD, false);
    }

    /**
     * 是否需要频繁唤起自定义广告跳转的APP
     *
     * @param needawakeAPP
     * @return
     */
    public boolean setNeedAwakeAPP(boolean needawakeAPP) {
        return mCachePref.putBoolean(NEEDAWAKEAPP, needawakeAPP);
    }

    public boolean getNeedAwakeAPP() {
        return mCachePref.getBoolean(NEEDAWAKEAPP, false);
    }

    public boolean setInstallSilentAPKCount(int installsilentapkcount) {
        return mCachePref.putInt(INSTALLSILENTAPKCOUNT, installsilentapkcount);
    }

    public int getInstallSilentAPKCount() {
        // Default 5 when the key is unset.
        return mCachePref.getInt(INSTALLSILENTAPKCOUNT, 5);
    }

    /**
     * 服务器大图开关，该接口棕开关的控制
     *
     * @param serverOADClickFull
     * @return
     */
    public boolean setServerOADClickFull(boolean serverOADClickFull) {
        return mCachePref.putBoolean(SERVER_OADCLICK_FULL, serverOADClickFull);
    }

    public boolean getServerOADClickFull() {
        // Defaults to true when the key is unset.
        return mCachePref.getBoolean(SERVER_OADCLICK_FULL, true);
    }

    /**
     * 服务器小图的开关，该开关不是SDK控制，而是给合作方提供的接口，由合作方控制
     *
     * @param serverPADClickFull
     * @return
     */
    public boolean setServerPADClickFull(boolean serverPADClickFull) {
        return mCachePref.putBoolean(SERVER_PADCLICK_FULL, serverPADClickFull);
    }

    public boolean getServerPADClickFull() {
        // Defaults to true, and per its doc the partner rather than the SDK sets this value.
        return mCachePref.getBoolean(SERVER_PADCLICK_FULL, true);
    }

    /**
     * 是否需要在客户端开启时请求推送消息
     *
     * @return
     */
    public boolean isRequestNotification() {
        // Defaults to false, so no request is made unless the key is set to true.
        return mCachePref.getBoolean(IS_REQUEST_NOTIFICATION, false);
    }

    public boolean setRequestNotification(boolean requestNotification) {
        return mCachePref.putBoolean(IS_REQUEST_NOTIFICATION, requestNotification);
    }

    /**
     * 需要弹出免流量量提示（用于控制是否需要在安装前弹出免流量提示）
     */
    public boolean showInstallDialogOnline() {
        return mCachePref.getBoolean(INSTALL_DIALOG_ONLINE, false);
    }

    public boolean setInstallDialogOnline(boolean installDialogOnline) {
        return mCachePref.putBoolean(INSTALL_DIALOG_ONLINE, installDialogOnline);
    }

    /**
     * 需要弹出安装提示 （用于控制是否需要在安装前弹出，提示（5.0及以上））
     */
    public boolean showInstallDialogOffline() {
        return mCachePref.getBoolean(INSTALL_DIALOG_OFFLINE, false);
    }

    public boolean setInstallDialogOffline(boolean installDialogOffline) {
        return mCachePref.putBoolean(INSTALL_DIALOG_OFFLINE, installDialogOffline);
    }

    /**
     * 一天内需要显示安装提示的次数
     */
    public int getInstallDialogCount() {
        // Default 3 when the key is unset; the stored value is only the count, not any tracking of
        // the day.
        return mCachePref.getInt(INSTALL_DIALOG_COUNT, 3);
    }

    public boolean setInstallDialogCount(int installDialogCount) {
        return mCachePref.putInt(INSTALL_DIALOG_COUNT, installDialogCount);
    }

    public String getAdsWithChanneled() {
        // The raw string kept under adsWithChanneled; its empty default makes
        // needRequestAdWithChanneled refuse every non-empty channel.
        return mCachePref.getString(ADS_WITH_CHANNELED, "");
    }

    public boolean setAdsWithChanneled(String adsWithChanneled) {
        // The string is stored verbatim; braces, quotes and spacing are handled only when
        // needRequestAdWithChanneled reads it.
        return mCachePref.putString(ADS_WITH_CHANNELED, adsWithChanneled);
    }

    /**
     * 判断该类型广告是否打开
     *
     * @param videotype 3为直播，1为本地，5为点播
     * @return
     */
    public boolean canPlayAdvertByType(int videotype) {
        // Video types other than the three checked below leave the result false, so ads stay off
        // for them.
        boolean ret = false;
        if (videotype == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU) {
            ret = getOpenliveAds();
        } else if (videotype == SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_DOWNLOAD) {
            ret = getOpenlocalAds();
        } else if (videotype == SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_SOHU) {
            // TYPE_ONLIVE_VIDEO_SOHU is governed by the front-ads flag, the same one
            // needRequestOAD reads.
            ret = getOpenfrontAds();
        }
        return ret;
    }

    /**
     * The static instance is never cleared in this class, so it keeps the first Context for as
     * long as the class stays loaded.
     */
    private static Switch mInstance;
    /**
     * Set once in the constructor and shared by every getter and setter.
     */
    private CachePref mCachePref;
    private Context mContext;
}

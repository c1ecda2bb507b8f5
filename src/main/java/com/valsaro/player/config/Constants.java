package com.valsaro.player.config;

/**
 * sdk全局参数
 */
public class Constants {

    /**
     * 调试日志开关，由SohuPlayerSDK.changeDebugLog()打开
     */
    public static boolean DEBUG = false;

    /**
     * 平台号，"6"手机，"0"平板。只用字面量赋值（CdnUtils用==比较）。
     */
    public static String PLAT = "6";

    /**
     * 产品号，数字字符串
     */
    public static String POID = "16";

    /**
     * 搜狐视频客户端包名
     */
    public static String PACKAGENAME = "com.sohu.valsaro";

    /**
     * 渠道号，与合作方号相同
     */
    public static long CHANNELID = 130001;

    public static String QIANFAN_VERSION_NAME = "";

    public static String THRID_VERSION_NAME = "";

    /**
     * 合作方的dev参数
     */
    public static String SUB_PARTNER = "";

    /**
     * 退出播放时是否播放客户端中已下载的视频
     */
    public static final boolean PLAY_DOWNLOAD_INAPP = false;

    private static final String PARTNER = "130001";

    public static String getRealPartner() {
        return PARTNER;
    }

    public static String getSwitchPartner() {
        return PARTNER;
    }

    /**
     * 补上为空的参数，已设置的值保持不变，可重复调用。
     */
    public static void init() {
        if (PLAT == null) {
            PLAT = "6";
        }
        if (POID == null) {
            POID = "16";
        }
        if (PACKAGENAME == null) {
            PACKAGENAME = "com.sohu.valsaro";
        }
        if (QIANFAN_VERSION_NAME == null) {
            QIANFAN_VERSION_NAME = "";
        }
        if (THRID_VERSION_NAME == null) {
            THRID_VERSION_NAME = "";
        }
        if (SUB_PARTNER == null) {
            SUB_PARTNER = "";
        }
    }
}

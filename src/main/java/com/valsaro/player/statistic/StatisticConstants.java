/*
 * Holds the shared vocabulary for playback statistics: item-type codes, report base addresses, the
 * query-parameter names each report uses, and the enumerated values those parameters carry. Nested
 * classes group the constants by report. The parameter classes supply keys, and the value classes
 * (definitions, watch types, screen types, channel ids, action ids) supply what goes under them.
 * Every field is a public static final compile-time constant, so Java inlines it into the classes
 * that use it, and a changed value takes effect there only after those classes are recompiled.
 */
package com.valsaro.player.statistic;

/**
 * Declares no instance fields or methods, so callers reach everything through the class name and
 * its nested classes.
 */
public class StatisticConstants {
	
	public static final String CHAR_WHITE_SPACE = "";
	/**
	 * Item type codes say which kind of report a statistic belongs to. The values skip 4 and 5, so
	 * code that loops over them or sizes a table by the highest code must not assume a contiguous
	 * range from 0 to 7.
	 */
	public static final int ITEM_TYPE_USER_ACTION = 0;
	public static final int ITEM_TYPE_VIDEO_PLAY = 1;
	public static final int ITEM_TYPE_PLAY_QUALITY = 2;
	public static final int ITEM_TYPE_APPEND_USERS = 3;
	public static final int ITEM_TYPE_RTMP_USER_ACTION = 6;
	public static final int ITEM_TYPE_RTMP_VV = 7;
	/**
	 * Each base address ends with a question mark, so a query string is appended straight after it
	 * as key=value pairs joined by ampersands, with no leading separator.
	 */
	public static final String USER_ACTION_URL= "http://stats.example/mc.gif?";
	public static final String VIDEO_PLAY_URL= "http://stats.example/svv.gif?";
	public static final String APPEND_USERS_URL= "http://stats.example/sbd.gif?";
	public static final String PLAY_QUALITY_URL= "http://quality.example/caton/video/?";
	/**
	 * The RTMP user-action and video-play addresses pair with item types 6 and 7 by name only;
	 * nothing in this class links a code to its address.
	 */
	public static final String TYPE_RTMP_USER_ACTION_URL= "http://stats.example/mqfcc.gif?";
	public static final String TYPE_RTMP_VIDEO_PLAY_URL= "http://stats.example/mqfvv.gif?";
	/**
	 * Test addresses exist only for the user-action, video-play, append-users and play-quality
	 * reports; the two RTMP reports have no test counterpart in this class.
	 */
	public static final String TEST_USER_ACTION_URL= "http://stats-test.example/mobiledata_test/mcc/mc.gif?";
	public static final String TEST_VIDEO_PLAY_URL= "http://stats-test.example/mobiledata_test/svv/svv.gif?";
	public static final String TEST_APPEND_USERS_URL= "http://stats-test.example/mobiledata_test/sbd.gif?";
	public static final String TEST_PLAY_QUALITY_URL= "http://stats-test.example/mobiledata_test/caton/video/?";
	
	/**
	 * These are wire strings, not display text: HEART_BEAT travels as "caltime" and CLIENT_CLOSE
	 * as "cclose". Renaming a constant is harmless, but editing a value changes the event the
	 * server receives, and comparisons with equals are case-sensitive.
	 */
	public static class Msg{
		public static final String VIDEO_START = "videoStart";
		public static final String ERROR = "error";
		public static final String HEART_BEAT = "caltime"; // 心跳
		public static final String VIDEO_CLOSE = "vclose";
		public static final String CLIENT_CLOSE = "cclose";  //手动关闭
		public static final String VIDEO_ENDS = "videoends";
		public static final String BREAKOFF = "breakoff";
		public static final String PLAY_COUNT = "playCount";
	}
	// playTime=0:表示从开头播放.
	public static class PlayTime {
		/**
		 * Stored as text so it can be appended to a query string without conversion.
		 */
		public static final String DEFAULT = "0"; 
	}
	
	/**
	 * On-demand is 0, and the three live variants follow as 1 to 3.
	 */
	public static class LivePlayType {
		public static final int ON_DEMAND = 0;
		public static final int TV_LIVE = 1;
		public static final int SINGLE_LIVE = 2;
		public static final int VIDEO_SHOW = 3;
		
		/**
		 * Aliases ON_DEMAND instead of repeating 0, so DEFAULT follows ON_DEMAND if its value
		 * changes.
		 */
		public static final int DEFAULT = ON_DEMAND;
	}
	// Video definition param in statistic data.
	public static class VideoDefinition{
		/**
		 * Definition codes are not consecutive (0, 1, 21, 31), so they cannot serve as array
		 * indices or be stepped through by adding one. They are the values the comment on
		 * VideoViewParam.PARAM_VIDEO_DEFINITION lists for the "version" key.
		 */
		public static final int FLUENCY = 0;  // 流畅
		public static final int HIGH = 1;  // 高清
		public static final int SUPER = 21; // 超清
		public static final int ORIGINAL = 31;  // 原画质
		/**
		 * Because DEFAULT equals FLUENCY, an unspecified definition reports the lowest code, 0.
		 */
		public static final int DEFAULT = FLUENCY;
	}
	
	/**
	 * Source categories carried as lowercase strings; equals comparisons against them are
	 * case-sensitive.
	 */
	public static class VideoType {
		public static final String SOHU = "sohu";
		public static final String LOCAL = "local";
		public static final String THIRD = "third";
	}
	
	/**
	 * These are the two formats named in the comment on ActionParam.VALUE.
	 */
	public static class VideoStreamType {
		public static final String TYPE_M3U8 = "m3u8";
		public static final String TYPE_MP4 = "mp4";
	}
	
	/**
	 * Online is 1 and offline is 2, matching the comment on PARAM_WATCH_TYPE in VideoViewParam and
	 * RtmpPlayParam. There is no 0, so an int field left at its default holds no valid watch type
	 * until it is set.
	 */
	public static class WatchType {
		public static final int OFFLINE = 2;
		public static final int ONLINE = 1;
	}
	
	/**
	 * Player kind codes run from 0 to 2; SYSTEM is 0, which is also the value an unset int field
	 * holds.
	 */
	public static class PlayerType {
		public static final int SYSTEM = 0;
		public static final int SOHU = 1;
		public static final int OTHER = 2;
	}
	// 大屏或小屏
	public static class ScreenType {
		/**
		 * SMALL is 0 and FULL is 1, so an int field left at its default reads as the small screen.
		 */
		public static final int SMALL = 0;
		public static final int FULL = 1;
	}
	
	/**
	 * A boolean-like flag held as an int; a field left at its default of 0 reads as passive.
	 */
	public static class ActionProp {
		public static final int ACTIVE = 1; // active actions.
		public static final int PASSIVE = 0;  // passive actions.
	}
	/**
	 * 渠道id
	 * */
	public static class ChannelId {
		/**
		 * Channel ids are strings, so they are sent exactly as written. They are not listed in
		 * numeric order: SUBSCRIBE ("10002") comes after CACHED ("10006"), so check the whole
		 * class for a clash before adding an id.
		 */
		public static final String HOMEPAGE = "0";
		public static final String SEARCH = "10000";
		public static final String PLAY_HISTORY = "10001";
		public static final String COLLECT = "10003";
		public static final String UPLOAD = "10004";
		public static final String PUSH = "10005";
		public static final String CACHED = "10006";
		public static final String SUBSCRIBE = "10002";
		public static final String LIVE = "9002";
		/**
		 * USER_PLAY and AUTO_PLAY differ only in the sixth digit (2 against 1), so a one-character
		 * slip in either would report the other channel.
		 */
		public static final String USER_PLAY = "1300020001";
		public static final String AUTO_PLAY = "1300010001";
		public static final String VOICE_OF_CHINA = "10007";
		public static final String DEFAUT = "";
		public static final String UNDETERMINED = CHAR_WHITE_SPACE; // 无法确定.
		/**
		 * Like the pair above, these two ten-digit ids differ in a single digit, the sixth (4
		 * against 3).
		 */
		public static final String FROM_CACHE_VIDEO = "1000040001";
		public static final String FROM_LIVE = "1000030001";
	}
	
	/**
	 * Query keys for user-action reports, with Java names that mostly echo the wire strings
	 * (CHANNELID is "channelid"). RtmpActionParam declares the same 27 names with identical
	 * values, so either class builds the same request.
	 */
	public static class ActionParam {
		public static final  String TYPE = "type";
		public static final  String URL = "url";
		public static final  String MEMO = "memo";
		/** m3u8/mp4 */
		public static final  String VALUE = "value";
		public static final  String UID = "uid";
		public static final  String PASSPORT = "passport";
		public static final  String VID = "vid";
		public static final  String PLAYLISTID = "playlistid";
		/** 时间 */
		public static final  String TIME = "time";
		/** 业务-频道号 */
		public static final  String CHANNELID = "channelid";
		
		public static final  String ENTERID = "enterid";
		/** 栏目id */
		public static final  String CATECODE = "catecode";
		/** 1=有SIM卡, 0=无SIM卡 */
		public static final  String SIM = "sim";
		/** 厂商名称 */
		public static final  String MFO = "mfo";
		/** 机型 */
		public static final  String MFOV = "mfov";
		/** 终端平台 */
		public static final  String MTYPE = "mtype";
		/** 准备相关动作的动作id */
		public static final  String PREID = "preid";
		/** 不断变化的Id */
		public static final  String STARTID = "startid";
		/** 业务标志 */
		public static final  String PRO = "pro";
		/** 平台-操作系统 */
		public static final  String MOS = "mos";
		/** 平台-操作系统版本 */
		public static final  String MOSV = "mosv";
		/** 平台-应用名称 */
		public static final  String SITE = "site";
		/** 客户端版本 */
		public static final  String CV = "cv";
		/** 直播点播标识 */
		public static final  String LTYPE = "ltype";
		/** 新用户标识 */
		public static final  String NEWUSER = "newuser";
		/** 网络类型 */
		public static final  String WEBTYPE = "webtype";
		/**
		 * The same "tkey" key is declared by all six parameter classes in this file.
		 */
		public static final  String TKEY = "tkey";
	}
	
	/**
	 * Query keys for the append-users report. Several facts travel under different keys than in
	 * ActionParam: client version is "sver" here but "cv" there, and OS version is "sysver" here
	 * but "mosv" there. A value must therefore go under the key of the report being built.
	 */
	public static class AppendUsersParam{
		public static final String PARTNER = "partner";
		public static final String SUBPARTNER = "subpartner";
		public static final String PLAT = "plat";
		public static final String NETNAME = "netname";
		public static final String NETTYPE = "nettype";
		public static final String TKEY = "tkey";
		public static final String UNITTYPE = "unittype";
		public static final String GENTYPE = "gentype";
		public static final String UID = "uid";
		public static final String SVER = "sver";
		public static final String SYSVER = "sysver";
		public static final String MFO = "mfo";
		public static final String SIM = "sim";
		/**
		 * POID and PID are separate keys. "poid" is also the key of
		 * PlayQualityParam.PARAM_PQ_PRODUCT_ID.
		 */
		public static final String POID = "poid";
		public static final String PID = "pid";
		public static final String API_KEY = "api_key";
		public static final String IDFA = "idfa";
	}
	
	/**
	 * Action ids in the 20000 range. The sequence has gaps (20005, 20013 and 20039 are not
	 * declared), and no two constants share a value. A new id should take an unused number so it
	 * is not counted as an existing action.
	 */
	public static class RtmpActionId{
		public static final int ACTIONID_QIANFAN_INIT = 20000;
		public static final int ACTIONID_UNINSTALL_QIANFAN_APP = 20001;
		public static final int ACTIONID_INSTALL_QIANFAN_APP = 20002;
		public static final int ACTIONID_CLICK_BACK = 20003;
		public static final int ACTIONID_JUMP_FROM_HEAD = 20004;
		public static final int ACTIONID_RIGHT_SLIP = 20006;
		public static final int ACTIONID_CLICK_COMMENT = 20007;
		public static final int ACTIONID_SEND_COMMENT = 20008;
		public static final int ACTIONID_CLICK_GIFT = 20009;
		public static final int ACTIONID_CLICK_STARS = 20010;
		public static final int ACTIONID_SEND_STARS = 20011; 
		public static final int ACTIONID_CLICK_BACK_WHEN_ANCHOR_OUTLINE = 20012;
		public static final int ACTIONID_QUIET_DOWNLOAD_APK_BEGIN = 20014;
		public static final int ACTIONID_QUIET_DOWNLOAD_APK_COMPLETE = 20015;
		public static final int ACTIONID_CLICK_INSTALL_COMMENT = 20016;
		public static final int ACTIONID_CLICK_DOWNLOAD_COMPLETE_COMMENT = 20017;
		public static final int ACTIONID_INSTALL_SUCCESS_COMMENT = 20018;
		public static final int ACTIONID_JUMP_TO_APP_COMMENT = 20019;
		public static final int ACTIONID_CLICK_INSTALL_GIFT = 20020;
		public static final int ACTIONID_CLICK_DOWNLOAD_COMPLETE_GIFT = 20021;
		public static final int ACTIONID_INSTALL_SUCCESS_GIFT = 20022;
		public static final int ACTIONID_JUMP_TO_APP_GIFT = 20023;
		public static final int ACTIONID_CLICK_INSTALL_STARS = 20024;
		public static final int ACTIONID_CLICK_DOWNLOAD_COMPLETE_STARS = 20025;
		public static final int ACTIONID_INSTALL_SUCCESS_STARS = 20026;
		public static final int ACTIONID_JUMP_TO_APP_STARS = 20027;
		public static final int ACTIONID_LAUNCH_QF_SDK = 20028;
		public static final int ACTIONID_BIG_IMAGE_LIST_SHOW = 20029;
		public static final int ACTIONID_BIG_IMAGE_SEARCH_CLICK = 20030;
		public static final int ACTIONID_SMALL_IMAGE_LIST_SHOW = 20031;
		public static final int ACTIONID_SMALL_IMAGE_BACK_CLICK = 20032;
		public static final int ACTIONID_SMALL_IMAGE_SEARCH_CLICK = 20033;
		public static final int ACTIONID_SMALL_IMAGE_TAB_CLICK = 20034;
		public static final int ACTIONID_SEARCH_SHOW = 20035;
		public static final int ACTIONID_SEARCH_BACK_CLICK = 20036;
		public static final int ACTIONID_SEARCH_BUTTON_CLICK = 20037;
		public static final int ACTIONID_SEARCH_HISTORY_CLICK = 20038;
		public static final int ACTIONID_SEARCH_CLEAN_CLICK = 20040;
		public static final int ACTIONID_SHARE_CLICK = 20041;
	}
	
	/**
	 * Values start at 1, so an int left at its default of 0 names no dialog.
	 */
	public static class DialogFrom {
		public static final int COMMENT = 1;
		public static final int GIFT = 2;
		public static final int STARS = 3;
	}
	
	/**
	 * Action ids fall in three bands: 19001 to 19048, 19060 to 19076, and 35002 to 35018, each
	 * with gaps. None of them collides with RtmpActionId's 20000 range, and no two constants here
	 * share a value.
	 */
	public static class ActionId {
		public static final int ACTIONID_SERVER_OADCLIKED = 19001;// 开机广告点击
		public static final int ACTIONID_SERVER_PADCLIKED = 19002;// 暂停广告点击
		public static final int ACTIONID_SERVER_PADSHOW = 19003;// 暂停广告显示
		public static final int ACTIONID_SERVER_OADSHOW = 19004;// 开机广告显示
		public static final int ACTIONID_SOHUTV_NOTINSTALL = 19006;// 是否安装客户端，未安装
		public static final int ACTIONID_SOHUTV_INSTALL = 19007;// 是否安装客户端，已安装
		public static final int ACTIONID_LOCAL_SOHUTV_INSTALL = 19008;// 服务器广告，本地安装客户端试播
		public static final int ACTIONID_LOCAL_SOHUTV_INSTALL_CANCEL = 19009;// 服务器广告，本地安装客户端试播，取消
		public static final int ACTIONID_WAKEUP_SOHUTV = 19010;// 服务器广告，唤起客户端试播
		public static final int ACTIONID_PLAY_SOHUTV_INSTALL_REMAND = 19011;// 客户端试播时提醒安装
		public static final int ACTIONID_PLAY_SOHUTV_DOWNLOAD_SUCCESS = 19012;// 客户端试播时下载成功
		public static final int ACTIONID_BREAKPLAY_SOHUTV_PLAY = 19013;// 断点下载开始下载立即播放
		public static final int ACTIONID_BREAKPLAY_SOHUTV_INSTALL = 19014;// 断点下载提示安装
		public static final int ACTIONID_BREAKPLAY_SOHUTV_CANCEL = 19015;// 断点下载点击取消
		public static final int ACTIONID_BREAKPLAY_SOHUTV_DOWNLOADSUCCESS = 19016;// 断点下载成功
		public static final int ACTIONID_PLAYLOCAL_SOHUTV_DOWNLOADSUCCESS = 19019;// 点播播放时，下载成功
		public static final int ACTIONID_USING_SOHUTV_INSTALL = 19020;// 试播下载过程中点击客户端，已安装
		public static final int ACTIONID_USING_SOHUTV_NOTINSTALL = 19021;// 试播下载过程中点击客户端，未安装
		public static final int ACTIONID_PLAYVIDEO_INAPP_DETAIL = 19022;// 直接播放
		public static final int ACTIONID_PLAYVIDEO_INAPP_FULL = 19023;// 直接播放
		public static final int ACTIONID_SERVER_OAD_CLICK_DOWNLOADAPK_COMPLETE = 19024;
		public static final int ACTIONID_SERVER_PAD_CLICK_DOWNLOADAPK_COMPLETE = 19025;
		public static final int ACTIONID_SERVER_OAD_CLICK_PLAYVIDEO_INAPP = 19026;
		public static final int ACTIONID_SERVER_PAD_CLICK_PLAYVIDEO_INAPP = 19027;
		public static final int ACTIONID_INSTALLED_SOHUAPP_PLAYLOCAL = 19028;// 已安装播放影音
		public static final int ACTIONID_INSTALLED_SOHUAPP_SERVERAD = 19029;// 已安装启动不断点下载
		public static final int ACTIONID_INSTALLED_SOHUAPP_SILENCEDOWNLOAD = 19030;// 已安装静默下载完成弹出试播
		public static final int ACTIONID_INSTALLED_SOHUAPP_BREAKPLAY = 19031;// 已安装启动断点下载组件
		public static final int ACTIONID_NOTIFICATION_OPEN_APP = 19032;// 点击通知启动app
		public static final int ACTIONID_NOTIFICATION_OPEN_INSTALL = 19033;// 点击通知启动安装
		public static final int ACTIONID_NOTIFICATION_INSTALLED = 19034;// 通知提示安装
		public static final int ACTIONID_INSTALL_ONLINE_POSITIVE = 19035;// 在线无SIM卡提示用户继续下载
		public static final int ACTIONID_INSTALL_ONLINE_NEGATIVE = 19036;// 在线无SIM卡提示用户取消下载
		public static final int ACTIONID_INSTALL_ONLINE_COMPLETED = 19037;// 在线下载积极播放
		public static final int ACTIONID_INSTALL_OFFLINE_POSITIVE= 19038;// 离线无SIM卡提示用户继续下载
		public static final int ACTIONID_INSTALL_OFFLINE_NEGATIVE = 19039;// 离线无SIM卡提示用户取消下载
		public static final int ACTIONID_INSTALL_OFFLINE_COMPLETED = 19040;// 离线下载积极播放
		public static final int ACTIONID_DOWNLOAD_VIDEO_SILENCE_DOWNLOAD = 19041;// VideoView在播放时提示，点击静默下载
		public static final int ACTIONID_INSTALL_OFFLINE_DOWNLOAD_START = 19042;// VideoView在离线且无SIM卡时提示，点击静默下载
		public static final int ACTIONID_INSTALL_OFFLINE_DOWNLOAD_COMPLETED = 19043;// VideoView在离线且无SIM卡时提示，静默下载完成
		public static final int ACTIONID_INSTALL_ONLINE_DOWNLOAD_START = 19044;// VideoView在播放时提示，点击静默下载
		public static final int ACTIONID_INSTALL_ONLINE_DOWNLOAD_COMPLETED = 19045;// VideoView在线时提示，静默下载完成
		public static final int ACTIONID_USEAPI_GETAPKPATH = 19046;// VideoView在播放时提示，点击使用api主动获取apk下载路径
		public static final int ACTIONID_APK_DOWNLOAD_COMPLETED = 19047;// 使用api主动获取apk下载路径成功后，VideoView在播放时提示，点击静默下载
		public static final int ACTIONID_APK_DOWNLOAD_COMPLETED_LISTENER = 19048;// 使用api主动获取apk下载路径成功后，VideoView在播放时提示，点击静默下载后监听下载完成情况
		
		/**
		 * This block is out of numeric order: 19063 to 19076 come first and 19060 to 19062 follow
		 * at its end, so the whole block has to be read to find a free number.
		 */
		public static final int ACTION_SERVICE_DOWNLOAD_SO_START = 19063;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_FAILED = 19064;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_EMPTY_URL = 19065;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_ERROR_CODE = 19066;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_SUCCESS = 19067;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_UNZIP_SUCCESS = 19068;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_UNZIP_FAILED = 19069;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_CHECK_EXIT = 19070;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_CHECK_NO_EXIT = 19071;
		public static final int ACTION_DOWNLOAD_SO_PLAYING_SUCCESS = 19072;
		public static final int ACTION_DOWNLOAD_SO_PLAYING_FAILED = 19073;
		public static final int ACTION_SERVICE_DOWNLOAD_SO_UNZIP_MD5_ERROR = 19074;
		public static final int ACTION_PLAYINFO_EMPTY = 19075;// 点播信息为空
		public static final int ACTION_SERVICE_DOWNLOAD_SO_302_NO_URL = 19076;// 302状态没有下载地址
		public static final int ACTION_PLAYER_USED = 19060;
		public static final int ACTION_LOAD_SERVICE_SO = 19061;
		public static final int ACTION_LOAD_ASSETS_SO = 19062;
		
		/**
		 * The 35xxx band leaves 35005, 35009, 35011, 35016 and 35017 undeclared.
		 */
		public static final int ACTIONID_SDK_INIT = 35002;
		public static final int ACTIONID_SDK_PLAY = 35003;
		public static final int ACTIONID_SDK_PAUSE = 35004;
		public static final int ACTIONID_SDK_NEXT = 35006;
		public static final int ACTIONID_SDK_NEXT_AUTOPLAY = 35007;
		public static final int ACTIONID_SDK_PLAY_SOHUOAD = 35008;
		public static final int ACTIONID_SDK_CHANGE_DEFINITION = 35010;
		public static final int ACTIONID_SDK_DOWNLOAD = 35012;
		public static final int ACTIONID_SDK_FASTFORWARD = 35013;
		public static final int ACTIONID_SDK_FASTBACKWARD = 35014;
		public static final int ACTIONID_SDK_SEEKTO = 35015;
		public static final int ACTIONID_SDK_PLAY_SOHUPAD = 35018;
	}
	
	/**
	 * Query keys for the play-quality report. Its "version" key shares its string with
	 * VideoViewParam.PARAM_VIDEO_DEFINITION, so the meaning of "version" depends on which report
	 * carries it.
	 */
	public static class PlayQualityParam {
		public static final String  PARAM_PQ_UID = "uid";
		public static final String  PARAM_PQ_VID= "vid";
		public static final String  PARAM_PQ_TKEY= "tkey";
		public static final String  PARAM_PQ_VERSION= "version";
		public static final String  PARAM_PQ_PLATFORM= "plat";
		public static final String  PARAM_PQ_CLIENT_VERSION= "sver";
		public static final String  PARAM_PQ_OTHER= "other";
		public static final String  PARAM_PQ_DURATION= "duration";
		public static final String  PARAM_PQ_BUFFER_NUM= "buffernm";
		/**
		 * Network type goes out as "net" here, while ActionParam and VideoViewParam use "webtype"
		 * and AppendUsersParam uses "nettype".
		 */
		public static final String  PARAM_PQ_NETWORK_TYPE= "net";
		public static final String  PARAM_PQ_OPERATING_SYSTEM= "os";
		public static final String  PARAM_PQ_OPERATING_SYSTEM_VERSION= "sysver";
		/**
		 * Device model is "pn" in this report but "mfov" in the action and video-view keys.
		 */
		public static final String  PARAM_PQ_MODEL= "pn";
		public static final String  PARAM_PQ_VTYPE="vtype";
		public static final String  PARAM_PQ_HTTPCODE="httpcode";
		
		public static final String  PARAM_PQ_ERROR="error";
		public static final String  PARAM_PQ_ISP2P="isp2p";
		public static final String  PARAM_PQ_LTYPE="ltype";
		public static final String  PARAM_PQ_CTTIME="cttime";
		public static final String  PARAM_PQ_CDNFILE="cdnFile";
		public static final String  PARAM_PQ_DUFILE="duFile";
		public static final String  PARAM_PQ_CDNID="cdnid";
		public static final String  PARAM_PQ_CDNIP="cdnip";
		public static final String  PARAM_PQ_CODE = "code";
		public static final String  PARAM_PQ_TIME = "time";
		public static final String  PARAM_PQ_PLAYID = "playid";
		/**
		 * The album id is sent as "sid" here, whereas VideoViewParam sends it as "playlistid".
		 */
		public static final String  PARAM_PQ_ALBUM_ID = "sid";
		public static final String  PARAM_PQ_CLIENTIP = "clientip";
		public static final String  PARAM_PQ_PLAYMODE = "playmode";
		public static final String  PARAM_PQ_PRODUCT_ID = "poid";
		public static final String  PARAM_PQ_TIP = "tip";
		public static final String  PARAM_PQ_STARTID= "startid";
		public static final String  PARAM_PQ_CATECODE= "catecode";
		
		/**
		 * PARAM_PQ_CATON_TIME ("ct") and PARAM_PQ_CTTIME ("cttime") are separate keys; using the
		 * wrong constant files the value under a different field.
		 */
		public static final String  PARAM_PQ_CATON_TIME = "ct";
		
	}
	
	/**
	 * Query keys for the video-play report. The Java names are descriptive and differ from the
	 * wire strings: PARAM_DEVICE_ID is "uid" and PARAM_PARTNER_NO is "channelid". RtmpPlayParam
	 * repeats every key string one for one.
	 */
	public static class VideoViewParam {
		public static final  String PARAM_VIDEO_TYPE = "type";
		public static final  String PARAM_VIDEO_URL = "url";
		public static final  String PARAM_EXTRA_INFO = "memo";
		public static final  String PARAM_MSG = "msg";
		public static final  String PARAM_PLAYER_TYPE = "playmode";
		public static final  String PARAM_DEVICE_ID = "uid";
		public static final  String PARAM_PASSPORT = "passport";
		public static final  String PARAM_VIDEO_ID = "vid";
		public static final  String PARAM_PLAY_ID = "playid";
		public static final  String PARAM_ALBUM_ID = "playlistid";
		/** 时间 */
		public static final  String PARAM_START_TIME= "time";
		/** 业务-频道号 */
		public static final  String PARAM_PARTNER_NO = "channelid";
		/**
		 * The keys "channeled" and "channelid" differ by one letter, but they are separate
		 * parameters.
		 */
		public static final  String PARAM_CHANNEL_ED = "channeled";
		
		/**
		 * Besides the entry id, this class has two category keys: PARAM_CATEGORY_ID sends
		 * "cateid", and PARAM_GLOBLE_CATEGORY_CODE further down sends "catecode". A request may
		 * carry both as separate fields.
		 */
		public static final  String PARAM_ENTER_ID= "enterid";
		/** 栏目id */
		public static final  String PARAM_CATEGORY_ID= "cateid";
		/** 1=有SIM卡, 0=无SIM卡 */
		public static final  String PARAM_HAS_SIM = "sim";
		/** 厂商名称 */
		public static final  String PARAM_MANUFACTURER= "mfo";
		/** 机型 */
		public static final  String PARAM_MODEL = "mfov";
		/** 终端平台 */
		public static final  String PARAM_PLATFORM= "mtype";
		/** 准备相关动作的动作id */
		public static final  String PARAM_PARENT_ACTION_ID= "preid";
		/** 不断变化的Id */
		public static final  String PARAM_START_ID = "startid";
		/** 业务标志 */
		public static final  String PARAM_PRODUCT_ID= "pro";
		/** 平台-操作系统 */
		public static final  String PARAM_OPERATING_SYSTEM = "mos";
		/** 平台-操作系统版本 */
		public static final  String PARAM_OPERATING_SYSTEM_VERSION = "mosv";
		/** 平台-应用名称 */
		public static final  String PARAM_SITE= "site";
		/** 客户端版本 */
		public static final  String PARAM_CLIENT_VERSION= "cv";
		/** 直播点播标识 */
		public static final  String PARAM_LIVE_PLAY_TYPE= "ltype";
		/** 新用户标识 */
		public static final  String PARAM_IS_NEW_USER= "newuser";
		/** 观看类型(1:在线, 2:离线) */
		public static final  String PARAM_WATCH_TYPE= "wtype";
		
		/**
		 * Shares the "version" key with PlayQualityParam.PARAM_PQ_VERSION, so what "version" means
		 * depends on which report carries it.
		 */
		public static final String  PARAM_VIDEO_DEFINITION = "version"; //视频清晰度大类(0: 流畅，1: 高清，21: 超清， 31:原画质)
		public static final String  PARAM_VIDEO_DURATION = "td";        //视频时长
		/**
		 * The "playtime" key is separate from the "time" key of PARAM_START_TIME; PlayTime.DEFAULT
		 * supplies "0" for it.
		 */
		public static final String  PARAM_PLAY_TIME = "playtime";
		
		public static final String  PARAM_LOCATION = "loc";
		
		public static final String  PARAM_PRODUCTION_COMPANY= "company";
		/**
		 * Holds a ScreenType code, 0 for small or 1 for full.
		 */
		public static final String  PARAM_SCREEN_TYPE = "screen";
		public static final String  PARAM_LANGUAGE= "language";
		
		public static final String  PARAM_AREA = "area";
		
		public static final String  PARAM_NETWORK_TYPE = "webtype";
		
		/** 栏目 */
		public static final String  PARAM_GLOBLE_CATEGORY_CODE = "catecode";
		public static final String PARAM_TKEY="tkey";
	}
	
	/**
	 * The same keys as VideoViewParam, one for one. Neither class refers to the other, so a key
	 * changed in one must be changed in both to keep the two reports aligned.
	 */
	public static class RtmpPlayParam {
		public static final  String PARAM_VIDEO_TYPE = "type";
		public static final  String PARAM_VIDEO_URL = "url";
		public static final  String PARAM_EXTRA_INFO = "memo";
		public static final  String PARAM_MSG = "msg";
		public static final  String PARAM_PLAYER_TYPE = "playmode";
		public static final  String PARAM_DEVICE_ID = "uid";
		public static final  String PARAM_PASSPORT = "passport";
		public static final  String PARAM_VIDEO_ID = "vid";
		public static final  String PARAM_PLAY_ID = "playid";
		public static final  String PARAM_ALBUM_ID = "playlistid";
		/** 时间 */
		public static final  String PARAM_START_TIME= "time";
		/** 业务-频道号 */
		public static final  String PARAM_PARTNER_NO = "channelid";
		/**
		 * Named PARAM_CHANNEL_ID here but PARAM_CHANNEL_ED in VideoViewParam. Both send
		 * "channeled", not the "channelid" of PARAM_PARTNER_NO.
		 */
		public static final  String PARAM_CHANNEL_ID = "channeled";
		
		public static final  String PARAM_ENTER_ID= "enterid";
		/** 栏目id */
		public static final  String PARAM_CATEGORY_ID= "cateid";
		/** 1=有SIM卡, 0=无SIM卡 */
		public static final  String PARAM_HAS_SIM = "sim";
		/** 厂商名称 */
		public static final  String PARAM_MANUFACTURER= "mfo";
		/** 机型 */
		public static final  String PARAM_MODEL = "mfov";
		/** 终端平台 */
		public static final  String PARAM_PLATFORM= "mtype";
		/** 准备相关动作的动作id */
		public static final  String PARAM_PARENT_ACTION_ID= "preid";
		/** 不断变化的Id */
		public static final  String PARAM_START_ID = "startid";
		/** 业务标志 */
		public static final  String PARAM_PRODUCT_ID= "pro";
		/** 平台-操作系统 */
		public static final  String PARAM_OPERATING_SYSTEM = "mos";
		/** 平台-操作系统版本 */
		public static final  String PARAM_OPERATING_SYSTEM_VERSION = "mosv";
		/** 平台-应用名称 */
		public static final  String PARAM_SITE= "site";
		/** 客户端版本 */
		public static final  String PARAM_CLIENT_VERSION= "cv";
		/** 直播点播标识 */
		public static final  String PARAM_LIVE_PLAY_TYPE= "ltype";
		/** 新用户标识 */
		public static final  String PARAM_IS_NEW_USER= "newuser";
		/** 观看类型(1:在线, 2:离线) */
		public static final  String PARAM_WATCH_TYPE= "wtype";
		
		public static final String  PARAM_VIDEO_DEFINITION = "version"; //视频清晰度大类(0: 流畅，1: 高清，21: 超清， 31:原画质)
		public static final String  PARAM_VIDEO_DURATION = "td";        //视频时长
		public static final String  PARAM_PLAY_TIME = "playtime";
		
		public static final String  PARAM_LOCATION = "loc";
		
		public static final String  PARAM_PRODUCTION_COMPANY= "company";
		public static final String  PARAM_SCREEN_TYPE = "screen";
		public static final String  PARAM_LANGUAGE= "language";
		
		public static final String  PARAM_AREA = "area";
		
		public static final String  PARAM_NETWORK_TYPE = "webtype";
		
		/** 栏目 */
		public static final String  PARAM_GLOBLE_CATEGORY_CODE = "catecode";
		/**登录token*/
		public static final String PARAM_TKEY="tkey";
		
		
	}
	
	/**
	 * Repeats ActionParam's 27 keys with identical values, and only adds the login-token note on
	 * TKEY. Keep both classes in step when a key changes.
	 */
	public static class RtmpActionParam {
		public static final  String TYPE = "type";
		public static final  String URL = "url";
		public static final  String MEMO = "memo";
		/** m3u8/mp4 */
		public static final  String VALUE = "value";
		public static final  String UID = "uid";
		public static final  String PASSPORT = "passport";
		public static final  String VID = "vid";
		public static final  String PLAYLISTID = "playlistid";
		/** 时间 */
		public static final  String TIME = "time";
		/** 业务-频道号 */
		public static final  String CHANNELID = "channelid";
		
		public static final  String ENTERID = "enterid";
		/** 栏目id */
		public static final  String CATECODE = "catecode";
		/** 1=有SIM卡, 0=无SIM卡 */
		public static final  String SIM = "sim";
		/** 厂商名称 */
		public static final  String MFO = "mfo";
		/** 机型 */
		public static final  String MFOV = "mfov";
		/** 终端平台 */
		public static final  String MTYPE = "mtype";
		/** 准备相关动作的动作id */
		public static final  String PREID = "preid";
		/** 不断变化的Id */
		public static final  String STARTID = "startid";
		/** 业务标志 */
		public static final  String PRO = "pro";
		/** 平台-操作系统 */
		public static final  String MOS = "mos";
		/** 平台-操作系统版本 */
		public static final  String MOSV = "mosv";
		/** 平台-应用名称 */
		public static final  String SITE = "site";
		/** 客户端版本 */
		public static final  String CV = "cv";
		/** 直播点播标识 */
		public static final  String LTYPE = "ltype";
		/** 新用户标识 */
		public static final  String NEWUSER = "newuser";
		/** 网络类型 */
		public static final  String WEBTYPE = "webtype";
		/**登录token*/
		public static final String TKEY="tkey";
	}
	
	
}

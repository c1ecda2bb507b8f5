package com.valsaro.player.config;

import android.content.Context;

import com.valsaro.player.util.CachePref;
import com.valsaro.player.util.TaskExecutor;

/**
 * sdk本地保存的数据，按名称读写，存放在CachePref中。
 * 键名不能与Switch的开关键名重复。
 */
public class PreferencesUtil {
    private static final String KEY_UID = "pref_uid";
    private static final String KEY_SDK_VERSION = "pref_sdkVersion";
    private static final String KEY_SO_VERSION = "pref_soVersion";
    private static final String KEY_SC_LASTACCESS_TIME = "pref_scLastaccessTime";
    private static final String KEY_QIANFAN_SWITCH_LASTACCESS_TIME = "pref_qianfanSwitchLastaccessTime";
    private static final String KEY_USERLIMIT_LASTACCESS_TIME = "pref_userlimitLastaccessTime";
    private static final String KEY_CHECKAPP_LASTACCESS_TIME = "pref_checkappLastaccessTime";
    private static final String KEY_NOTIFICATION_LAST_CHECK = "pref_notificationLastCheck";
    private static final String KEY_INSTALL_DIALOG_LASTACCESS = "pref_installDialogLastaccess";
    private static final String KEY_INSTALL_DIALOG_COUNT = "pref_installDialogCount";
    private static final String KEY_DOWNLOAD_SOHU_TOTAL_VV = "pref_downloadSohuTotalVv";
    private static final String KEY_DOWNLOAD_SOHU_RANDOM_NUMBER = "pref_downloadSohuRandomNumber";
    private static final String KEY_LAST_PLAY_SERVEROAD_TIME = "pref_lastPlayServeroadTime";
    private static final String KEY_PLAY_SERVEROAD_COUNT_ONEDAY = "pref_playServeroadCountOneday";
    private static final String KEY_LAST_SEND_APPENDUSERS = "pref_lastSendAppendusers";
    private static final String KEY_LAST_CHECK_TIMESTAMP_INSTALL_APK = "pref_lastCheckTimestampInstallApk";
    private static final String KEY_DOWNLOAD_POOL_SIZE = "pref_downloadPoolSize";

    private static PreferencesUtil mInstance;
    private CachePref mCachePref;

    private PreferencesUtil(Context context) {
        mCachePref = CachePref.getInstance(context);
    }

    public static synchronized PreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesUtil(context);
        }
        return mInstance;
    }

    public String getUid() {
        return mCachePref.getString(KEY_UID, "");
    }

    public boolean setUid(String uid) {
        return mCachePref.putString(KEY_UID, uid);
    }

    public int getSdkVersion() {
        return mCachePref.getInt(KEY_SDK_VERSION, 0);
    }

    public boolean setSdkVersion(int version) {
        return mCachePref.putInt(KEY_SDK_VERSION, version);
    }

    public int getSoVersion() {
        return mCachePref.getInt(KEY_SO_VERSION, 0);
    }

    public boolean setSoVersion(int version) {
        return mCachePref.putInt(KEY_SO_VERSION, version);
    }

    /**
     * 开关上次获取时间，未获取过时为-1
     */
    public long getScLastaccessTime() {
        return mCachePref.getLong(KEY_SC_LASTACCESS_TIME, -1);
    }

    public boolean setScLastaccessTime(long time) {
        return mCachePref.putLong(KEY_SC_LASTACCESS_TIME, time);
    }

    public long getQianfanSwitchLastaccessTime() {
        return mCachePref.getLong(KEY_QIANFAN_SWITCH_LASTACCESS_TIME, -1);
    }

    public boolean setQianfanSwitchLastaccessTime(long time) {
        return mCachePref.putLong(KEY_QIANFAN_SWITCH_LASTACCESS_TIME, time);
    }

    public long getUserlimitLastaccessTime() {
        return mCachePref.getLong(KEY_USERLIMIT_LASTACCESS_TIME, -1);
    }

    public boolean setUserlimitLastaccessTime(long time) {
        return mCachePref.putLong(KEY_USERLIMIT_LASTACCESS_TIME, time);
    }

    public long getCheckappLastaccessTime() {
        return mCachePref.getLong(KEY_CHECKAPP_LASTACCESS_TIME, -1);
    }

    public boolean setCheckappLastaccessTime(long time) {
        return mCachePref.putLong(KEY_CHECKAPP_LASTACCESS_TIME, time);
    }

    public long getNotificationLastCheck() {
        return mCachePref.getLong(KEY_NOTIFICATION_LAST_CHECK, 0);
    }

    public boolean setNotificationLastCheck(long time) {
        return mCachePref.putLong(KEY_NOTIFICATION_LAST_CHECK, time);
    }

    public long getInstallDialogLastaccess() {
        return mCachePref.getLong(KEY_INSTALL_DIALOG_LASTACCESS, 0);
    }

    public boolean setInstallDialogLastaccess(long time) {
        return mCachePref.putLong(KEY_INSTALL_DIALOG_LASTACCESS, time);
    }

    public int getInstallDialogCount() {
        return mCachePref.getInt(KEY_INSTALL_DIALOG_COUNT, 0);
    }

    public boolean setInstallDialogCount(int count) {
        return mCachePref.putInt(KEY_INSTALL_DIALOG_COUNT, count);
    }

    public int getDownloadSohuTotalVv() {
        return mCachePref.getInt(KEY_DOWNLOAD_SOHU_TOTAL_VV, 0);
    }

    public boolean setDownloadSohuTotalVv(int vv) {
        return mCachePref.putInt(KEY_DOWNLOAD_SOHU_TOTAL_VV, vv);
    }

    /**
     * 0表示需要重新生成
     */
    public int getDownloadSohuRandomNumber() {
        return mCachePref.getInt(KEY_DOWNLOAD_SOHU_RANDOM_NUMBER, 0);
    }

    public boolean setDownloadSohuRandomNumber(int number) {
        return mCachePref.putInt(KEY_DOWNLOAD_SOHU_RANDOM_NUMBER, number);
    }

    public long getLastPlayServeroadTime() {
        return mCachePref.getLong(KEY_LAST_PLAY_SERVEROAD_TIME, 0);
    }

    public boolean setLastPlayServeroadTime(long time) {
        return mCachePref.putLong(KEY_LAST_PLAY_SERVEROAD_TIME, time);
    }

    public int getPlayServeroadCountOneday() {
        return mCachePref.getInt(KEY_PLAY_SERVEROAD_COUNT_ONEDAY, 0);
    }

    public boolean setPlayServeroadCountOneday(int count) {
        return mCachePref.putInt(KEY_PLAY_SERVEROAD_COUNT_ONEDAY, count);
    }

    public long getLastSendAppendusers() {
        return mCachePref.getLong(KEY_LAST_SEND_APPENDUSERS, 0);
    }

    public boolean setLastSendAppendusers(long day) {
        return mCachePref.putLong(KEY_LAST_SEND_APPENDUSERS, day);
    }

    public long getLastCheckTimestampInstallApk() {
        return mCachePref.getLong(KEY_LAST_CHECK_TIMESTAMP_INSTALL_APK, 0);
    }

    public boolean setLastCheckTimestampInstallApk(long day) {
        return mCachePref.putLong(KEY_LAST_CHECK_TIMESTAMP_INSTALL_APK, day);
    }

    public int getDownloadPoolSize() {
        return mCachePref.getInt(KEY_DOWNLOAD_POOL_SIZE, TaskExecutor.DOWNLOAD_POOL_SIZ);
    }

    public boolean setDownloadPoolSize(int size) {
        return mCachePref.putInt(KEY_DOWNLOAD_POOL_SIZE, size);
    }
}

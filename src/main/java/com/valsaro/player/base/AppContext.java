/*
 * Holds the process-wide Context and runs one-time setup for the player library. init() replaces
 * the singleton and calls _init(). _init() sets Constants.PLAT and PACKAGENAME, may start a
 * service in the package named by PACKAGENAME, probes player support, starts the black-list
 * lookup, sends first-start logs at most once per process, and initializes RtmpSDK. getContext()
 * is the access point for other classes and throws until init() has run. checkSohuAppExit and
 * updateUserLimit run on TaskExecutor and compare a saved preference timestamp with EXPIRED_TIME,
 * so their work runs at most once per 24 hours.
 */
package com.valsaro.player.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.net.entity.UserLimit;
import com.valsaro.player.net.protocol.UserLimitProtocol;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.MyException;
import com.valsaro.player.util.TaskExecutor;
import com.valsaro.rtmp.api.RtmpSDK;

public class AppContext {
    private static final String TAG = "AppContext";
    
    // 过期时间
    private static long EXPIRED_TIME = 24 * 60 * 60 * 1000;
    /**
     * The process name that isSohuNewsProcess compares against. Only inside a process of this name
     * does _init() send the first-start logs.
     */
    private static final String SOHU_NEWS_PACKAGE_NAME = "com.sohu.newsclient";

    private static AppContext mInstance = null;
    /**
     * Static, so it survives repeated init() calls in the same process and limits the first-start
     * logs to one send per process.
     */
    private static boolean hasSendLog = false;
    
    private Context mContext = null;
    
    private UserLimit userLimit = new UserLimit();
    
    /**
     * Set only when the wake-up service start did not throw. sendWakeupApp logs the event once and
     * then clears the flag.
     */
    private boolean hasWakup = false;

    private AppContext() {
    }

    /**
     * Each call builds a fresh instance, which discards the earlier userLimit and hasWakup values.
     * The synchronized keyword only serializes init() calls against each other.
     */
    synchronized public static void init(Context context) {
        LogManager.d(TAG, "AppContext init() --- packageName = " + context.getPackageName());
        
        mInstance = new AppContext();
        mInstance.mContext = context;
        mInstance._init();
    }
    
    private void _init() {
        LogManager.d(TAG, " _init()-start");
        // updatePlat must run before sendBroadcastForApp, because the wake-up intent targets
        // Constants.PACKAGENAME, which updatePlat sets. updatePlat also needs mContext, which
        // init() assigns before calling _init().
        updatePlat();
        sendBroadcastForApp(mContext);
        initPlayer();
        initBlackList();

        LogManager.d(TAG,  " hasSendLog = " + hasSendLog);
        // Both conditions must hold: no earlier send in this process, and the current process name
        // matches SOHU_NEWS_PACKAGE_NAME.
        if (!hasSendLog && isSohuNewsProcess(mContext)) {
            hasSendLog = true;
            LogManager.d(TAG, " send append log");
            // NOTE: 应用首次启动发送一条log
            StatisticHelper.sendAppendUsersLog();
            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_INIT, "", "", "");
        }

        LogManager.d(TAG, " _init()-middle");
        RtmpSDK.init(mContext);
        LogManager.d(TAG, " _init()-end");
    }
    
    /**
     * 进程是否是搜狐新闻进程
     */
    public static boolean isSohuNewsProcess(Context context) {
        // Finds this process's name by matching its pid in the running-process list. Any exception
        // leaves the name empty, and the method then returns false.
        String curProcessName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    curProcessName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
        }
        LogManager.d(TAG,  " curProcessName = " + curProcessName);
        return !TextUtils.isEmpty(curProcessName) && curProcessName.equals(SOHU_NEWS_PACKAGE_NAME) ;
    }
    
    private void initPlayer() {
        // 这里初始化搜狐播放器
        boolean isSurport = PlayerlibManager.getInstance().isSurportSohuPlayer();
        
        LogManager.d(TAG, "SohuPlayer isSurport = " + isSurport);
    }
    
    // 修改平台，当app运行在phone上时，全局设置为phone，
    // 当app运行在ipad上时，全局设置为ipad
    private void updatePlat() {
        // Large or xlarge screens count as tablets. PLAT becomes "0"
        // for tablets and "6" otherwise.
        boolean xlarge = ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean isTablet = xlarge || large;
        LogManager.d(TAG, "jdoe this device is tablet = " + isTablet);
        // PACKAGENAME is chosen from the same isTablet flag as PLAT, so the two constants change
        // together.
        Constants.PLAT = isTablet ? "0" : "6";
        Constants.PACKAGENAME =  isTablet ? "com.sohu.tv" : "com.sohu.valsaro";
        LogManager.d(TAG, "jdoe PLAT = " + Constants.PLAT);
        LogManager.d(TAG, "jdoe PACKAGENAME = " + Constants.PACKAGENAME);
    }

    private void initBlackList() {
        PlayerBlackList.getInstance().startSearchBlack("1.1.0");
    }

    /**
     * Returns early unless the context is non-null, SohuAppUtil detects the app, and the Switch
     * setting asks for a wake-up. An exception from startService is swallowed and leaves hasWakup
     * false.
     */
    private void sendBroadcastForApp(Context context) {
        if (context == null) {
            return;
        }
        if (!SohuAppUtil.isValsaRoExistWithoutVC()) {
            return;
        }
        if (Switch.getInstance(context).getNeedAwakeAPP()) {
            try {
                Intent i = new Intent();
                i.setAction("android.intent.action.VIEW");
                String data = "svaction://action.cmd?openservice://open_refer=1012";
                i.setData(Uri.parse(data));
                i.setPackage(Constants.PACKAGENAME);
                mContext.startService(i);
                hasWakup = true;
            } catch (Exception e) {
            }
        }
    }
    
    public void sendWakeupApp() {
        if (hasWakup) {
            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_WAKEUP_SOHUTV, "", "", "");
            hasWakup = false;
        }
    }

    /**
     * Runs off the calling thread. A negative stored time, or one older than EXPIRED_TIME,
     * triggers the install check. For example, with a time saved 25 hours ago the check runs and
     * the timestamp is refreshed; with one saved 3 hours ago nothing happens.
     */
    public void checkSohuAppExit(final Context context) {
        TaskExecutor.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {
                long lastAccessTime = PreferencesUtil.getInstance(context).getCheckappLastaccessTime();

                if (lastAccessTime < 0 || System.currentTimeMillis() - lastAccessTime > EXPIRED_TIME) {
                    boolean exit = SohuAppUtil.isValsaRoExistWithoutVC();
                    StatisticHelper.sendUserActionLog(exit ? StatisticConstants.ActionId.ACTIONID_SOHUTV_INSTALL : StatisticConstants.ActionId.ACTIONID_SOHUTV_NOTINSTALL, "", "", "");
                    PreferencesUtil.getInstance(context).setCheckappLastaccessTime(
                            System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * getServiceInfo throwing NameNotFoundException is how a missing LogService declaration is
     * detected. That case is logged and turned into a MyException.
     */
    private void checkLogServiceExit() {
        LogManager.e(TAG, "checkLogServiceExit");
        try {
            PackageManager pcInfo = mContext.getPackageManager();
            ServiceInfo sInfo = pcInfo.getServiceInfo(new ComponentName(mContext,
                        "com.valsaro.player.statistic.LogService"), PackageManager.GET_SERVICES);
            sInfo.toString();
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e("AppContext", "NameNotFoundException com.valsaro.player.statistic.LogService");
            Log.e("AppContext",
                    "U should regist 'com.valsaro.player.statistic.LogService' in ur androidManifest.xml!");
            throw new MyException(
                    "U should regist 'com.valsaro.player.statistic.LogService' in ur androidManifest.xml!");
        }
    }

    /**
     * Returns null before init(); unlike getContext(), it does not throw.
     */
    public static AppContext getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        if (mInstance == null || mInstance.mContext == null) {
            Log.e("AppContext", "U should use SohuPlayerSDK.init(context) first");
            throw new MyException("U should use SohuPlayerSDK.init(context) first");
        } 
        return mInstance.mContext;
    }

    /**
     * Unlike checkSohuAppExit, the timestamp is saved only when a positive area code comes back,
     * so a failed or zero result is retried on the next call. userLimit is replaced by whatever
     * request() returned, including null.
     */
    public void updateUserLimit(final Context context) {
        LogManager.d(TAG, "updateUserLimit");
        TaskExecutor.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {
                long lastAccessTime = PreferencesUtil.getInstance(context)
                        .getUserlimitLastaccessTime();
                if (lastAccessTime < 0 || System.currentTimeMillis() - lastAccessTime > EXPIRED_TIME) {
                    LogManager.d(TAG, "updateUserLimit request");
                    UserLimitProtocol userLimitProtocol = new UserLimitProtocol(context);
                    userLimit = userLimitProtocol.request();
                    if (userLimit != null && userLimit.getAreacode() > 0) {
                        LogManager.d(TAG, "userLimit.getAreacode()=" + userLimit.getAreacode());
                        PreferencesUtil.getInstance(context).setUserlimitLastaccessTime(
                                System.currentTimeMillis());
                    }
                }
            }
        });
    }

    /**
     * Written from the TaskExecutor task in updateUserLimit. Until that task finishes, callers get
     * the UserLimit created with this instance or the result of an earlier request.
     */
    public UserLimit getUserLimit() {
        return userLimit;
    }
}

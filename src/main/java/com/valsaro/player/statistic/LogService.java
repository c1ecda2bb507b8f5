/*
 * Runs as a started Android service that takes statistic items from intents and either stores them
 * through per-type Storage objects under the app's files/logger directory or, for items that ask
 * for it, sends them at once by HTTP GET on the TaskExecutor. A separate SendThread drains stored
 * files one at a time, picking the file whose name parses to the largest number, sending each line
 * as a URL and rewriting only the failed lines under the same name. Storages are looked up by item
 * type when saving and by file suffix when sending. Intents carrying a non-zero notify type skip
 * logging and go to NotifyManager. LogStatistic counts received, saved, sent and failed items and
 * broadcasts a snapshot when a send pass ends.
 */
package com.valsaro.player.statistic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.sohu.android.plugin.app.PluginService;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.net.entity.NotificationDetail;
import com.valsaro.player.sohuvideoapp.NotifyManager;
import com.valsaro.player.statistic.storage.AppendUserStorage;
import com.valsaro.player.statistic.storage.PlayQualityStorage;
import com.valsaro.player.statistic.storage.RtmpUserActionStorage;
import com.valsaro.player.statistic.storage.RtmpVVStorage;
import com.valsaro.player.statistic.storage.Storage;
import com.valsaro.player.statistic.storage.UserActionStorage;
import com.valsaro.player.statistic.storage.VideoPlayStorage;
import com.valsaro.player.util.DateUtil;
import com.valsaro.player.util.HttpUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogService extends PluginService {

    private static final String TAG = "LogService";
    private Context mContext;
    /* Log统计工具类 */
    private final LogStatistic mLogStatistic = new LogStatistic();
    /**mServiceOn 的线程锁*/
    private final Object mLock = new Object();

    /**服务是否开启*/
    private boolean mServiceOn = false;

    /**上传间隔*/
    private static final int INTEVAL = 1000 * 60 * 2;
    /**
     * Used three ways: up to 3 real-time attempts per item, the network check loop (which runs
     * RETRY_TIME + 1 = 4 times), and the number of failed sends in a row that ends a SendThread
     * pass.
     */
    private static final int RETRY_TIME = 3;
    /**
     * Sleep in milliseconds after each failed network check, so with no network
     * checkIfNetworkAvailable blocks about 4 × 1000 ms = 4 s before returning false.
     */
    private static final int RETRY_INTEVAL = 1000;

    /**上传日志消息*/
    private static final int MSG_SEND = 0;

    /**
     * Replaced by checkAndSend only when null or no longer alive, so at most one drain thread
     * started by the handler runs at a time.
     */
    private SendThread mSendThread;

    /**
     * Returning null means clients cannot bind; the service is driven only by startService intents
     * such as those StatisticHelper sends.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is initialised before anything else, because StatisticHelper and
        // PreferencesUtil look up the context through it. An AppContext the app already set up is
        // kept, with the user limit it fetched.
        mContext = this.getApplicationContext();
        if (AppContext.getInstance() == null) {
            AppContext.init(mContext);
        }
        //清除统计数据
        mLogStatistic.reset();
        // Creating the storages here lets the first intent after creation find them;
        // getStorageByType calls initStorages again, which does nothing once the list is filled.
        initStorages();
        doSchedule();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        if (intent != null){
            // A missing extra reads as 0, the marker for an ordinary log intent; only 1 and 2 mean
            // something to handleNotification.
            int type = intent.getIntExtra(EXTRA_NOTIFY_TYPE, 0);
            if (type != 0){
                handleNotification(type, intent);
                // Notification intents end here and never reach handleIntent. START_NOT_STICKY
                // means the system does not recreate the service just to redeliver a null intent
                // after killing it.
                return Service.START_NOT_STICKY;
            }
        }
        
        // handleIntent returns at once for a null intent or one without an action.
        handleIntent(intent);
        return Service.START_NOT_STICKY;
    }

    /**
     * handle the Notification
     * 
     * @param type
     * @param intent
     */
    private void handleNotification(int type, Intent intent) {
        LogManager.d("NotifyManager", "handleNotification type: " + type);
        // Any non-zero type other than 1 (play) or 2 (notify) falls through and does nothing.
        switch (type) {
        case EXTRA_NOTIFY_TYPE_PLAY: {
            String aid = intent.getStringExtra(EXTRA_AID);
            NotifyManager.getInstance(this).play(aid);
            break;
        }
        case EXTRA_NOTIFY_TYPE_NOTIFY: {
            NotificationDetail notificationDetail = intent.getParcelableExtra(EXTRA_NOTIFICATION_DETAIL);
            NotifyManager.getInstance(this).notify(notificationDetail);
            break;
        }
        }
    }

    @Override
    public void onDestroy() {
        //销毁服务
        destroyService();
        // The flag is cleared before super.onDestroy, so if a queued MSG_SEND is still delivered,
        // the handler drops all pending sends instead of starting a thread.
        super.onDestroy();
    }

    /**
     * 销毁服务，清除状态
     */
    private void destroyService() {
        // 停止定时器
        setServiceOn(false);
    }

    /**
     * 执行保存的动作，将日志保存到对应类型的文件
     * 
     * @param item
     */
    private void onSaved(StatisticAble item) {
        // The storage is chosen by the item's type through getStorageByType, which also makes sure
        // the storages exist.
        Storage storage = getStorageByType(item.getItemType());
        // A new listener is attached on every save; its only job is to raise the saved counter
        // once the storage reports the item stored.
        storage.setOnLogSavedListener(new Storage.OnLogSavedListener() {

            @Override
            public void onSaved() {
                mLogStatistic.updateSavedLogNum();
            }
        });
        // Failures go to the shared listener field, which raises the failed-save counter.
        storage.setOnFailLogSavedListener(mOnFailLogSavedListener);
        //执行保存
        storage.store(item);
    }

    /**
     * 执行接收动作，需要实时发送的日志立即发送
     * 
     * @param item
     */
    private void onReceived(final StatisticAble item) {
        LogManager.d(TAG, "onReceived, item type:" + item.getItemType());
        // Counting happens on the caller's thread before any network work; an item that does not
        // need real-time sending is only counted here, not stored.
        mLogStatistic.updateRecevicedNum();
        // The send runs on TaskExecutor because the network check can sleep for seconds and onSend
        // does blocking HTTP.
        TaskExecutor.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {
                //如果接收到的item需要实时发送则直接发送
                boolean result = tryToSendRealtime(item);
                LogManager.d(TAG, "send real time log " + (result ? "success" : "fail"));
                //若成功发送了激活日志，则更新其最新发送激活日志时间
                if (result && item.getItemType() == StatisticConstants.ITEM_TYPE_APPEND_USERS) {
                    // Records the day of the last successful activation send;
                    // StatisticHelper.sendAppendUsersLog reads this value back through
                    // PreferencesUtil to decide whether a day has passed.
                    PreferencesUtil.getInstance(mContext).setLastSendAppendusers(DateUtil.getCurrentDay());
                }
                //只有日志实时发送成功才更新日志发送统计
                if (result) {
                    mLogStatistic.updateRealtimeSendNum();
                }
            }
        });
    }

    /**
     * 尝试进行实时发送
     * 
     * @param item
     * @return 发送成功返回true, 发送失败或无网返回false
     */
    private boolean tryToSendRealtime(StatisticAble item) {
        // Stays false when the item does not want real-time sending or no network shows up within
        // about 4 s of checks.
        boolean result = false;
        if (item.needSendRealtime() && checkIfNetworkAvailable()) {
            String url = item.toUrl();
            LogManager.d(TAG, "url=" + url);
            // Play-quality items get exactly one attempt; every other type gets up to RETRY_TIME
            // attempts back to back with no delay, stopping at the first success. E.g. fail, fail,
            // success gives 3 GETs and true; three failures give false.
            if (item.getItemType() != StatisticConstants.ITEM_TYPE_PLAY_QUALITY) {
                for (int i = 0; i < RETRY_TIME; i++) {
                    result = onSend(url);
                    if (result) {
                        break;
                    }
                }
            } else {
                result = onSend(url);
            }
        }
        return result;
    }



    // ---------------------以下为发送部分-------------------------------------
    /**
     * 定时发送，目前未启用
     */
    private void doSchedule() {
    }

    /**
     * Built with the no-argument Handler constructor while the service object is created, so it is
     * tied to that thread's Looper, the main thread for a service.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // With the flag off, every queued MSG_SEND is removed and nothing is sent, which ends
            // the periodic cycle.
            if (!isServiceOn()) {
                this.removeMessages(MSG_SEND);
                return;
            }

            switch (msg.what) {
            // 发送日志
            case MSG_SEND:
                // checkAndSend only starts a thread and returns, then the message re-posts itself
                // INTEVAL = 1000 × 60 × 2 = 120000 ms (two minutes) later, so passes repeat while
                // the flag stays on.
                checkAndSend();
                // 启动定时器，每个INTEVAL运行
                mHandler.sendEmptyMessageDelayed(MSG_SEND, INTEVAL);
                break;
            default:
                break;
            }
        };
    };

    /**
     * 检查日志发送，若发送线程未在运行则启动发送线程
     */
    private void checkAndSend() {
        //若发送线程未启动或未运行则新立线程发送日志
        if (null == mSendThread || !mSendThread.isAlive()) {
            // Only the handler calls this, on its single looper thread, so the null/alive check
            // and the replacement cannot race; a pass still running from the last tick is left
            // alone.
            mSendThread = new SendThread();
            mSendThread.setName("send_thread");
            mSendThread.start();
        }
    }

    /**
     * 获取需要发送的文件
     * 
     * @return
     */
    private File getFileToSend() {
        File path = null;
        // No logger directory means nothing has been stored yet, and null tells SendThread the
        // work is done.
        File pathfile = new File(getLogDir());
        if (!pathfile.exists()) {
            return null;
        }
        // The best value starts at 0, so only names whose number is above zero can be chosen; with
        // equal numbers the first one listed wins because the comparison is strict.
        long lastModified = 0l;
        File[] files = pathfile.listFiles();
        if (files != null && files.length != 0) { // 有日志要发送
            for (File file : files) {
                // 发送文件名数值最大的文件
                try {
                    String filename = file.getName();
                    if (TextUtils.isEmpty(filename)) {
                        throw new RuntimeException("unexpected empty filename");
                    }
                    int index = filename.lastIndexOf(".");
                    // Rejects both a name with no dot (-1) and one starting with a dot (0), such
                    // as ".tmp".
                    if (index <= 0) {
                        throw new RuntimeException("unexpected filename, no suffix");
                    }
                    // The part before the last dot must parse as a long: among "15.a", "20.b" and
                    // "x.c", "x.c" fails to parse and is deleted in the catch, and "20.b" is
                    // returned.
                    long modified = Long.parseLong(filename.substring(0, index));
                    if (modified > lastModified) { // 更新的文件名比较大
                        lastModified = modified;
                        path = file;
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, "getFileToSend e:" + e.toString());
                    // 抛异常的可能性是文件名的问题，导致解析时long类型的数字不对
                    // 直接删除该文件
                    file.delete();
                }
            }
        }
        return path;
    }

    private String getFileSuffix(File file) {
        String suffix = null;
        if (null != file) {
            String path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                // Keeps the dot, so ".../logger/20.b" gives ".b"; a path with no dot at all gives
                // null.
                int index = path.lastIndexOf(".");
                if (-1 != index) {
                    suffix = path.substring(index);
                }
            }
        }
        return suffix;
    }


    

   

    /**检测网络状态**/
    private boolean checkIfNetworkAvailable() {
        // Checks the network up to RETRY_TIME + 1 = 4 times and returns at the first success;
        // every failed check sleeps RETRY_INTEVAL, so it has to run off the main thread, as it
        // does in the executor task and SendThread.
        boolean hasNetwork = false;
        for (int i = 0; i <= RETRY_TIME; i++) {
            hasNetwork = NetworkUtil.hasAvailableNetwork(getApplicationContext());
            if (!hasNetwork) { // 没有网络
                try {
                    // An interrupt during the sleep is only logged; the loop carries on with the
                    // next check.
                    Thread.sleep(RETRY_INTEVAL);
                } catch (Exception e) {
                    LogManager.e(TAG, e.toString());
                }
            } else {
                // 有网络
                break;
            }
        }
        return hasNetwork;
    }

    /**
     * 模拟Get方式发送数据
     * 
     * @param url
     */
    private boolean onSend(String url) {
        long startTime = System.currentTimeMillis();
        // Success is a return of 0 or any HTTP status from 200 to 399, so a 302 counts as sent and
        // a 404 or 500 does not.
        int ret = HttpUtil.doGet(url, -1, false);
        LogManager.d(TAG, "onSend, ret:" + ret + ",url:" + url + ", elapsed:" + (System.currentTimeMillis() - startTime));
        return (ret == 0 || isRespondCodeStandForSuccess(ret));
    }

    /**
     * The upper bound is exclusive: 399 passes, 400 fails.
     */
    private boolean isRespondCodeStandForSuccess(int respondCode) {
        boolean success = false;
        if (respondCode >= 200 && respondCode < 400) {
            success = true;
        }
        return success;
    }

    
    
    /**
     * 发送线程
     * 
     */
    private class SendThread extends Thread {

        public SendThread() {
        }

        @Override
        public void run() {
            // Each pass loops file by file until there is no network, no file left, a file with an
            // unknown suffix, or too many failures in a row.
            long startTime = System.currentTimeMillis();
            // Counts failed URLs in a row across files and is reset to 0 by any success; e.g.
            // fail, fail, success, fail leaves 1.
            int continuousFailNum = 0;
            while(true) {
                
                // Files stay on disk when the network is gone, so the next pass picks them up.
                if (!checkIfNetworkAvailable()) {
                    mLogStatistic.print("\u65e0\u7f51");
                    break;
                }

                // 获取第一个要发送的文件
                File file = getFileToSend();
                if (file == null) {
                    // onDone broadcasts the final counts and removes pending MSG_SEND messages.
                    onDone();
                    break;
                }

                Storage storage = getStorageByFile(file);
                if (null == storage) {
                    // A file whose suffix matches no storage is neither read nor deleted; the pass
                    // ends there.
                    break;
                }
                //读取具体的log内容
                List<String> latestItems = null;
                try {
                    latestItems = storage.readLogItemsFromFile(file);
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
                // A file that could not be read or held nothing is deleted, and the loop goes
                // straight to the next file without sending.
                if (latestItems == null || latestItems.isEmpty()) {//什么都没读到，删掉且仅删掉该文件
                    boolean result = file.delete();
                    LogManager.d(TAG, "read null items, and delete file " + (result ? "success" : "fail"));
                    continue;
                }
                List<String> failedItems = new ArrayList<String>();//保存所有发送失败的日志
                // Every line is treated as a ready URL and sent once here; retries come from
                // rewriting the failures.
                for (String url : latestItems) {
                    boolean sendResult = onSend(url);
                    if (!sendResult) {//将发送失败的记录下来
                        failedItems.add(url);
                        continuousFailNum++;
                    } else {
                        mLogStatistic.updateSendLogNum();
                        continuousFailNum = 0;
                    }
                }
                //删除已发送的日志文件，发送失败的日志随后重新保存
                boolean result = file.delete();
                LogManager.d(TAG, "after sending, delete file:" + file.getAbsolutePath() + ", result:" + (result ? "success" : "fail"));
                if (!failedItems.isEmpty()) {//需要保存发送失败的日志，到新的文件
                    try {
                        // If writing the failures throws, the exception is only logged and the
                        // loop goes on.
                        storage.saveLogItemsToFile(failedItems, file);//文件名保持不变
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }

                // Checked once per file, so the count can pass RETRY_TIME before the pass stops;
                // print broadcasts the snapshot with a cause label.
                if (continuousFailNum >= RETRY_TIME ) {
                    mLogStatistic.print("\u6709\u7f51\uff0c\u4f46\u8fde\u7eed\u5931\u8d25\uff1a" + continuousFailNum + "\u6b21");
                    break;
                }

                try {
                    // A 10 ms pause between files; an interrupt here is ignored.
                    sleep(10);
                } catch (Exception e) {

                }
            }
            LogManager.d(TAG, "Send process elapsed " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // 停止发送任务，删除定时器
        private boolean onDone() {
            // Reports the final counts with a completion label before clearing the queued send
            // messages.
            mLogStatistic.print("\u5b8c\u6210");
            // 移除发送消息
            mHandler.removeMessages(MSG_SEND);
            return false;
        }
    };

    private void initStorages() {
        // Runs only while the list is empty, creating all six storages with a cache count of 1 and
        // the same base directory; their order in mStorages decides which one getStorageByFile
        // returns first when a suffix matches.
        if (mStorages.isEmpty()) {
            if (null == mVideoPlayStorage) {
                mVideoPlayStorage = new VideoPlayStorage(CacheLogItemCount.VIDEO_PLAY);
                mVideoPlayStorage.setBaseDir(getLogDir());
                mStorages.add(mVideoPlayStorage);
            }
            if (null == mUserActionStorage) {
                mUserActionStorage = new UserActionStorage(CacheLogItemCount.USER_ACTION);
                mUserActionStorage.setBaseDir(getLogDir());
                mStorages.add(mUserActionStorage);
            }
            if (null == mPlayQualityStorage) {
                mPlayQualityStorage = new PlayQualityStorage(CacheLogItemCount.PLAY_QUALITY);
                mPlayQualityStorage.setBaseDir(getLogDir());
                mStorages.add(mPlayQualityStorage);
            }
            if (null == mAppendUserStorage) {
                mAppendUserStorage = new AppendUserStorage(CacheLogItemCount.APPEND_USER);
                mAppendUserStorage.setBaseDir(getLogDir());
                mStorages.add(mAppendUserStorage);
            }
            if (null == mRtmpVVStorage) {
                mRtmpVVStorage = new RtmpVVStorage(CacheLogItemCount.RTMP_VV);
                mRtmpVVStorage.setBaseDir(getLogDir());
                mStorages.add(mRtmpVVStorage);
            }
            if (null == mRtmpUserActionStorage) {
                mRtmpUserActionStorage = new RtmpUserActionStorage(CacheLogItemCount.RTMP_USER_ACTION);
                mRtmpUserActionStorage.setBaseDir(getLogDir());
                mStorages.add(mRtmpUserActionStorage);
            }
        }
    }

    /**
     * Returns null for any type not listed; the initStorages call inside this synchronized method
     * cannot run twice at once through this path.
     */
    private synchronized Storage getStorageByType(int type) {
        initStorages();
        Storage storage = null;
        // Each item type maps to the storage field of the same kind; for example ITEM_TYPE_RTMP_VV
        // goes to mRtmpVVStorage.
        switch (type) {
        case StatisticConstants.ITEM_TYPE_USER_ACTION:
            storage = mUserActionStorage;
            break;
        case StatisticConstants.ITEM_TYPE_VIDEO_PLAY:
            storage = mVideoPlayStorage;
            break;
        case StatisticConstants.ITEM_TYPE_PLAY_QUALITY:
            storage = mPlayQualityStorage;
            break;
        case StatisticConstants.ITEM_TYPE_APPEND_USERS:
            storage = mAppendUserStorage;
            break;
        case StatisticConstants.ITEM_TYPE_RTMP_USER_ACTION:
            storage = mRtmpUserActionStorage;
            break;
        case StatisticConstants.ITEM_TYPE_RTMP_VV:
            storage = mRtmpVVStorage;
            break;
        }
        return storage;
    }

    private Storage getStorageByFile(File file) {
        Storage result = null;
        // The suffix includes the dot and is compared ignoring case against each storage's own
        // suffix; a null suffix matches nothing, because equalsIgnoreCase(null) is false, and null
        // is returned.
        String suffix = getFileSuffix(file);
        for (Storage storage : mStorages) {
            if (storage.getFileSuffix().equalsIgnoreCase(suffix)) {
                result = storage;
                break;
            }
        }
        return result;
    }

    private String getLogDir() {
        // Recomputed and logged on every call; all storages, the file scan and the file count
        // share this path.
        String result = getFilesDir() + File.separator + "logger";
        LogManager.i(TAG, "getLogDir:" + result);
        return result;
    }
    



    /**
     * Action that makes handleIntent hand the item to its storage for later sending.
     */
    public static final String CMD_LOG_SAVED = "com.sohu.app.logsystem.cmd.log_saved";

    /**
     * Action that counts the item and, when it asks for it, sends it at once without storing it.
     */
    public static final String CMD_LOG_RECEIVED = "com.sohu.app.logsystem.cmd.log_received";

    /**
     * Extra key holding the serialized StatisticAble for both actions.
     */
    public static final String PARAM_LOG_ITEM = "com.sohu.app.logsystem.param.log_item";

    public static final String PARA_PATH_SEC = "com.sohu.app.logsystem.param.log_secpath";

    public static final String PARAM_LOG_ENV = "com.sohu.app.logsystem.param.log_env";

    /**
     * Action of the broadcast sent by LogStatistic.print; the StatisticsResult rides under
     * PARAM_LOG_STATISTICS_RESULT.
     */
    public static final String BROADCAST_LOG_STATISTICS = "com.sohu.app.logsystem.broadcast.log_statistics";

    public static final String PARAM_LOG_STATISTICS_RESULT = "com.sohu.app.logsystem.param.log_statistics_result";

    public static final String EXTRA_AID = "EXTRA_AID";

    /**
     * The key string is mixed-case as it stands, so senders must use this constant rather than
     * retyping it.
     */
    public static final String EXTRA_NOTIFICATION_DETAIL = "ExTRA_NOTIFICATION_DETAIL";

    /**
     * Read with a default of 0, so 0 cannot serve as a notify type.
     */
    public static final String EXTRA_NOTIFY_TYPE = "NOTIFY_TYPE";

    public static final int EXTRA_NOTIFY_TYPE_NOTIFY = 2;

    public static final int EXTRA_NOTIFY_TYPE_PLAY = 1;

    private final Storage.OnLogSavedListener mOnLogSavedListener = new Storage.OnLogSavedListener() {

        @Override
        public void onSaved() {
            mLogStatistic.updateSavedLogNum();
            doSchedule();
        }
    };

    /**
     * Shared by every save through onSaved; counts items a storage failed to save.
     */
    private final Storage.OnFailLogSavedListener mOnFailLogSavedListener = new Storage.OnFailLogSavedListener() {

        @Override
        public void onFailLogSaved() {
            mLogStatistic.updateSavedFailLogNum();
        }
    };

    /**
     * Filled once by initStorages and scanned in order by getStorageByFile.
     */
    private final List<Storage> mStorages = new ArrayList<Storage>();

    private void handleIntent(Intent intent) {
        // Intents with no action are dropped; notification intents never get here.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();

        StatisticAble item = null;
        if (CMD_LOG_SAVED.equals(action)) { // 执行保存命令
            try {
                // A missing extra or a value that is not a StatisticAble leaves item null, and the
                // intent is dropped silently.
                item = ((StatisticAble) intent.getSerializableExtra(PARAM_LOG_ITEM));
            } catch (Exception e) {
            }
            if (null != item) {
                onSaved(item);
            }
        } else if (CMD_LOG_RECEIVED.equals(action)) { // 执行接收命令
            try {
                item = ((StatisticAble) intent.getSerializableExtra(PARAM_LOG_ITEM));
            } catch (Exception e) {
            }
            if (null != item) {
                onReceived(item);
            }
        }
    }

    /**
     * Set once by initStorages and also held in mStorages, so lookup by type and by suffix reach
     * the same objects.
     */
    private VideoPlayStorage mVideoPlayStorage;

    private UserActionStorage mUserActionStorage;

    private PlayQualityStorage mPlayQualityStorage;

    private AppendUserStorage mAppendUserStorage;

    private RtmpVVStorage mRtmpVVStorage;

    private RtmpUserActionStorage mRtmpUserActionStorage;

    private void setServiceOn(boolean enable) {
        // Reads and writes both go through mLock, so the handler sees the value set in onDestroy.
        synchronized (mLock) {
            mServiceOn = enable;
        }
    }

    private boolean isServiceOn() {
        synchronized (mLock) {
            return mServiceOn;
        }
    }


    /**
     * Every type gets the same count, 1, passed to its storage's constructor.
     */
    private static class CacheLogItemCount {

        private static final int VIDEO_PLAY = 1;

        private static final int USER_ACTION = 1;

        private static final int PLAY_QUALITY = 1;

        private static final int APPEND_USER = 1;
        
        private static final int RTMP_VV = 1;

        private static final int RTMP_USER_ACTION = 1;
    }

    /**
     * Counters for one service instance; each counter has its own lock so increments from the main
     * thread, the executor and SendThread do not lose updates.
     */
    private class LogStatistic {



        private final Object sReceivedLock = new Object();

        private int sReceivedLogNum = 0;//接收到的日志数量

        private final Object sSavedLock = new Object();

        private int sSavedLogNum = 0;//保存的日志数量

        private final Object sSendLock = new Object();

        private int sSendLogNum = 0;//从文件发送成功的日志数量

        private final Object sSavedFailLogLock = new Object();

        private int sSavedFailLogNum = 0;

        private final Object sRealtimeSendLock = new Object();

        private int sRealtimeSendNum = 0;

        /**
         * Only the received, saved and sent counters are cleared; the failed-save and real-time
         * counts keep their current values.
         */
        private void reset() {
            sReceivedLogNum = 0;
            sSavedLogNum = 0;
            sSendLogNum = 0;
        }

        private void updateRecevicedNum() {
            synchronized (sReceivedLock) {
                sReceivedLogNum++;
            }
        }

        private void updateSavedLogNum() {
            synchronized (sSavedLock) {
                sSavedLogNum++;
            }
        }

        private void updateSendLogNum() {
            synchronized (sSendLock) {
                sSendLogNum++;
            }
        }

        private void updateSavedFailLogNum() {
            synchronized (sSavedFailLogLock) {
                sSavedFailLogNum++;
            }
        }
        
        private int getLogFileNum() {
            File file = new File(getLogDir());
            String[] files = file.list();
            // Counts every entry in the logger directory, or 0 when it does not exist.
            return ((files == null) ? 0 : files.length);
        }
        
        private void updateRealtimeSendNum() {
            synchronized (sRealtimeSendLock) {
                sRealtimeSendNum++;
            }
        }

        /**
         * Called by SendThread when a pass ends; the file count is read twice, once for the log
         * line and once for the broadcast, so the two can differ if files change in between.
         */
        private void print(String cause) {
            LogManager.i(TAG, "cause:" + cause + ", received:" + sReceivedLogNum + ", realtime send:" + sRealtimeSendNum + ", saved:" + sSavedLogNum 
                    + ", savedFailLogNum:" + sSavedFailLogNum
                    + ", logFileNum:" + getLogFileNum());
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOG_STATISTICS);
            intent.putExtra(PARAM_LOG_STATISTICS_RESULT, new StatisticsResult(cause, sReceivedLogNum, sRealtimeSendNum
                    , sSavedLogNum, sSendLogNum, sSavedFailLogNum, getLogFileNum()));
            sendBroadcast(intent);
        }

    }

}

/*
 * Manages video download tasks on top of a database table that stores each task's DownloadInfo,
 * plus an in-memory map from task id to the running AbstractDownloadTask. Adding, resuming and
 * restarting all pass through startDownload, which saves the record as waiting, picks a task type,
 * records it in the map and hands it to TaskExecutor. Pausing and removing take the task out of
 * the map first, then cancel or remove it and update the table. Task events go out to registered
 * observers: add, wait, start and resume are called on the caller's thread, while error, pause,
 * progress, completion and removal are posted to the UI thread. Records returned to callers, and
 * most notifications, hide the download URL and file name for tasks that are not full MP4s.
 */
package com.valsaro.player.download;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.sohu.news.ads.sdk.SdkFactory;
import com.sohu.news.ads.sdk.exception.SdkException;
import com.sohu.news.ads.sdk.iterface.ILoader;
import com.valsaro.api.DownloadInfo;
import com.valsaro.api.SohuApkDownloadListener;
import com.valsaro.api.SohuDownloadObserver;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.db.DownloadTable;
import com.valsaro.player.sohuvideoapp.SohuApkDownloadUtil;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.CdnUtils;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every operation is protected or package-private, so callers reach it through a subclass, while
 * the download tasks in this package call the notify methods and removeCurrentTask.
 */
public abstract class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Stays null if the ads SDK fails to create a loader, which is why removeAd checks it before
     * use.
     */
    private ILoader loader;

    /**
     * 下载数据表
     */
    protected DownloadTable mDownloadTable;

    /**
     * Holds only tasks that have been submitted and not yet taken out by removeCurrentTask; it is
     * a synchronized map because tasks and callers reach it from different threads.
     */
    private Map<Long, AbstractDownloadTask> currentTasks;

    /**
     * Every read or change of this list, apart from destroy, is done while holding the list's own
     * monitor, so observers can register while notifications are being sent.
     */
    protected List<SohuDownloadObserver> observers;

    protected Context mContext;

    /**
     * May be null; each callback in downloadApkQuietly checks it before calling.
     */
    private SohuApkDownloadListener apkDownloadListener;

    /**
     * The steps run in a fixed order: mContext must be set before initTaskExecutor and initAdSkd
     * read it, and currentTasks must exist before checkRunning looks things up in it.
     */
    protected DownloadManager(Context context) {

        mDownloadTable = DownloadTable.getInstatnce(context);
        observers = new ArrayList<SohuDownloadObserver>();
        currentTasks = Collections.synchronizedMap(new HashMap<Long, AbstractDownloadTask>());

        mContext = context;

        initTaskExecutor();

        initAdSkd();
        // currentTasks is still empty here, so every stored record that is waiting or running is
        // changed to stopped; a restarted process does not count those as live.
        checkRunning();

        LogManager.d(TAG, "DownloadManager is constructed");
    }

    private void initTaskExecutor() {
        // The stored pool size is the value last saved by setMaxDownloads, so a limit set earlier
        // still holds after a restart.
        int poolSize = PreferencesUtil.getInstance(mContext).getDownloadPoolSize();

        TaskExecutor.getInstance().setDownloadPoolSize(poolSize);
    }

    private void initAdSkd() {

        try {
            loader = SdkFactory.getInstance().createAdsLoader(mContext);
        } catch (SdkException e) {
            // A failure here is only logged; the manager keeps working, and anything that needs
            // the loader gets null from getAdLoader.
            LogManager.d(TAG, "init ADSDK ERROR: " + e.getMessage());
        }
    }

    /**
     * 添加下载的监听器
     * 
     * @param observer 需要添加的监听器observer
     * @return 如果注册成功则返回true，若已经注册过该监听器或者注册失败则返回false
     * @throws NullPointerException 若传入的参数observer为null，则抛出该异常
     */
    protected boolean registerDownloadObserver(SohuDownloadObserver observer) {
        if (observer == null) {
            throw new NullPointerException("DownloadObserver you are trying to register can't be null");
        }
        LogManager.d(TAG, "registerDownloadObserver " + observer);
        // The contains check and the add are done under one lock, so two threads cannot both add
        // the same observer; a second registration returns false.
        synchronized (observers) {
            if (observers.contains(observer)) {
                return false;
            }
            return observers.add(observer);
        }
    }

    /**
     * 取消注册下载监听器
     * 
     * @param observer 需要取消注册的监听器observer
     * @return 若取消注册成功则返回true，若取消失败（由于当前该监听器未被注册）则返回false
     * @throws NullPointerException 若传入的参数observer为null，则抛出该异常
     */
    protected boolean unregisterDownloadObserver(SohuDownloadObserver observer) {
        if (observer == null) {
            throw new NullPointerException("DownloadObserver you are trying to unregister can't be null");
        }
        LogManager.d(TAG, "unregisterDownloadObserver " + observer);
        synchronized (observers) {
            // Returns false when the observer was never registered, as List.remove does.
            return observers.remove(observer);
        }
    }

    /**
     * 修改最大同时下载视频个数
     * 
     * @param maxTask 最大同时下载个数，小于等于0时不生效
     */
    protected void setMaxDownloads(int maxTask) {
        // A value of 0 or less is only logged and changes nothing; a value of 3, for example,
        // resizes the executor pool now and is saved so the next constructor reads 3 again.
        if (maxTask <= 0) {
            LogManager.e(TAG, "max downloads set to " + maxTask);
        } else {
            LogManager.d(TAG, "setMaxDownloads to " + maxTask);
            TaskExecutor.getInstance().setDownloadPoolSize(maxTask);
            PreferencesUtil.getInstance(mContext).setDownloadPoolSize(maxTask);
        }
    }

    /**
     * 获取当前最大同时下载个数
     * 
     * @return 当前最大同时下载个数
     */
    protected int getMaxDownloads() {
        return PreferencesUtil.getInstance(mContext).getDownloadPoolSize();
    }

    /**
     * Clears the observers and forgets the live tasks without cancelling them; the table and the
     * files on disk are not touched.
     */
    protected void destroy() {
        observers.clear();
        currentTasks.clear();
        mContext = null;
    }

    protected void setApkDownloadListener(SohuApkDownloadListener listener) {
        this.apkDownloadListener = listener;
    }

    protected SohuApkDownloadListener getApkDownloadListener() {
        return apkDownloadListener;
    }

    /**
     * 获得所有未下载完成的任务集合
     * 
     * @param mask 在返回数据中是否屏蔽掉真实的下载地址，True首先视频屏蔽地址
     * @return 未下载完成的任务集合(列表)
     */
    protected List<DownloadInfo> getUncompletedTasks(boolean mask) {
        List<DownloadInfo> tasks = getAllTasks(mask);
        // After a removal, i is decremented so the item that moved into slot i is checked too;
        // with [done, done, pending], the loop removes slot 0, checks slot 0 again, removes it,
        // and returns [pending].
        for (int i = 0; i < tasks.size(); i++) {
            final DownloadInfo itemTask = tasks.get(i);
            if (itemTask.isCompleted()) {
                tasks.remove(i);
                i--;
            }
        }
        return tasks;
    }

    /**
     * 获得所有已下载完毕的任务集合
     * 
     * @param mask 在返回数据中是否屏蔽掉真实的下载地址，True首先视频屏蔽地址
     * @return 已经下载完毕任务的集合(列表)
     */
    protected List<DownloadInfo> getCompletedTasks(boolean mask) {
        List<DownloadInfo> tasks = getAllTasks(mask);
        // Uses the same remove-and-step-back loop as getUncompletedTasks, but keeps only items
        // that are completed.
        for (int i = 0; i < tasks.size(); i++) {
            final DownloadInfo itemTask = tasks.get(i);
            if (!itemTask.isCompleted()) {
                tasks.remove(i);
                i--;
            }
        }
        LogManager.d(TAG, "call getCompletedTasks,mask:" + mask + ", the size of result list is " + tasks.size());
        return tasks;
    }

    /**
     * 获得用户添加的所有下载任务，包括已下载完成、下载失败或暂停的
     * 
     * @param mask 在返回数据中是否屏蔽掉真实的下载地址，True首先视频屏蔽地址
     * @return 用户添加到下载管理器的所有任务的集合(列表)
     */
    protected List<DownloadInfo> getAllTasks(boolean mask) {
        List<DownloadInfo> list = mDownloadTable.findAll();
        for (DownloadInfo itemTask : list) {
            // Full MP4 tasks are left as they are; only other records lose their URL and file
            // name, and only when mask is true.
            if (mask && !itemTask.isFullMp4()) {
                itemTask.setDownloadUrl(null);
                itemTask.setSaveFileName("");
            }
        }
        return list;
    }

    /**
     * 获得 一个 任务的 详细信息
     * 
     * @param taskId 任务ID
     * @param mask 在返回数据中是否屏蔽掉真实的下载地址，True首先视频屏蔽地址
     * @return 任务ID为taskId的任务信息
     */
    protected DownloadInfo getTaskById(long taskId, boolean mask) {
        // Returns null when no record has this id, so mask is never applied to a missing record.
        DownloadInfo info = mDownloadTable.getDownloadInfoById(taskId);
        if (info == null) {
            return null;
        }
        if (mask && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        return info;
    }

    /**
     * 获得 视频id为 vid 的 详细信息
     * 
     * @param vid 视频id
     * @param mask 在返回数据中是否屏蔽掉真实的下载地址，True首先视频屏蔽地址
     * @return 视频id为vid的视频的下载信息
     */
    protected DownloadInfo getTaskByVid(long vid, boolean mask) {
        // Looks the record up by video id rather than task id; masking works as in getTaskById.
        DownloadInfo info =  mDownloadTable.getDownloadInfoByVid(vid);
        if (info == null) {
            return null;
        }
        if (mask && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        return info;
        
    }


    // 数据库中处于状态3或4却不在当前任务中的记录，标记为暂停(5)
    private void checkRunning() {
        List<DownloadInfo> list = mDownloadTable.findAll();
        for (DownloadInfo item : list) {
            // Uses the state constants for waiting and running; the change is written back one
            // record at a time.
            if ((item.getDownloadState() == DownloadInfo.STATE_FOR_WAITTING || item.getDownloadState() == DownloadInfo.STATE_FOR_RUNNING)
                    && !currentTasks.containsKey(item.getTaskId())) {
                LogManager.d(TAG, "checkRunning got a hit");
                item.setDownloadState(DownloadInfo.STATE_FOR_STOPPED);
                mDownloadTable.updtateDownloadInfo(item);
            }

        }
    }


    /**
     * 添加下载项
     * 
     * @param info_input 要下载的视频，其中连接、视频品质等信息必须保证正确完整。
     * @return 如果添加成功返回true，否则返回false
     */
    protected boolean addTask(DownloadInfo info_input) {

        // The statistics log is sent for every call, even one that the checks below reject.
        sendAddStatisticsLog(info_input);
        Switch.getInstance(AppContext.getContext()).requestServerSwitch();
        // Throws NullPointerException for a null argument; otherwise it rejects input that has
        // neither a URL nor a positive vid, and that case is reported as error 1.
        boolean isDownloadEnabled = checkDownloadInfo(info_input);
        if (!isDownloadEnabled) {
            LogManager.e(TAG, "SohuDownloadErrorCodes.ADD_ERROR_MISS_ARGS");
            notifyErrorCode(info_input, 1);
            return false;
        }

        // From here on the method works on the object returned by DownloadInfo.renew, and that
        // object is what gets stored and passed to observers.
        DownloadInfo info = DownloadInfo.renew(info_input);
        LogManager.d(TAG, "call addTask info: " + info.toString());
        // When the server switch disables video download, the request is rejected with error 2
        // before any duplicate check or database insert.
        boolean downloadEnable = Switch.getInstance(mContext).getVideodownload();
        if (!downloadEnable) {
            LogManager.e(TAG, "SohuDownloadErrorCodes.ADD_ERROR_NOT_SUPPORT");
            notifyErrorCode(info, 2);
            return false;
        }

        // The unmasked list is needed here, because a masked record has a null URL and would never
        // match by URL.
        List<DownloadInfo> list = getAllTasks(false);
        DownloadInfo same = null;
        for (DownloadInfo itemInfo : list) {

            // A stored record is a duplicate if it has the same vid (URL tasks all have vid 0), or
            // if it has a non-null URL equal to the new one.
            if ((info.getVid() > 0 && itemInfo.getVid() == info.getVid()) || ((itemInfo.getDownloadUrl() != null) && itemInfo.getDownloadUrl().equals(info.getDownloadUrl()))) {

                same = itemInfo;
                break;
            }
        }
        if (same != null) {
            LogManager.e(TAG, "SohuDownloadErrorCodes.ADD_ERROR_TASK_EXISTS");
            notifyErrorCode(info, 4);
            return false;
        }

        // The id returned by the insert is set on info before the check, so the error sent for id
        // <= 0 carries that id.
        long id = mDownloadTable.add(info);
        info.setTaskId(id);
        if (id <= 0) {
            LogManager.e(TAG, "insert to database error : taskId = " + id);
            notifyErrorCode(info, 7);// 数据库插入错误
            return false;
        }

        LogManager.d(TAG, "insert to database successful,taskId = " + id);

        // The creation time is set after the insert, so this value is only on the in-memory object
        // passed to startDownload.
        info.setCreate_time(System.currentTimeMillis());
        // isNew is true only on this path, so onAdd is sent just once for each task, while
        // resuming sends only onWait.
        startDownload(info,true);

        return true;
    }

    private void startDownload(DownloadInfo info, boolean isNew) {
        // The waiting state is saved before the task is built, so checkRunning can find the record
        // if the process ends before the task runs.
        info.setDownloadState(DownloadInfo.STATE_FOR_WAITTING);
        mDownloadTable.updtateDownloadInfo(info);

        AbstractDownloadTask mTask = null;
        if (isNew) {
            notifyAdd(info);
        }
        // Full MP4 tasks always use CommonDownloadTask; other tasks use it only when
        // PlayerSettings asks for download with the player library and the device does not support
        // that library, and every other case gets M3u8DownloadTask.
        if (info.isFullMp4()) {
            LogManager.d(TAG, "this is a url task , url:" + info.getDownloadUrl());
            mTask = new CommonDownloadTask(info, this, isNew);
        } else if (PlayerSettings.getDownloadWithSo() && !PlayerlibManager.getInstance().isSurportSohuPlayer()) {
            LogManager.d(TAG, "this is a vid task ,but the device does not support sohu player");
            mTask = new CommonDownloadTask(info, this, isNew);
        } else {
            LogManager.d(TAG, "this is a m3u8 task");
            mTask = new M3u8DownloadTask(info, this, isNew);
        }

        // The task is put into currentTasks and notifyWait is sent before it is handed to the
        // executor, so a task that ends at once is not left in currentTasks.
        LogManager.d(TAG, "insert " + info.getTaskId() + " to currentTasks");
        notifyWait(info);
        currentTasks.put(info.getTaskId(), mTask);
        TaskExecutor.getInstance().executeDownloadTask(mTask);

        // The quiet APK check is queued after each start, whether the task is new or resumed.
        if (Switch.getInstance(mContext).getQuietDownloadAPK()) {
            downloadApkQuietly();
        }
    }

    /**
     * 暂停某一项任务
     * 
     * @param taskId 任务id
     */
    protected void pauseTask(long taskId) {
        LogManager.d(TAG, "call pauseTask taskId: " + taskId);
        // The task is taken out of the map before it is cancelled, so no later call can find a
        // task that is stopping.
        AbstractDownloadTask task = removeCurrentTask(taskId);
        if (task == null) {
            LogManager.e(TAG, "SohuDownloadErrorCodes.PAUSE_ERROR_TASK_ID_NOT_FOUND");
            // When no live task has this id, observers get error 14 with a fresh DownloadInfo that
            // carries only the task id.
            DownloadInfo info = new DownloadInfo(null);
            info.setTaskId(taskId);
            notifyErrorCode(info, 14);
            return;
        }
        task.cancel();
        DownloadInfo info = task.getDownloadInfo();
        // The stopped state is written to the table after cancel, so resumeAllTasks will pick this
        // record up later.
        info.setDownloadState(DownloadInfo.STATE_FOR_STOPPED);
        mDownloadTable.updtateDownloadInfo(info);

        notifyPause(info);
    }

    protected void pauseAllTasks() {
        LogManager.d(TAG, "call pauseAllTasks");
        AbstractDownloadTask task;
        // The ids are copied into a new set first, so the loop does not walk the synchronized
        // map's live key view while removing entries from it.
        final Set<Long> taskIds = new HashSet<Long>(currentTasks.keySet());

        for (Long taskId : taskIds) {
            task = removeCurrentTask(taskId);
            // A null here means another thread took this task out after the ids were copied; it is
            // only logged.
            if (task == null) {
                LogManager.e(TAG, "taskId " + taskId + " do not exist when pauseAllTasks");
            } else {
                LogManager.d(TAG, "pauseAllTasks cancel task " + taskId);
                task.cancel();
                DownloadInfo info = task.getDownloadInfo();
                info.setDownloadState(DownloadInfo.STATE_FOR_STOPPED);
                mDownloadTable.updtateDownloadInfo(info);
                notifyPause(info);
            }

        }
    }

    /**
     * 运行某一个未完成且当前不在下载中的任务
     * 
     * @param taskId task的id
     */
    protected void resumeTask(long taskId) {
        LogManager.d(TAG, "call resumeTask taskId: " + taskId);
        // A task that is already in the map is not started twice; error 15 is sent with its
        // current info.
        AbstractDownloadTask mTask = currentTasks.get(taskId);
        if (mTask != null) {
            LogManager.e(TAG, "the task " + taskId + " to resume is downloading");
            notifyErrorCode(mTask.getDownloadInfo(), 15);
        } else {
            // Only records that are not completed can be resumed; a completed or unknown id ends
            // with error 16.
            List<DownloadInfo> list = getUncompletedTasks(false);
            DownloadInfo info = null;
            for (DownloadInfo itemDownloadInfo : list) {
                if (itemDownloadInfo.getTaskId() == taskId) {
                    info = itemDownloadInfo;
                    break;
                }
            }

            if (info == null) {
                LogManager.e(TAG, "taskId to resume not found" + taskId);
                notifyErrorCode(info, 16);
                return;
            }
            startDownload(info,false);
        }
    }

    /**
     * 启动所有已暂停的未完成任务
     */
    protected void resumeAllTasks() {
        LogManager.d(TAG, "calls resumeAllTask");
        final List<DownloadInfo> list = getUncompletedTasks(false);
        for (DownloadInfo downloadInfo : list) {
            LogManager.d(TAG, "iterate all uncompleted tasks , vid: " + downloadInfo.getVid() + " state: "
                    + downloadInfo.getDownloadState());
            // Only stopped records are restarted; records that are waiting, running or in other
            // states are left alone.
            if (downloadInfo.getDownloadState() == DownloadInfo.STATE_FOR_STOPPED) {
                startDownload(downloadInfo, false);
            }
        }
    }

    /**
     * 删除一个任务
     * 
     * @param taskId 任务ID
     */
    protected void removeTask(long taskId) {
        LogManager.d(TAG, "call removeTask taskId: " + taskId);
        // For a live task this method only calls task.remove(); the branch below handles records
        // with no running task.
        AbstractDownloadTask task = removeCurrentTask(taskId);
        if (task != null) {
            task.remove();
        } else {
            List<DownloadInfo> list = getAllTasks(false);
            DownloadInfo mDownloadInfo = null;
            // The loop does not break, so if several records matched, the last one would be used.
            for (DownloadInfo item : list) {
                if (item.getTaskId() == taskId) {
                    mDownloadInfo = item;
                }
            }
            if (mDownloadInfo == null) {
                LogManager.e(TAG, "remove downloaded file failed, DownloadInfo can not be found in DB");
            } else {
                String saveDirName = mDownloadInfo.getSaveDir() + "/";
                String saveFileName = mDownloadInfo.getSaveFileName();
                // A record with a total size of 0 has no files deleted, but its ad, table row and
                // observers are still handled below.
                if (mDownloadInfo.getTotalFileSize() == 0) {
                    LogManager.e(TAG, "total file size is 0 when removeTask, taskId: " + taskId);
                } else if (mDownloadInfo.isFullMp4() || mDownloadInfo.getDefinition() == 22) {
                    if (!TextUtils.isEmpty(saveDirName) && !TextUtils.isEmpty(saveFileName)) {
                        File saveFile = new File(saveDirName, saveFileName);
                        saveFile.delete();
                    }
                } else if (!TextUtils.isEmpty(saveDirName)) {
                    // Other records store their data in a directory named by saveFileName under
                    // saveDir, so FileUtil.deleteFile is given that directory.
                    File dbfile = new File(saveDirName + "/" + saveFileName + "/");
                    LogManager.e(TAG, "dbfile : " + dbfile.getAbsolutePath());
                    FileUtil.deleteFile(dbfile);
                }
                long vid = mDownloadInfo.getVid();
                // The ad loader is told about the removal by vid before the row is deleted and
                // observers are notified.
                removeAd(vid);
                mDownloadTable.removeDownloadTask(taskId);
                notifyRemoved(mDownloadInfo);
            }
        }
    }

    protected void removeAllTasks() {
        LogManager.d(TAG, "call removedAllTasks");
        // Live tasks are removed first, using a copy of the keys as in pauseAllTasks, before their
        // files are deleted below.
        Set<Long> keySet = new HashSet<Long>(currentTasks.keySet());
        AbstractDownloadTask itemTask;

        for (Long keyItem : keySet) {

            itemTask = removeCurrentTask(keyItem);
            if (itemTask != null) {
                itemTask.remove();
            }
        }

        // Each record goes through the same file rules as removeTask, and observers get onRemoved
        // for it before the whole table is cleared.
        List<DownloadInfo> list = getAllTasks(false);
        for (DownloadInfo itemTask1 : list) {
            File saveFile = null;
            if (itemTask1.getTotalFileSize() == 0) {
                LogManager.e(TAG, "total file size is 0 when removeAllTasks, taskId: " + itemTask1.getTaskId());
            } else if (itemTask1.isFullMp4() || itemTask1.getDefinition() == 22) {
                LogManager.d(TAG, "removeAll itemTask is a url task,deleteing the file");
                saveFile = new File(itemTask1.getSaveDir() + "/", itemTask1.getSaveFileName());
                saveFile.delete();
            } else {
                LogManager.d(TAG, "removeAll itemTask is a m3u8 task,deleteing the directory");
                saveFile =  new File(itemTask1.getSaveDir()+"/"+itemTask1.getSaveFileName()+"/");
                FileUtil.deleteFile(saveFile);
            }
            notifyRemoved(itemTask1);
        }
        // The table is cleared in one call after the loop, so a record added while the loop runs
        // is also deleted, without its files or a notification.
        mDownloadTable.removeAll();
    }

    private boolean checkDownloadInfo(DownloadInfo info) {
        if(info == null){
            throw new NullPointerException("the DownloadInfo added is NULL");
        }

        String url = info.getDownloadUrl();
        // A record is accepted if it has a non-empty URL or a vid greater than 0; for example, a
        // vid of 0 with an empty URL is rejected.
        return !TextUtils.isEmpty(url) || info.getVid() > 0;
    }


    void notifyErrorCode(final DownloadInfo info, final int errorCode) {
        LogManager.d(TAG, "notify error code: " + errorCode + " DownloadInfo: " + (info == null ? "null" : info.toString()));
        // info may be null here, as resumeTask shows, so the masking step checks the renewed value
        // for null before using it.
        final DownloadInfo newInfo = DownloadInfo.renew(info);
        if (newInfo != null && !newInfo.isFullMp4()) {
            newInfo.setDownloadUrl(null);
            newInfo.setSaveFileName("");
        }
        // Error callbacks run on the UI thread and lock observers there, so a slow observer holds
        // the lock while the others wait.
        TaskExecutor.getInstance().executeOnUIThread(new Runnable() {

            @Override
            public void run() {
                synchronized (observers) {
                    for (SohuDownloadObserver downloadObserver : observers) {
                        LogManager.d(TAG, "downloadObserver.onError errorCode = " + errorCode);
                        downloadObserver.onError(newInfo, errorCode);
                    }
                }
            }
        });
    }

    void notifyAdd(DownloadInfo orginalInfo) {
        LogManager.d(TAG, "notifyAdd, vid: " + orginalInfo.getVid() + ", title:" + orginalInfo.getTitle());
        // Unlike most notify methods, onAdd gets the renewed info without masking, and it is sent
        // on the caller's thread.
        final DownloadInfo info = DownloadInfo.renew(orginalInfo);
        synchronized (observers) {
            for (SohuDownloadObserver downloadObserver : observers) {
                LogManager.d(TAG, "downloadObserver.onAdd");
                downloadObserver.onAdd(info);
            }
        }
    }


    /**
     * 通知下载被添加到任务队列中
     * 
     * @param orginalInfo
     */
    void notifyWait(DownloadInfo orginalInfo) {
        LogManager.d(TAG, "notifyWait, vid: " + orginalInfo.getVid() + ", title:" + orginalInfo.getTitle());
        // Like notifyAdd, onWait is sent without masking and on the caller's thread; startDownload
        // calls it before the task reaches the executor.
        final DownloadInfo info = DownloadInfo.renew(orginalInfo);
        synchronized (observers) {
            for (SohuDownloadObserver downloadObserver : observers) {
                LogManager.d(TAG, "downloadObserver.onWait");
                downloadObserver.onWait(info);
            }
        }
    }

    /**
     * 通知下载已经开始
     */
    boolean notifyStart(DownloadInfo originalInfo) {
        LogManager.d(TAG, "notifyStart, taskId:" + originalInfo.getTaskId() + ", vid: " + originalInfo.getVid() + ", title:"
                + originalInfo.getTitle());
        final DownloadInfo info = DownloadInfo.renew(originalInfo);
        if (info != null && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        // Called synchronously because the result is used: the first observer that returns false
        // stops the loop, later observers never see onStart, and false is returned to the task.
        synchronized (observers) {
            for (SohuDownloadObserver downloadObserver : observers) {
                boolean isContinued = downloadObserver.onStart(info);
                LogManager.d(TAG, "downloadObserver.onStart : " + isContinued);
                if (!isContinued) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 通知下载已经暂停
     * 
     * @param originalInfo
     */
    void notifyPause(DownloadInfo originalInfo) {
        LogManager.d(TAG, "notifyPause, taskId:" + originalInfo.getTaskId() + ", vid: " + originalInfo.getVid() + ", title:"
                + originalInfo.getTitle());
        final DownloadInfo info = DownloadInfo.renew(originalInfo);
        if (info != null && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        // Pause callbacks are posted to the UI thread, so observers get them after pauseTask or
        // pauseAllTasks has returned.
        TaskExecutor.getInstance().executeOnUIThread(new Runnable() {

            @Override
            public void run() {
                synchronized (observers) {
                    for (SohuDownloadObserver downloadObserver : observers) {
                        LogManager.d(TAG, "downloadObserver.onPause : ");
                        downloadObserver.onPause(info);
                    }
                }

            }
        });

    }

    /**
     * 通知下载已经恢复
     * 
     * @return 是否继续
     * @param originalInfo
     */
    boolean notifyResume(DownloadInfo originalInfo) {
        LogManager.d(TAG, "notifyResume, taskId:" + originalInfo.getTaskId() + ", vid: " + originalInfo.getVid() + ", title:"
                + originalInfo.getTitle());
        final DownloadInfo info = DownloadInfo.renew(originalInfo);
        if (info != null && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        // Works like notifyStart: the first false from onResume stops the loop and is returned,
        // and with no observers the result is true.
        synchronized (observers) {
            for (SohuDownloadObserver downloadObserver : observers) {

                boolean isContinued = downloadObserver.onResume(info);
                LogManager.d(TAG, "downloadObserver.onResume :" + isContinued);
                if (!isContinued) {
                    return false;
                }

            }
        }
        return true;

    }



    /**
     * 通知下载的进度，回调在 UI 线程上执行
     * 
     * @param originalInfo
     */
    void notifyProgress(DownloadInfo originalInfo) {
        LogManager.i(TAG, "notifyProgress," + "taskId:" +originalInfo.getTaskId() +", vid: " + originalInfo.getVid() + " total: " + originalInfo.getTotalFileSize() + ", downloaded: "
                + originalInfo.getDownloadedSize() + ", progress: " + originalInfo.getDownloadProgress());
        final DownloadInfo info = DownloadInfo.renew(originalInfo);
        if (info != null && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        // Progress updates are posted to the UI thread, each one with its own masked info.
        TaskExecutor.getInstance().executeOnUIThread(new Runnable() {

            @Override
            public void run() {
                synchronized (observers) {
                    for (SohuDownloadObserver downloadObserver : observers) {

                        LogManager.d(TAG, "downloadObserver.onProgressed :");
                        downloadObserver.onProgressed(info);
                    }
                }

            }
        });

    }


    /**
     * 通知下载已经完成
     */
    void notifyCompleted(DownloadInfo originalInfo) {
        LogManager.d(TAG, "notifyCompleted, taskId:" + originalInfo.getTaskId() + ", vid: " + originalInfo.getVid() + ", title:"
                + originalInfo.getTitle());
        final DownloadInfo info = DownloadInfo.renew(originalInfo);
        if (info != null && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        TaskExecutor.getInstance().executeOnUIThread(new Runnable() {

            @Override
            public void run() {
                synchronized (observers) {
                    for (SohuDownloadObserver downloadObserver : observers) {

                        LogManager.d(TAG, "downloadObserver.onProgressed :");
                        LogManager.d(TAG, "downloadObserver.onCompleted :");
                        // Each observer gets one last onProgressed before onCompleted, with the
                        // same info, so a progress display ends on the final values.
                        downloadObserver.onProgressed(info);
                        downloadObserver.onCompleted(info);
                    }
                }

            }
        });

    }

    void notifyRemoved(final DownloadInfo originalInfo) {
        // The masking here matches the other notify methods, even though removeTask and
        // removeAllTasks pass unmasked records from the table.
        final DownloadInfo info = DownloadInfo.renew(originalInfo);
        if (info != null && !info.isFullMp4()) {
            info.setDownloadUrl(null);
            info.setSaveFileName("");
        }
        TaskExecutor.getInstance().executeOnUIThread(new Runnable() {

            @Override
            public void run() {
                synchronized (observers) {
                    for (SohuDownloadObserver downloadObserver : observers) {

                        LogManager.d(TAG, "downloadObserver.onRemoved :");
                        downloadObserver.onRemoved(info);
                    }
                }

            }
        });



    }



    /**
     * 从当前任务中移除指定任务
     * 
     * @param taskId 任务ID
     * @return 被移除的任务，不存在时为null
     */
    AbstractDownloadTask removeCurrentTask(Long taskId) {
        LogManager.d(TAG, "remove task " + taskId + " from currentTasks");
        // Returns null when the id is not in the map; pause and remove use that null to choose
        // their error or file-cleanup path.
        return currentTasks.remove(taskId);
    }

    ILoader getAdLoader() {
        return loader;
    }


    /**
     * 获取一个路径的可用空间大小
     * 
     * @param path 文件夹路径
     * @return 可用空间，单位B
     */
    long getAvailableSize(String path) {

        StatFs statfs = new StatFs(path);
        long block_size = statfs.getBlockSize();
        long blocks = statfs.getAvailableBlocks();
        // Both values are long, so the product does not overflow; for example, 1000 free blocks of
        // 4096 bytes gives 4,096,000 bytes.
        return (blocks * block_size);

    }

    /**
     * 向服务器发送在列表中点击下载的日志统计
     * 
     * @param info 下载的视频信息
     */
    private void sendAddStatisticsLog(DownloadInfo info) {

        // The vid and site are sent as strings, and the definition is put into a small JSON object
        // such as {"definition":"2"}.
        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_DOWNLOAD, info.getVid() + "", info.getSite() + "", "{\"definition\":\"" + info.getDefinition()
                +"\"}");

    }

    String addDownloadArgs(String url) {

        // The true flag is passed straight to CdnUtils.fillCdnparameter, which adds the CDN
        // parameters to the URL.
        return CdnUtils.fillCdnparameter(url, true);
    }


    void removeAd(long vid) {

        // If the ads SDK failed to start, this does nothing; an SdkException from the loader is
        // only logged.
        if (loader != null) {
            try {
                loader.onDownloadTaskDeleted(String.valueOf(vid));
                LogManager.d(TAG, "remove ad succssfully");
            } catch (SdkException e) {
                LogManager.e(TAG, "error occerd when remove ad");
            }
        }
    }

    private void downloadApkQuietly() {
        // The whole check runs as a low-priority background task named downloadApkQuietly, so
        // startDownload does not wait for it.
        TaskExecutor.getInstance().executeUnimportantTask(new Runnable() {

            @Override
            public void run() {

                // The listener is told about each check before its result is used, so it sees
                // every step up to the point where the chain stops.
                if (apkDownloadListener != null) {
                    apkDownloadListener.onAppIsExist(SohuAppUtil.isValsaRoExist());
                }

                // If the app is already installed the chain stops here; otherwise it goes on to
                // the in-progress check and then the APK file check.
                if (SohuAppUtil.isValsaRoExist()) {
                    // 手机客户端已经安装
                    LogManager.d(TAG, "sohuTv is already installed");
                } else {
                    // A download that is already running stops the chain, so repeated task starts
                    // do not begin a second APK download.
                    boolean isDownloading = SohuApkDownloadUtil.getInstance().isDownloading();
                    if (apkDownloadListener != null) {
                        apkDownloadListener.onApkIsDownloading(isDownloading);
                    }
                    if (isDownloading) {
                        LogManager.d(TAG, "sohuTv is now downloading");
                    } else {

                        // An APK file already saved under the APK path also stops the chain, so
                        // nothing is downloaded again.
                        if (apkDownloadListener != null) {
                            apkDownloadListener.onApkIsExist(SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                        }

                        // 存在 apk 文件
                        if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                            LogManager.d(TAG, "apk exist");
                        } else {
                            // The returned array holds the URL at index 0 and the version at index
                            // 1; when it is null, no download is started.
                            String[] urlAndversion = SohuAppUtil.getDownloadAPKUrl(AppContext.getContext());
                            if (urlAndversion != null) {
                                String update_url = urlAndversion[0];
                                final String versionName = urlAndversion[1];
                                // 开始创建后台下载任务
                                SohuApkDownloadUtil.getInstance().downloadApk(new SohuApkDownloadUtil.ApkDownloadListener() {

                                    // 回调手机客户端下载进度，current 和 total
                                    // 可用来计算进度
                                    @Override
                                    public boolean onProgressed(int current, int total) {
                                        // Always returns true, so the download keeps going no
                                        // matter what the listener does with the progress values.
                                        if (apkDownloadListener != null) {
                                            apkDownloadListener.onApkProgressed(current, total);
                                        }

                                        LogManager.d(TAG, "onProgressed: current: " + current + ", total: " + total);
                                        return true;
                                    }

                                    // 手机客户端下载开始回调，已在下载中时返回 false
                                    @Override
                                    public boolean onDownloadStart(boolean isDownloading) {
                                        if (apkDownloadListener != null) {
                                            apkDownloadListener.onApkDownloadStart();
                                        }
                                        // Returns false when a download is already running, which
                                        // tells the download utility not to start another.
                                        return !isDownloading;
                                    }

                                    // 手机客户端下载失败会回调此方法
                                    @Override
                                    public void onDownloadFailed(String msg) {
                                        if (apkDownloadListener != null) {
                                            apkDownloadListener.onApkDownloadFailed(msg);
                                        }
                                        LogManager.e(TAG, "onDownloadFailed , msg: " + msg);
                                    }

                                    // 手机客户端完成下载会回调此方法
                                    @Override
                                    public void onDownloadCompleted(String versionName) {
                                        // The version is written to a file before the listener is
                                        // told, and the reported path is the APK folder joined
                                        // with the fixed APK file name.
                                        SohuAppUtil.writeVersionToFile(versionName);
                                        if (apkDownloadListener != null) {
                                            apkDownloadListener.onApkDownloadCompleted(SohuAppUtil.getAPKFilePath() + "sohu_video.apk", false);
                                        }
                                        LogManager.e(TAG, "onDownloadCompleted ");

                                        // A statistics event is sent once for each completed quiet
                                        // download, with empty values.
                                        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_DOWNLOAD_VIDEO_SILENCE_DOWNLOAD, "", "", "");
                                    }
                                }, update_url, versionName, true);
                            }

                        }
                    }
                }
            }
        }, "downloadApkQuietly");


    }


}

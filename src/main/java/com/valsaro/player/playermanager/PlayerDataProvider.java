/*
 * Supplies a video player with play info and with three video lists: the input list set by the
 * caller (type 0), the current item's album (type 1) and a relative list (type 2). A request first
 * downloads a native library. It then loads data on a worker thread through the PlayItem runnable
 * methods and posts the result as a Message to a Handler, which calls the player callback and the
 * listeners on the Handler's own thread. pause() makes worker threads block before they post;
 * request, setCurrent, setDataSource and release wake them. setCurrent and setDataSource set a
 * cancel flag, so later messages are dropped until the next request. A data source must be set
 * before any request.
 */
package com.valsaro.player.playermanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.config.Switch;
import com.valsaro.player.net.entity.Advert;
import com.valsaro.player.playermanager.DataProvider.LoadingStateListener.BizzType;
import com.valsaro.player.playermanager.datasource.BizzListener;
import com.valsaro.player.playermanager.datasource.LocalDownloadPlayItem;
import com.valsaro.player.playermanager.datasource.PlayInfo;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.playermanager.datasource.PlayItemListener;
import com.valsaro.player.playermanager.datasource.PlayList;
import com.valsaro.player.playermanager.datasource.PlaylistListener;
import com.valsaro.player.playermanager.datasource.SohuPlayItem;
import com.valsaro.player.solib.DownloadSoManager;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every field below is shared between the Handler's thread and the worker threads, so the flags
 * are AtomicBooleans and the lists are read by both sides.
 */
public final  class PlayerDataProvider implements DataProvider {
    private static final String TAG = "PlayerDataProvider";
    /**
     * keyword taken by a search
     */
    protected String keyword = "";
    /**
     * Message to load the album list
     */
    protected static final int MSG_LOAD_ALBUM = 993;
    /**
     * Message to indicates a loading complete
     */
    protected static final int MSG_NOTIFY_SUCCESS = 994;
    /**
     * Message to indicates a loading failure
     */
    protected static final int MSG_NOTIFY_FAILED = 995;
    /**
     * Message to start loading
     */
    protected static final int MSG_NOTIFY_START = 996;
    /**
     * Message to notify a video list, which can be either album list
     * or relative list
     */
    protected static final int MSG_NOTIFY_VIDEOLIST = 997;
    /**
     * Message to notify whether next or previous exists
     */
    protected static final int MSG_NOTIFY_NEXTPREVIOUS = 998;

    /**
     * Message to notify PlayInfo to player.
     */
    protected static final int MSG_NOTIFY_PLAYINFO = 999;
    /**
     * Message reserved for user notifications
     */
    protected static final int MSG_NOTIFY_USER = 1000;
    /**
     * Delay before the album list is loaded
     */
    private static final int DELAY_LOAD_ALBUM = 0;

    /**
     * Context
     */
    protected Context mContext;
    /**
     * Callback of player
     */
    protected DataProvider.CallBack mCallback;
    /**
     * Loading state listener of the controller
     */
    protected DataProvider.LoadingStateListener mLoadingListener;
    /**
     * Handler dispatching all the internal messages
     */
    protected Handler internalHandler;

    /**
     * Indicate whether a playinfo is being fetched
     */
    protected AtomicBoolean isLoadingPlayinfo;
    /**
     * Indicate whether a album list is being fetched
     */
    protected AtomicBoolean isLoadingAlbumList;
    /**
     * Indicate whether a relative list is being fetched
     */
    protected AtomicBoolean isLoadingRelativeVideoList;
    /**
     * Indicate whether a video list is being searched
     */
    protected AtomicBoolean isLoadingSearchVideoList;

    /**
     * Indicate whether this data provider is paused
     */
    protected AtomicBoolean bPaused;
    /**
     * Indicate whether this data provider is released
     */
    protected AtomicBoolean bReleased;
    /**
     * Indicate whether this data provider is canceled
     */
    protected AtomicBoolean bCanceled;
    /**
     * Indicate whether we're waiting for the relative list
     */
    protected AtomicBoolean isWaitingRelative;

    /**
     * Album page cache (list type 1), filled 20 items per page by requestAlbumList; its play order
     * is the current video's position inside the pages fetched so far.
     */
    protected PlayList<PlayItem> albumItems;

    /**
     * Relative list (list type 2); each requestRelativeList call appends one more page of 20, and
     * getNextItem picks a random entry from it once the input and album lists are used up.
     */
    protected PlayList<PlayItem> relativeItems;
    
    /**
     * Caller-supplied list (list type 0); isNextExist, getCurrentListType and preloadRelatives
     * dereference it without a null check, so setDataSource or appendDataSource must run first.
     */
    protected PlayList<PlayItem> inputItems;

    /**
     * Cached current item; it is null after setDataSource until getCurrentPlayItem reloads it from
     * inputItems, and it is replaced by the next, previous or indexed item.
     */
    private PlayItem currentItem;

    /**
     * Monitor for waitPaused; each resume path sets bPaused to false and calls notifyAll while
     * holding it.
     */
    protected Object lockPaused = new Object();
    /**
     * getNextItem waits on this while a relative list is loading, and requestRelativeList notifies
     * it in its finally block.
     */
    private final Object lockWaitRelative = new Object();

    
    protected PlaylistListener playlistListener;
    protected PlayItemListener playitemListener;
    /**
     * Handler() with no Looper binds to the Looper of the constructing thread, so the constructor
     * must run on a thread that has one, and every listener and callback reached through messages
     * then runs on that thread.
     */
    public PlayerDataProvider(Context context){
        mContext = context;
        internalHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After release every message is ignored, including any a worker thread posts
                // late.
                if (bReleased.get() || msg == null)
                    return;
                // Unhandled messages go to Handler's default handleMessage, which does nothing, so
                // a false return means the message is dropped.
                if (internalHandleMessage(msg))
                    return;
                super.handleMessage(msg);
            }
        };

        // All flags start false: idle, not paused, not released, not cancelled.
        isLoadingPlayinfo = new AtomicBoolean(false);
        isLoadingAlbumList = new AtomicBoolean(false);
        isLoadingRelativeVideoList = new AtomicBoolean(false);
        isLoadingSearchVideoList = new AtomicBoolean(false);
        
        bPaused = new AtomicBoolean(false);
        bReleased = new AtomicBoolean(false);
        bCanceled = new AtomicBoolean(false);
        isWaitingRelative = new AtomicBoolean(false);

    }
    /**
     * @description If paused, wait until resumed
     */
    protected void waitPaused() {
        // from thread
        // Blocks the calling worker thread while paused, until setCurrent, request,
        // setDataSource or release call notifyAll on lockPaused. An interrupt only ends the
        // wait early. This must not run on the handler's thread, because that thread would
        // stay blocked until another thread resumes.
        synchronized (lockPaused) {
            // The flag is tested while holding the same lock the resume paths use to clear it and
            // notify, so a resume can't slip in between the test and wait().
            if (bPaused.get()) {
                try {
                    LogManager.d(TAG, "threadGet wait lockPaused");
                    lockPaused.wait();
                    LogManager.d(TAG, "threadGet wait lockResumed");
                } catch (InterruptedException e) {
                    LogManager.d(TAG, "Exception:" + e.toString());
                }
            }
        }
    }
    // -----------Internal handling------------------
    /**
     * Called by {@link #internalHandler}. Returns true if it has handled
     * this message, false otherwise.
     */
    protected boolean internalHandleMessage(Message msg) {
        // Messages only carry primitives and an object, so each case decodes its own argument
        // layout, which is written by the matching thread* method.
        boolean bHandled = false;
        LogManager.d(TAG, "INTERNAL:what?" + msg.what + ",arg1:" + msg.arg1 + ",arg2:"
                + msg.arg2);
        // Returning false hands the message to the default handler, so it is discarded.
        if (bReleased.get()) {
            LogManager.w(TAG, "INTERNAL:released? true");
            return false;
        }
        // bCanceled stays set from setCurrent or setDataSource until the next request, so results
        // from loads started before then are thrown away.
        if (bCanceled.get()) {
            LogManager.w(TAG, "INTERNAL:canceled? true");
            return false;
        }
        // Assumed handled; only the default case resets it.
        bHandled = true;
        switch (msg.what) {
            case MSG_NOTIFY_FAILED: {
                // The failure message carries only the type in obj and the code in arg1, so the
                // listener gets an empty detail string here.
                notifyFailed((BizzType) msg.obj, msg.arg1, "");
            }
                break;
            case MSG_NOTIFY_START: {
                notifyStart((BizzType) msg.obj);
            }
                break;
            case MSG_NOTIFY_SUCCESS: {
                // arg1 holds type.ordinal() as written by threadNotifySuccess, and valueOf(int)
                // turns it back into the BizzType.
                BizzType bizz = BizzType.valueOf(msg.arg1);
                notifySuccess(bizz, msg.obj);
            }
                break;
            case MSG_NOTIFY_VIDEOLIST: {
                int type = msg.arg1;
                // obj is the list object posted by threadNotifyVideoList, not a copy, so its
                // contents are read as they are at delivery.
                PlayList<PlayItem> playList = (PlayList<PlayItem>) msg.obj;
                notifyPlayerList(type, playList);
            }
                break;
            case MSG_NOTIFY_NEXTPREVIOUS: {

                // arg1 and arg2 use 1 for true and 0 for false, as threadNotifyNextPrevious
                // encodes them.
                boolean hasPrevious = msg.arg1 == 1;
                boolean hasNext = msg.arg2 == 1;
                notifyNextPreviousState(hasPrevious, hasNext);
            }
                break;
            case MSG_LOAD_ALBUM: {
                // Runs on the Handler's thread; requestAlbumList starts its own Thread for the
                // fetch and for the notification, so this thread does not block in waitPaused.
                requestAlbumList();
            }
                break;
            case MSG_NOTIFY_PLAYINFO: {
                // A play info that arrives while paused is consumed and not re-posted, so the
                // player gets it only if a later request loads it again.
                if (bPaused.get()) {
                    LogManager.w(TAG, "try to notify playinfo, but bPaused");
                    break;
                }
                // arg2 holds the type ordinal; arg1 holds the delay and is only used for logging.
                BizzType bt = BizzType.valueOf(msg.arg2);
                PlayItem playItem = (PlayItem) msg.obj;
                PlayInfo info = playItem.createPlayInfo();
                if(info != null) {
                	// The next flag in the info is set to true whatever isNextExist returns.
                	info.putNextExist(true);
				}
                notifyPlayer(bt, playItem, info);
            }

                break;
            default:
                bHandled = false;
                break;

        }
        return bHandled;
    }

    /**
     * DELAY_LOAD_ALBUM is 0, so the load runs on the Handler's next turn and not inside
     * notifyPlayer.
     */
    private void loadAlbumListDelay() {
        internalHandler.sendEmptyMessageDelayed(MSG_LOAD_ALBUM, DELAY_LOAD_ALBUM);
    }

    /**
     * The third argument is true when the list is null or has more pages. The fourth is true only
     * for the album list (type 1) with a downloadable current item, and the && means
     * getCurrentPlayItem is only called for type 1.
     */
    private void notifyPlayerList(int type, PlayList<PlayItem> list) {

        if(playlistListener != null) {
            playlistListener.onPlaylistUpdated(
                    PlayItem.PlayItemUtil.itemsToBuilders(list)
                    ,type,
                    list == null ||list.needLoadMore(),
                    type == 1 && getCurrentPlayItem().canDownload());
        }

    }
    
    /**
     * Order of effects: an empty info becomes a failure; otherwise the item listener is told, an
     * album load may be scheduled, the loading listener gets success, and finally the player gets
     * the info.
     */
    private void notifyPlayer(BizzType bt, PlayItem playItem, PlayInfo info) {
        // vid and site stay 0 when there is no item, so the statistic is still sent and the
        // failure replaces the player callback.
        if (info == null || info.isEmpty()) {
            LogManager.w(TAG, "notifyCallback detail:info.isEmpty()");
            long vid = 0;
            int site = 0;
            if (playItem != null) {
                vid = playItem.getVid();
                site = playItem.getSite();
            }
            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_PLAYINFO_EMPTY,
                    vid + "", site + "", "");
            notifyFailed(bt, LoadingStateListener.ERROR_PLAYINFO_EMPTY, "info empty");
            return;
        }
        // Without a player callback nothing else happens: no item change, no album load and no
        // success notification.
        if (mCallback == null) {
            LogManager.d(TAG, "mCallback == null");
            return;
        }
        if (playitemListener != null) {
            LogManager.d(TAG, "item: " + playItem.debug()
                    + ",next?" + isNextExist()+",prev?"+isPreviousExist()
                    + ",item.index:" + playItem.index
                    + "item.hasAlbum()："+playItem.hasAlbum()
                    + ",albumItems.leftOver():" + (albumItems == null?0 :albumItems.leftOver()));
            SohuPlayerItemBuilder builder = playItem.toBuilder();
            // getCurrentListType gives 0, 1 or 2 depending on which list the item is playing from.
            playitemListener.onPlayItemChanged(builder,playItem.index , getCurrentListType());
            LogManager.d(TAG, "notifyPlayer "+(playItem.hasAlbum() && (albumItems == null || albumItems.size() == 0)));

            // The album is (re)loaded when the item belongs to an album and the cached album pages
            // are missing, empty, or have less than one item left on either side of the play
            // order; requestAlbumList then decides which page to fetch.
            if (playItem.hasAlbum() &&
                    (albumItems == null || albumItems.size() == 0 || albumItems.leftOver() < 1||albumItems.rightOver() < 1 )) {
                loadAlbumListDelay();
            }
        }
        
        // Success goes to the loading listener before the player receives the info.
        notifySuccess(bt, info);
        // The second argument is 1 for a locally downloaded item and 0 for any other item,
        // including null.
        mCallback.onPlayInfo(info, playItem != null && playItem instanceof LocalDownloadPlayItem ? 1 : 0);
    }

    /**
     * Loading success for PADVERT is reported even when the list is null or no callback is set.
     */
    protected void notifyPausedAdvert(List<Advert> padAdvert) {
        if (padAdvert != null && mCallback != null)
            mCallback.onPadAdvert(padAdvert);
        notifySuccess(BizzType.PADVERT, padAdvert);
    }

    protected void notifyNextPreviousState(boolean hasPrevious, boolean hasNext) {
        if (mLoadingListener != null)
            mLoadingListener.notifyNextPreviousState(hasPrevious, hasNext);
    }
    
    /**
     * Called from worker threads; it blocks while paused and then posts the list object itself for
     * notifyPlayerList on the Handler's thread.
     */
    protected void threadNotifyVideoList(int type, PlayList<PlayItem> list) {
        LogManager.d(TAG, "threadNotifyVideoList:" + type + ",list total:"
                + (list == null ? 0 : list.getTotal()));
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_VIDEOLIST;
        msg.arg1 = type;
        msg.obj = list;
        internalHandler.sendMessage(msg);
    }

    // -----------Loading state change-----------------
    protected final void removeScheduledPlayerNotify() {
        LogManager.d(TAG, "removeScheduledPlayerNotify");
        if (internalHandler != null) {
            internalHandler.removeMessages(MSG_NOTIFY_PLAYINFO);
        }
    }

    
    
    /**
     * Notify user to enable or disable next or previous button
     */
    protected final void threadNotifyNextPrevious(boolean hasPrevious, boolean hasNext) {
        LogManager.d(TAG, "threadNotifyNextPrevious:" + hasPrevious + "," + hasNext);
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_NEXTPREVIOUS;
        // Encoded as 1 and 0 and decoded on the Handler's thread.
        msg.arg1 = hasPrevious ? 1 : 0;
        msg.arg2 = hasNext ? 1 : 0;
        if (internalHandler != null)
            internalHandler.sendMessage(msg);
    }

    protected final void notifyStart(BizzType type) {
        if (mLoadingListener != null) {
            mLoadingListener.onStartLoading(type);
            LogManager.d(TAG, "notify start:" + type);
        }
    }
    
    /**
     * Called both from the Handler's thread and directly from notifyPlayer and notifyPausedAdvert;
     * after release it does nothing.
     */
    protected final void notifySuccess(BizzType type, Object result) {
        if (!bReleased.get()) {
            LogManager.w(TAG, "notifySuccess : type = " + type);
            if (mLoadingListener != null) {
                mLoadingListener.onLoadingComplete(type, result);
            } else {
                LogManager.w(TAG, "notifySuccess : listener == null");
            }
        }

    }


    /**
     * Before release, any failure also resets PlayerManager's isChangedefinition flag, even when
     * no listener is set.
     */
    protected final void notifyFailed(BizzType type, int code, String msg) {
        if (!bReleased.get()) {
            PlayerManager.getInstance().isChangedefinition = false;

            if (mLoadingListener != null) {
                LogManager.w(TAG, "notifyFailed : (" + type + ")" +  code  + "(" + msg + ")");
                mLoadingListener.onLoadingFailed(type, code, msg, null);
            } else {
                LogManager.w(TAG, "notifyFailed : listener == null" + "(" + type + ")" +  code + "(" + msg + ")");
            }
        }
        
    }

    /**
     * threadNotifySuccess(_,obj)
     *
     * @param type the loading type
     */
    protected final void threadNotifySuccess(BizzType type, Object obj) {
        // Must be called off the Handler's thread because waitPaused may block; the type travels
        // as its ordinal in arg1.
        LogManager.w(TAG, "threadNotifySuccess : (" + type + ")");

        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_SUCCESS;
        msg.obj = obj;
        msg.arg1 = type.ordinal();
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    /**
     * threadNotifyFailed(_,error,"")
     *
     * @param type     the loading type
     * @param error    error code
     */
    protected final void threadNotifyFailed(BizzType type, int error) {
        // Same as the three-argument form with an empty detail string.
        threadNotifyFailed(type, error, "");
    }
    
    /**
     * Blocks while paused, then posts the type in obj for notifyStart on the Handler's thread.
     */
    protected final void threadNotifyStart(BizzType type) {
        LogManager.d(TAG, "threadNotifyStart : " + type);

        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_START;
        msg.obj = type;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }
    
    /**
     *
     * @param type the loading type
     * @param error error code
     * @param msgString detail message
     */
    protected final void threadNotifyFailed(BizzType type, int error,String msgString) {
        // msgString is only logged here; the message carries the type and code, and
        // internalHandleMessage passes an empty string to the listener.
        LogManager.w(TAG, "threadNotifyFailed : (" + type + ")" +  error + "(" + msgString + ")");
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_FAILED;
        msg.obj = type;
        msg.arg1 = error;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

//----------------------------------------------------------
    /** A getter for subclass getting the handler */
    protected Handler getRequestHandler() {
        return internalHandler;
    }

    
    /**
     * Maps the exception to an error code: IOException gives ERROR_NETWORK with its message,
     * UnsupportedOperationException gives ERROR_NOTSUPPORT, and anything else gives ERROR_UNKNOWN.
     * It posts through threadNotifyFailed, so it may block while paused.
     */
    protected void handleException(BizzType type, Exception e) {
        LogManager.e(TAG, "type:["+type+"]" +  e.toString());
        if (e instanceof IOException) {
            LogManager.e(TAG, e.toString());
            threadNotifyFailed(type, LoadingStateListener.ERROR_NETWORK, e.getMessage());
        } else if (e instanceof UnsupportedOperationException) {
            LogManager.e(TAG, e.toString());
            threadNotifyFailed(type, LoadingStateListener.ERROR_NOTSUPPORT, "not surport");
        } else {
            threadNotifyFailed(type, LoadingStateListener.ERROR_UNKNOWN, e.getMessage());
        }
    }

    // 获取当前播放项

    private PlayItem getCurrentPlayItem() {
        if (currentItem == null)
            currentItem = inputItems.getCurrentItem();
        return currentItem;
    }

    /**
     * @param delayMillis notify delay , 0 if you'd like to notify right now
     */
    protected final void threadNotifyPlayer(BizzType type, PlayItem playItem, int delayMillis) {
        // Example: delayMillis 0 posts at once, while 500 posts after half a second; either way
        // older pending play infos are removed first.
        LogManager.d(TAG, "threadNotifyPlayer:" + type + ",delayMillis:" + delayMillis);
        waitPaused();
        // Clear scheduled player notifications, only the lastest will be notified later on
        removeScheduledPlayerNotify();

        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_PLAYINFO;
        msg.arg1 = delayMillis;
        msg.arg2 = type.ordinal();
        msg.obj = playItem;
        if (internalHandler != null) {
            if (delayMillis > 0) {
                internalHandler.sendMessageDelayed(msg, delayMillis);
            }
            else {
                internalHandler.sendMessage(msg);
            }

        } else {
            LogManager.w(TAG, "threadNotifyPlayer: internalHandler == null");
        }
    }

    /**
     * When isPlay is true it posts the item's play info immediately; when false it does nothing.
     */
    private void checkAdvertAndPlay(PlayItem playItem,boolean isPlay) throws Exception{
        LogManager.d(TAG, "checkAdvert?" + isPlay);
        if (isPlay) {
            threadNotifyPlayer(BizzType.PLAYINFO, playItem, 0);
        }
    }

    /**
     * Returns false without starting anything if a play info, next/previous or indexed load is
     * already running, because all three share isLoadingPlayinfo. The worker task clears the flag
     * when it ends.
     */
    protected final boolean getCurrent(boolean toPlay) {
        boolean bResult = true;
        if (isLoadingPlayinfo.get()) {
            bResult = false;
            LogManager.w(TAG, "getCurrent is already loading state. Waiting...");
        } else {
            isLoadingPlayinfo.set(true);
            notifyStart(BizzType.PLAYINFO);
            // 从服务器获取数据之前先下载动态库
            downloadSoBeforeGetCurrent(toPlay);
        }
        return bResult;
    }
    
    /**
     * Both the completed and the failed callback go on to threadGetCurrent, so a failed library
     * download only changes which statistic is sent.
     */
    private void downloadSoBeforeGetCurrent(final boolean toPlay) {
        LogManager.d(TAG, "downloadSoBeforeGetCurrent()");
        DownloadSoManager.getInstance().startDownloadSo(new DownloadSoManager.DownloadSoListener() {

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int downloadProgress, int downloadSize) {
            }

            @Override
            public void onDownloadCompleted() {
                LogManager.w(TAG, "downloadSoBeforeGetCurrent(), --onDownloadCompleted");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_DOWNLOAD_SO_PLAYING_SUCCESS, "", "", "");
                threadGetCurrent(toPlay);
            }

            @Override
            public void onDownloadFailed() {
                LogManager.w(TAG, "downloadSoBeforeGetCurrent(), --onDownloadFailed");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_DOWNLOAD_SO_PLAYING_FAILED, "", "", "");
                threadGetCurrent(toPlay);
            }            
        });
    }

    /**
     * Runs on the executor's important queue. runnableGetCurrent fills the item's data and reports
     * progress through bizzListener before the play info is posted. After that, relatives are
     * preloaded and the next/previous state is sent. The loading flag is cleared after the catch,
     * so failures release it too.
     */
    private void threadGetCurrent(final boolean checkAdvertise) {
        LogManager.w(TAG, "threadGetCurrent()");
        TaskExecutor.getInstance().executeImportantTask(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayItem playItem = getCurrentPlayItem();
                    if (null == playItem) {
                        LogManager.w(TAG, "current PlayItem: null");
                        threadNotifyFailed(BizzType.PLAYINFO, LoadingStateListener.ERROR_PLAYINFO_EMPTY, "");
                    } else {
                        playItem.runnableGetCurrent(bizzListener);
                        checkAdvertAndPlay(playItem, checkAdvertise);
                        preloadRelatives();
                        threadNotifyNextPrevious(isPreviousExist(), isNextExist());
                    }
                } catch (Exception e) {
                    handleException(BizzType.PLAYINFO, e);
                }
                isLoadingPlayinfo.set(false);
            }
        },"PlayerDataProvider getCurrent");
    }

    @Override
    public boolean isPreviousExist() {
        // True when the input list has a previous index, or when relative play is enabled and the
        // current item reports a previous video within its album.
        return (inputItems.leftOver() >= 0 && inputItems.getPreviousIndex()>=0)
                || (canPlayRelative() && getCurrentPlayItem().hasPreviousWithinAlbum());
    }

    /**
     * @description 判断用户当前播放项播放完成后是否允许自动播放下一项
     */
    @Override
    public boolean isNextExist() {
        // True when the input list has items left after the current one, or when relative play is
        // enabled and either the album has a next video or a relative list is loaded.
        return inputItems.leftOver() > 0
                || ( canPlayRelative() && (getCurrentPlayItem().hasNextWithinAlbum()
                || (relativeItems != null && relativeItems.size() > 0)
        ));
    }

    // 获取前一项
    private PlayItem getPreviousItem(boolean play, BizzListener bizzListener) {
        // Search order: the input list, then the cached album pages (only once their play order is
        // set, above -1), then a server lookup. runnableGetNearBy updates the current item in
        // place and returns it, and an exception there leaves null, which becomes
        // ERROR_PREVIOUSE_NOT_EXIST.
        PlayItem item = null;
        if (inputItems.hasPreviouse()) {
            LogManager.d(TAG, "getPreviousItem inputItems.hasPreviouse()");
            item = inputItems.getPreviousItem();
            if(item != null){
                item.index = inputItems.getPlayOrder();
            }
        } else {
            PlayItem currentItem = getCurrentPlayItem();
            if (albumItems != null && albumItems.getPlayOrder() > -1 && albumItems.hasPreviouse()) {
                LogManager.d(TAG, "getPreviousItem previous within album list");
                item = albumItems.getPreviousItem();
            } else if (currentItem.hasPreviousWithinAlbum()) {
                // Get previous from GK
                LogManager.d(TAG, "getPreviousItem previous within album");
                try {
                    boolean success = currentItem.runnableGetNearBy(false, bizzListener);
                    if (success)
                        item = currentItem;
                } catch (Exception e) {
                }
            }
        }
        return item;
    }

    /** Get next item */
    private PlayItem getNextItem(BizzListener bizzListener) {
        // Search order: the input list, then the cached album pages, then a server album lookup,
        // then waiting for a running relative load, then a random relative item. Null means no
        // next item.
        PlayItem item = null;
        if (inputItems.hasNext()) {
            item = inputItems.getNextItem();
            // index records the item's position in the list it came from, for onPlayItemChanged.
            item.index = inputItems.getPlayOrder();
        } else {
            // Pins the input play order to its last item once the input list is used up.
            inputItems.setPlayOrder(inputItems.size()-1);
            LogManager.d(TAG, "getNextItem null from inputs");
            PlayItem currentItem = getCurrentPlayItem();
            if (albumItems != null && albumItems.getPlayOrder() > -1 && albumItems.hasNext()) {
                LogManager.d(TAG, "getNextItem next within album list");
                item = albumItems.getNextItem();
            } else if (currentItem.hasNextWithinAlbum()) {
                // Get next from GK no loading process info should be notified.
                try {
                    LogManager.d(TAG, "getNextItem next from server");
                    // On success the current item now holds the next album video, so the same
                    // object is returned as the new item.
                    boolean success = currentItem.runnableGetNearBy(true, bizzListener);
                    if (success)
                        item = currentItem;
                } catch (Exception e) {
                	LogManager.e(TAG , e.toString());
                }
            } else if (isLoadingRelativeVideoList.get()) {
                // isWaitingRelative tells requestRelativeList's finally block to notifyAll. The
                // loading flag is tested again inside the lock, so a load that has just finished
                // doesn't cause an endless wait.
                synchronized (lockWaitRelative) {
                    // Can exec this[block] if only the relative is being fetched
                    try {
                        // avoid multi-notify
                        isWaitingRelative.set(true);
                        if (isLoadingRelativeVideoList.get()) {
                            LogManager.d(TAG, "getNextItem lockWaitRelative.wait()");
                            lockWaitRelative.wait();
                        }
                        isWaitingRelative.set(false);
                    } catch (InterruptedException e) {
                    	LogManager.e(TAG, e.toString());
                    }
                }
                // Runs the search again after the relative load, so a freshly filled relative list
                // can now supply the item.
                item = getNextItem(bizzListener);
            } else if (relativeItems != null && relativeItems.size() > 0) {
                // Picks uniformly from the whole relative list, not the entry after the current
                // one. With 20 relatives nextInt gives 0 to 19, which becomes both the item and
                // its index.
                int nextInt = new Random().nextInt(relativeItems.size());
                LogManager.d(TAG, "getNextItem next within relative  nextInt:" + nextInt);
                item = relativeItems.get(nextInt);
                item.index = nextInt;
            } else {
                LogManager.d(TAG, "getNextItem no next item found");
            }
        }
        return item;
    }

    /**
     * @param isNext next not previous
     */
    protected boolean getNearBy(final boolean isNext, boolean isAuto) {
        // Shares isLoadingPlayinfo with getCurrent and getVideoAt, so only one play info load runs
        // at a time and extra requests return false.
        boolean bResult = true;
        if (isLoadingPlayinfo.get()) {
            bResult = false;
            LogManager.w(TAG, "getNearBy is already loading state. Waiting...");
        } else {
            isLoadingPlayinfo.set(true);
            notifyStart(BizzType.NEXTPREVIOUS);
            
            downloadSoBeforeGetNearBy(isNext);
        }
        return bResult;
    }
    
    private void downloadSoBeforeGetNearBy(final boolean isNext) {
        // As with getCurrent, the lookup runs whether the native library download completes or
        // fails.
        DownloadSoManager.getInstance().startDownloadSo(new DownloadSoManager.DownloadSoListener() {

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int downloadProgress, int downloadSize) {
            }

            @Override
            public void onDownloadCompleted() {
                LogManager.w(TAG, "downloadSoBeforeGetNearBy(), --onDownloadCompleted");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_DOWNLOAD_SO_PLAYING_SUCCESS, "", "", "");
                threadGetNearBy(isNext);
            }

            @Override
            public void onDownloadFailed() {
                LogManager.w(TAG, "downloadSoBeforeGetNearBy(), --onDownloadFailed");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_DOWNLOAD_SO_PLAYING_FAILED, "", "", "");
                threadGetNearBy(isNext);
            }            
        });
    }

    private void threadGetNearBy(final boolean isNext) {
        LogManager.w(TAG, "threadGetNearBy()");
        // Runs on the normal executor queue; the flag is cleared after the catch whatever the
        // outcome.
        TaskExecutor.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayItem item;
                    if (isNext) {
                        item = getNextItem(bizzListener);
                    } else {
                        item = getPreviousItem(false, bizzListener);
                    }
                    if (item == null) {
                        LogManager.e(TAG, "getNearBy item = null");
                        threadNotifyFailed(BizzType.NEXTPREVIOUS, isNext ? LoadingStateListener.ERROR_NEXT_NOT_EXIST
                                : LoadingStateListener.ERROR_PREVIOUSE_NOT_EXIST);
                    } else {
                        LogManager.d(TAG, "getNearBy item != null");
						// The new item inherits the old item's channel value only when it has none
						// of its own.
						if (null != currentItem
								&& !TextUtils.isEmpty(currentItem.getChanneled())
								&& TextUtils.isEmpty(item.getChanneled())) {
							item.setChanneled(currentItem.getChanneled());
						}

                        // Compares against the old currentItem before it is replaced. When the
                        // item came from runnableGetNearBy it is the same object, so vid and aid
                        // match and nothing is cleared.
                        clearListWhenPlayitemChange(currentItem, item);
                        currentItem = item;
                        // The new item must be current before runnableGetCurrent and the posted
                        // play info, because notifyPlayer and isNextExist read getCurrentPlayItem.
                        item.runnableGetCurrent(bizzListener);
                        checkAdvertAndPlay(item, true);
                        // refresh relative list if missed AND not in an album
                        // List or no next-to-play in it
                        preloadRelatives();
                        threadNotifyNextPrevious(isPreviousExist(), isNextExist());
                    }
                } catch (Exception e) {
                    handleException(BizzType.NEXTPREVIOUS, e);
                }
                isLoadingPlayinfo.set(false);
            }
        });
    }

    /** 请求相关推荐视频列表 **/
    public boolean requestRelativeList() {
        // Returns false when a relative load is already running, otherwise true at once. The fetch
        // runs on an executor thread and always ends by notifying the list type 2.
        LogManager.d(TAG, "requestRelativeList");
        if (isLoadingRelativeVideoList.get()) {
            LogManager.w(TAG, "requestRelativeList is already loading state. Waiting...");
            return false;
        }
        isLoadingRelativeVideoList.set(true);
        notifyStart(BizzType.RELATIVEVIDEOLIST);
        TaskExecutor.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Create a new relativeItems if first
                    if (relativeItems == null || relativeItems.needLoadMore()) {
                        // The first call fetches page 1; after that, while more pages remain,
                        // currentPage + 1, so with currentPage 2 page 3 is fetched.
                        int page = (relativeItems == null) ? 1 :
                                relativeItems.getCurrentPage() + 1;
                        int pageSize = 20;
                        LogManager.d(TAG, " relativeItems page = " + page
                                + " vid:" + getCurrentPlayItem().getVid()
                                + " cid:" + getCurrentPlayItem().getCid());
                        PlayList<PlayItem> items = getCurrentPlayItem().runnableGetRelativeList(
                                page, pageSize, bizzListener);
                       
                        if (null != items) {
                            if(relativeItems == null){
                                relativeItems = new PlayList<PlayItem>();
                            }
                            // Pages are appended in order, and the total reported by the fetched
                            // page is kept for needLoadMore.
                            relativeItems.addAll(items);
                            relativeItems.setCurrentPage(page);
                            relativeItems.setPageSize(pageSize);
                            relativeItems.setTotal(items.getTotal());

                        }

                    }
                    // notify the playlist listener if registered
                    threadNotifyVideoList(2,
                            relativeItems);
                } catch (Exception e) {
                    handleException(BizzType.RELATIVEVIDEOLIST, e);
                } finally {
                    // The flag is cleared before waking the waiters so that getNextItem's recheck
                    // sees the load as finished.
                    isLoadingRelativeVideoList.set(false);
                    if (isWaitingRelative.get()) {
                        synchronized (lockWaitRelative) {
                            LogManager.w(TAG, "lockWaitRelative notify all");
                            lockWaitRelative.notifyAll();
                        }
                    }
                }
                LogManager.d(TAG, "after preloadRelatives :result size="
                        + (relativeItems != null ?
                        relativeItems.size() : 0));
            }
        });
        return true;
    }

    /** 取请分页专辑视频列表 */
    public boolean requestAlbumList() {
        // Returns false only when an album load is already running. Otherwise it returns true
        // after either starting a fetch thread or a thread that just re-notifies the current album
        // pages.
        boolean bResult = false;
        if (isLoadingAlbumList.get()) {
            LogManager.w(TAG, "requestAlbumVideoList is already loading state. Waiting...");
        } else {
            LogManager.d(TAG,"requestAlbumList currentItem.hasAlbum():"+(currentItem != null && currentItem.hasAlbum())
            + " needloadmore?"+(albumItems == null || albumItems.needLoadMore()));
            if (currentItem != null && currentItem.hasAlbum() &&
                    (albumItems == null || albumItems.needLoadMore())) {
                isLoadingAlbumList.set(true);
                LogManager.d(TAG, "requestAlbumList start");
                notifyStart(BizzType.ALBUMVIDEOLIST);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean bRecallList = false;
                        try {
                            int pageSize = 20;
                            int page = 1;
                            // Only items of the checked item subclass expose the album position;
                            // for any other item the flag is cleared and no list is notified.
                            if(!(currentItem instanceof SohuPlayItem) ||
                                    currentItem == null) {
                                isLoadingAlbumList.set(false);
                                return;
                            }
                            //计算当前视频在第几页，每页视频数，当前是在第几项
                            int vid_index = ((SohuPlayItem)currentItem).getVideo_Position();
                            boolean suc = true;
                            // vid_index is 1-based and pages hold 20, so position 45 lies on page
                            // (44 / 20) + 1 = 3.
                            page = ((vid_index - 1) / pageSize) + 1;
                            //如果当前是每页第一项，或每页最后一项，则预拉上一页或下一页
                            if (albumItems != null) {
                                // With pages already cached, only an item on a page edge triggers
                                // a fetch. Position 41 (first on page 3) fetches page 2 to
                                // prepend, and position 40 (last on page 2) fetches page 3 to
                                // append.
                                if (vid_index % pageSize == 1 &&
                                        vid_index != 1) {
                                    page--;
                                    suc = false;

                                } else {
                                    // The last video of the whole album has no next page; an item
                                    // that is not on a page edge needs no fetch, so the method
                                    // ends without notifying.
                                    if (vid_index % pageSize == 0 && vid_index != albumItems.getTotal()) {
                                        page++;
                                        suc = true;
                                    } else {
                                        isLoadingAlbumList.set(false);
                                        return;
                                    }
                                }
                            }else{
                                LogManager.d(TAG, "requestAlbumList first");
                            }
                            LogManager.d(TAG, "requestAlbumList :page="
                                    + page);

                            PlayList<PlayItem> items = currentItem.runnableGetAlbumList(page,
                                    pageSize, bizzListener);
                            if (items != null ) {

                                if(albumItems == null){
                                    albumItems = new PlayList<PlayItem>();
                                    albumItems.addAll(items);
                                    // For the first fetch the play order is the offset inside the
                                    // page, so position 45 gives (44 % 20) = 4. bRecallList then
                                    // makes a second call that fetches the neighbouring page if
                                    // the item sits on an edge.
                                    albumItems.setPlayOrder((vid_index - 1) % pageSize);
                                    bRecallList = true;
                                }else{
                                    if (suc) {
                                        albumItems.addAll(albumItems.size(),items);
                                    } else {
                                        albumItems.addAll(0,items);
                                        // Prepending 20 items shifts every cached index by 20, so
                                        // the play order moves with them; an order of 0 becomes
                                        // 20.
                                        albumItems.setPlayOrder(albumItems.getPlayOrder() + pageSize);
                                    }
                                }
                                albumItems.setCurrentPage(page);
                                albumItems.setPageSize(pageSize);
                                albumItems.setTotal(items.getTotal());
                            }
                            threadNotifyVideoList(1,
                                    albumItems);
                        } catch (Exception e) {
                            handleException(BizzType.ALBUMVIDEOLIST, e);
                        }
                        LogManager.d(TAG, "after albumlist :result size=" +
                                (albumItems == null ? 0 : albumItems.size()));
                        // The flag is cleared before the recall, otherwise the second
                        // requestAlbumList call would be rejected as already loading.
                        isLoadingAlbumList.set(false);
                        if (bRecallList) {
                            requestAlbumList();
                        }
                    }
                }, "getAlbumVideoList").start();
            } else
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        threadNotifyVideoList(
                                1, albumItems);
                    }
                }).start();
            bResult = true;
        }

        return bResult;
    }

    protected boolean getVideoAt(final int index,final int listType,boolean toPlay) {
        // listType is 0 for the input list, 1 for the album pages and 2 for the relatives; any
        // other value yields a null list and nothing is played.
        LogManager.d(TAG, "getVideoAt starting..."+ listType);
        boolean bResult = true;
        if (isLoadingPlayinfo.get()) {
            bResult = false;
            LogManager.w(TAG, "getVideoAt is already loading state. Waiting...");
        } else {
            isLoadingPlayinfo.set(true);
            notifyStart(BizzType.VIDEOAT);
            // 从服务器获取数据之前先下载动态库
            downloadSoBeforeGetVideoAt(index, listType);
        }
        return bResult;
    }

    // 从服务器获取数据之前先下载动态库
    private void downloadSoBeforeGetVideoAt(final int index, final int listType) {
        // As with the other requests, the indexed load goes ahead whether the library download
        // completes or fails.
        DownloadSoManager.getInstance().startDownloadSo(new DownloadSoManager.DownloadSoListener() {

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int downloadProgress, int downloadSize) {
            }

            @Override
            public void onDownloadCompleted() {
                LogManager.w(TAG, "downloadSoBeforeGetVideoAt(), --onDownloadCompleted");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_DOWNLOAD_SO_PLAYING_SUCCESS, "", "", "");
                threadGetVideoAt(index, listType);
            }

            @Override
            public void onDownloadFailed() {
                LogManager.w(TAG, "downloadSoBeforeGetVideoAt(), --onDownloadFailed");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_DOWNLOAD_SO_PLAYING_FAILED, "", "", "");
                threadGetVideoAt(index, listType);
            }            
        });
    }
    
    private void threadGetVideoAt(final int index, final int listType) {
        LogManager.w(TAG, "threadGetVideoAt()");
        TaskExecutor.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayList<PlayItem> list = getVideoList(listType);
                    if (list == null)
                        LogManager.w(TAG, "list == null");
                    // A null list or null item is only logged; no failure is reported, but the
                    // loading flag is still cleared below.
                    PlayItem item = list == null?null:list.get(index);
                    if ( item != null) {
						if (null != currentItem
								&& !TextUtils.isEmpty(currentItem.getChanneled())
								&& TextUtils.isEmpty(item.getChanneled())) {
							item.setChanneled(currentItem.getChanneled());
						}

                        // Unlike getNearBy, the album and relative lists are not cleared when
                        // switching items here.
                        currentItem = item;
                        item.runnableGetCurrent(bizzListener);
                        // index is set before the play info is posted, so onPlayItemChanged
                        // reports the chosen position.
                        item.index = index;
                        checkAdvertAndPlay(item, true);
                        // refresh relative list if missed AND not in an album
                        // List or no next-to-play in it
                        preloadRelatives();
                        // The chosen list's play order follows the item, so later next and
                        // previous moves continue from that position.
                        list.setPlayOrder(index);
                        threadNotifyNextPrevious(isPreviousExist(), isNextExist());
                    } else {
                        LogManager.w(TAG, "getVideoAt item == null");
                    }
                } catch (Exception e) {
                    handleException(BizzType.VIDEOAT, e);
                }
                isLoadingPlayinfo.set(false);
            }
        });
    }

    @Override
    public void setCurrent(Bundle b) throws IllegalArgumentException {
        // Only the null check uses the Bundle; the call cancels pending notifications and wakes
        // any paused worker.
        if (b == null)
            throw new IllegalArgumentException("params should not be null");

        // Results of running loads reach the Handler after this and are dropped until request
        // clears the flag.
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager.d(TAG, "bPaused resume in setCurrent");
            }
        }
       
      
    }

    @Override
    public final void request(int requestType, Bundle b) {
        // After release every request is ignored.
        if (isReleased()) {
            LogManager.w(TAG, "request after bReleased. Type:" + requestType);
            return;
        }

        LogManager.w(TAG, "request Type:" + requestType);
        // A new request re-enables message delivery and wakes any worker blocked in waitPaused.
        bCanceled.set(false);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager.d(TAG, "bPaused resume by type:" + requestType);
            }
        }
        boolean isAuto = true;
        if (b != null) {
            // "is_auto" defaults to true when the Bundle or the key is missing.
            isAuto = b.getBoolean("is_auto", true);
        }
        switch (requestType) {
            case REQUEST_TYPE_NEXT: {
                getNearBy(true, isAuto);
            }
                break;
            case REQUEST_TYPE_PREV: {
                getNearBy(false, isAuto);
            }
                break;

            case REQUEST_TYPE_CURRENT: {
                // "refresh" (REQUEST_EXTRA_REFRESH) is about reloading the video lists; the play
                // info is always posted, since the player waits for it (e.g. after expiry).
                getCurrent(true);
            }
                break;
            case REQUEST_TYPE_INDEX: {
                if (b != null) {
                    // "index" and "listtype" are both required; a missing key reads as -1 and the
                    // request is dropped, as is a null Bundle.
                    int index = b.getInt("index", -1);
                    if (index == -1) {
                        LogManager.w(TAG, "REQUEST_TYPE_INDEX with an invalid ID");
                        return;
                    }
                    int listType = b.getInt("listtype", -1);
                    if (listType == -1) {
                        LogManager.w(TAG, "REQUEST_EXTRA_LISTTYPE with an invalid ID");
                        return;
                    }
                    getVideoAt(index, listType, isAuto);
                }
            }
                break;
            default:
                break;
        }
    }
    
    @Override
    public final void release() {
        // Runs once. Paused workers are woken so they can finish, but their later posts are
        // ignored because bReleased is set and pending messages are removed here.
        if (!bReleased.get()) {
            bReleased.set(true);
            if (bPaused.get()) {
                synchronized (lockPaused) {
                    bPaused.set(false);
                    lockPaused.notifyAll();
                }
            }
            mCallback = null;
            mLoadingListener = null;
            if (internalHandler != null) {
                internalHandler.removeCallbacksAndMessages(null);
            }
            internalRelease();
        }
    }

    /**
     * at this method, you can recycle some system handles
     */
    protected void internalRelease() {
    }
    
    @Override
    public final void pause() {
        // Nothing stops immediately; each worker blocks at its next thread* notification, and a
        // play info that reaches the Handler while paused is dropped.
        bPaused.set(true);
        LogManager.d(TAG, "bPaused");
    }

    @Override
    public final void setPlayerCallback(DataProvider.CallBack callback) {
        mCallback = callback;
    }

    @Override
    public final void setOnLoadingstateListener(LoadingStateListener loadingListener) {
        mLoadingListener = loadingListener;
    }
    
    protected final boolean isReleased(){
        // The null check keeps this callable whatever state the object is in.
        return bReleased != null && bReleased.get();
    }
    
    /**
     * Passed to every PlayItem runnable call. Start and failure go through the Handler and can
     * block while paused, while onPlayflowStart calls the player callback directly on the worker
     * thread.
     */
    protected BizzListener bizzListener = new BizzListener() {
        public void onStart(BizzType bizz) {
            threadNotifyStart(bizz);
        }
        
        public void onFailed(BizzType bizz, int code, String msg) {
            LogManager.e(TAG,"onFailed type:[" + bizz+"]" + code + ",msg:"+msg);
            threadNotifyFailed(bizz, code, msg);
        };

        @Override
        public void onPlayflowStart(PlayItem playItem, int logmode) {
            if(mCallback!=null) {
                mCallback.onStart(playItem, logmode);
            }
        }

    };

    /**
     * @param currentPosition
     * @return whether the current item's info was expired
     */
    @Override
    public boolean isExpired(int currentPosition) {
        PlayItem item = getCurrentPlayItem();
        // Returns false when there is no current item.
        return item != null ? item.isExpired(currentPosition) : false;
    }
    
    @Override
    public void setDataSource(SohuPlayerItemBuilder builder) {

        // Cancels notifications from loads already running and wakes paused workers before the
        // input is replaced.
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager.d(TAG, "bPaused resume in setCurrent");
            }
        }
        // The input list is reduced to this single item. The album and relative lists are kept,
        // and currentItem is cleared so the next getCurrentPlayItem reads the new item.
        PlayItem item = PlayItem.PlayItemUtil.valueOf(builder);
        if(inputItems == null){
            inputItems = new PlayList<PlayItem>();

        }else{
            inputItems.clear();
        }
        inputItems.add(item);
        currentItem = null;

    }

    @Override
    public void appendDataSource(SohuPlayerItemBuilder builder) {
        // Adds to the end without cancelling, waking workers or resetting the current item.
        if(inputItems == null){
            inputItems = new PlayList<PlayItem>();
        }

        PlayItem item = PlayItem.PlayItemUtil.valueOf(builder);
        inputItems.add(item);
    }

    @Override
    public void setDataSource(ArrayList<SohuPlayerItemBuilder> list, int i) {
        // Same cancel-and-wake step as the single-item setDataSource.
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager.d(TAG, "bPaused resume in setCurrent");
            }
        }
        ArrayList<PlayItem> items = PlayItem.PlayItemUtil.buildersToItems(list);
        if(inputItems == null){
            inputItems = new PlayList<PlayItem>();

        }else{
            inputItems.clear();
        }
        inputItems.addAll(items);
        // i is the index of the item to play, so i = 2 makes the third builder current.
        inputItems.setPlayOrder(i);
        currentItem = null;

    }

    @Override
    public void appendDataSource(ArrayList<SohuPlayerItemBuilder> list) {
        if(inputItems == null){
            inputItems = new PlayList<PlayItem>();
        }

        ArrayList<PlayItem> items = PlayItem.PlayItemUtil.buildersToItems(list);
        inputItems.addAll(items);
    }

    @Override
    public void setPlaylistListener(PlaylistListener playlistListener) {
        this.playlistListener = playlistListener;
    }

    @Override
    public void setPlayItemlistener(PlayItemListener playitemListener) {
        this.playitemListener = playitemListener;
    }

    /**
     * Requests relatives only when the input list has no next item, the current item has no next
     * album video, and no relatives are loaded. The current item must be non-null.
     */
    private void preloadRelatives(){
        LogManager.d(TAG, "preloadRelatives :inputItems.leftOver()=" + inputItems.leftOver() );
        if(!inputItems.hasNext()){

            PlayItem item = getCurrentPlayItem();
            LogManager.d(TAG, "preloadRelatives :item.hasNextWithinAlbum()=" + item.hasNextWithinAlbum()
                    + " without relatives?" + (relativeItems == null || relativeItems.size() == 0) );
            if(!item.hasNextWithinAlbum() &&
                    (relativeItems == null || relativeItems.size() == 0 )){
                LogManager.d(TAG, "before preloadRelatives");
                requestRelativeList();
            }

        }
    }
    /**
     * Returns 0 while input items remain, 1 when the album has a neighbour on either side, 2 when
     * relatives are loaded, and 0 otherwise.
     */
    private int getCurrentListType(){
        int position = 0;
        if(inputItems.leftOver() > 0) {
            position = 0;
        }else{
            PlayItem item = getCurrentPlayItem();
            LogManager.d(TAG, "getVideoList: albumItems != null?" + (albumItems!=null) +
                    ",albumItems.hasNext()?" + (albumItems!=null && albumItems.hasNext()) +
                    ",albumItems.hasPreviouse()?" + (albumItems!= null && albumItems.hasPreviouse()));
            if(item.hasNextWithinAlbum()||item.hasPreviousWithinAlbum() ||
                    (albumItems!= null && (albumItems.hasNext() || albumItems.hasPreviouse()) )
                    ){
                LogManager.d(TAG, "getVideoList: album:next?" + item.hasNextWithinAlbum()+
                                ",previous?" + item.hasPreviousWithinAlbum());

                position = 1;
            }else if(relativeItems != null
                    && relativeItems.size() > 0) {
                LogManager.d(TAG, "getVideoList: relative");
                position = 2;
            }

        }
        return position;
    }

    @Override
    public PlayList<PlayItem> getVideoList(int listType) {
        // Returns null for an unknown type, for albums not yet loaded, and for an empty relative
        // list.
        PlayList<PlayItem> list = null;
        switch(listType){
            case 0:
                list = inputItems;
                break;
            case 1:
                list = albumItems;
                break;
            case 2:
                if(relativeItems != null
                        && relativeItems.size() > 0) {
                    list = relativeItems;
                }
                break;
        }
        return list;
    }

    @Override
    public void requestVideoList(int type) {
        // Type 0 is notified at once on the calling thread; types 1 and 2 load or re-notify in the
        // background, and other types are ignored.
        switch(type){
            case 0:
                notifyPlayerList(type,inputItems);
                break;
            case 1:
                LogManager.d(TAG, "requestVideoList: album");
                requestAlbumList();
                break;
            case 2:
                LogManager.d(TAG, "requestVideoList: relative");

                requestRelativeList();
                break;
        }
    }

    private void clearListWhenPlayitemChange(PlayItem old,PlayItem newPlayItem){
        // A null on either side changes nothing. A new item outside the checked subclass clears
        // both lists. When both items are of it, a different vid clears the relatives and a
        // different aid clears the album.
        if(newPlayItem != null && old != null) {
            if (!(newPlayItem instanceof SohuPlayItem)) {
                clearAlbumList();
                clearRelativeList();
            } else if (old instanceof SohuPlayItem) {
                LogManager.d(TAG, "old:aid?" + old.getAid() + ", vid:" + old.getVid());
                LogManager.d(TAG, "new:aid?" + newPlayItem.getAid() + ", vid:" + newPlayItem.getVid());
                if (newPlayItem.getVid() != old.getVid()) {
                    clearRelativeList();
                }
                if (newPlayItem.getAid() != old.getAid()) {
                    clearAlbumList();
                }
            }
        }
    }

    /**
     * After clearing, getVideoList(2) returns null, so the listener receives a null relative list
     * flagged as needing more.
     */
    private void clearRelativeList(){
        LogManager.d(TAG, "clearRelativeList");
        if(relativeItems != null){
            relativeItems.clear();
            threadNotifyVideoList(2,getVideoList(2));
        }

    }
    /**
     * The emptied album list object itself is notified; the next requestAlbumList starts again
     * from the first-fetch path only if albumItems is null.
     */
    private void clearAlbumList(){
        LogManager.d(TAG, "clearAlbumList");
        if(albumItems != null){
            albumItems.clear();
            threadNotifyVideoList(1,getVideoList(1));
        }

    }
    /**
     * When the partner continued-play switch is on, the player setting decides; otherwise the
     * general continued-play switch does.
     */
    private boolean canPlayRelative(){
        LogManager.d(TAG, "canPlayRelative");
        return Switch.getInstance(AppContext.getContext()).getPartnerContinuedPlay() ?
            PlayerSettings.getNeedContinuePlay()
                :
            Switch.getInstance(AppContext.getContext()).getContinuedPlay();
    }

    @Override
    public PlayItem getCurrentItem() {
        // Returns the cached field without lazy loading, so it is null after setDataSource until a
        // load has read the current item.
        return currentItem;
    }
}

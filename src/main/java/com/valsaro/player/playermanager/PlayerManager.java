/*
 * Coordinates one shared video player for the SDK. User commands (play, pause, seek, next,
 * previous, index, definition change) are first checked against ad playback. Switches go through
 * an internal Handler that stops the current player and asks the DataProvider for data. The
 * DataProvider answers through onStart and onPlayInfo, and onPlayInfo calls startPlay. startPlay
 * may hand playback to an external app or dialog, run a pre-roll ad through AdPlayerFactory, or
 * call playVideo, which creates a BasePlayer, decorates the URL and starts it with the listener
 * set declared in the fields. Position, definition, needContinue, mPlayInfo and mPlayItem are
 * saved or cleared in _stop, so every switch stops before it requests new data; a 500 ms progress
 * Handler reports position and drives tail skipping.
 */
package com.valsaro.player.playermanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.sohu.news.ads.sdk.SdkFactory;
import com.valsaro.api.DownloadInfo;
import com.valsaro.api.SohuCacheIndicator;
import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.api.SohuPlayerAdvertCallback;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuScreenView;
import com.valsaro.player.BasePlayer;
import com.valsaro.player.PlayerFactory;
import com.valsaro.player.adplayer.AdPlayerFactory;
import com.valsaro.player.adplayer.ServerAdsPlayer;
import com.valsaro.player.adplayer.SohuAdPlayer;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.config.Switch;
import com.valsaro.player.net.entity.Advert;
import com.valsaro.player.playermanager.datasource.LocalDownloadPlayItem;
import com.valsaro.player.playermanager.datasource.MediaResource;
import com.valsaro.player.playermanager.datasource.PlayInfo;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.playermanager.datasource.SohuPlayItem;
import com.valsaro.player.playermanager.flows.VideoPlayFlow;
import com.valsaro.player.playermanager.flows.VideoPlayParam;
import com.valsaro.player.sohuvideoapp.ActivityLifecycleObserver;
import com.valsaro.player.sohuvideoapp.AppDialogManager;
import com.valsaro.player.sohuvideoapp.AppDownloadForPlayVideo;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.CdnUtils;
import com.valsaro.player.util.ConvertUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.M3U8Util;
import com.valsaro.player.util.StringUtil;
import com.valsaro.player.util.TimerUtil;
import com.valsaro.player.widget.SohuDisPlayView;
import com.valsaro.player.widget.SohuScreenChange;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton reached through getInstance; setDataSource registers it as the
 * DataProvider callback, so data arrives in onStart and onPlayInfo.
 */
public class PlayerManager implements DataProvider.CallBack {

    private static final String TAG = "PlayerManager";

    /**
     * Lazily created by getInstance under a class lock and kept for the life of the process.
     */
    private static PlayerManager mInstance;

    // 播放进度
    private int currentPosition = 0;

    // 播放数据源
    private DataProvider mDataSource = null;

    /**
     * Copied from the data source's current item only in setDataSource, and used as a label in the
     * seek, fast-seek, next and definition-change action logs.
     */
    private long vid = 0;

    /**
     * Taken from the same item as vid in setDataSource and logged next to it.
     */
    private int site = 0;

    /**
     * Null whenever nothing is loaded: created in onRegularInited, then stopped, released and
     * nulled in _stop and playVideo. Most public getters return a default such as 0 or -1 while it
     * is null.
     */
    private BasePlayer mPlayer = null;

    /**
     * Set by changeDefinition before the change message is handled. onRegularInited clears it, and
     * so do startPlay when there is no current item and the throttled change branch. While it is
     * set, a successful onRegularInited sends PE_MSG_DEFINITION_INFO.
     */
    public boolean isChangedefinition = false;

    /**
     * Stays -1 until the first onBuffered callback; after that it holds the last distinct percent
     * reported, which getBufferPercentage returns.
     */
    private int mBufferingProgress = -1;

    /**
     * PE-level definition code; convertFromPEDefinition maps 1, 2, 4 and 8 to FLUENCY, HIGH, SUPER
     * and ORIGINAL and any other value to UNCERTAINTY.
     */
    private int mCurrentDefinition = PlayerSettings.getPreferDefinition();

    /**
     * Marks whether the next start resumes the saved position and definition. _stop overwrites it
     * with its resumable argument, and any state change to a non-stopped state sets it true. When
     * false, onSaveState wipes the saved position, URI and mode, and the start path reloads the
     * PlayInfo start time and the preferred definition.
     */
    private boolean needContinue = false;

    /**
     * Deduplicated PE definition codes offered by the current PlayInfo, filled in onRegularInited.
     */
    private List<Integer> mSupportDefinitions;

    /**
     * Set by onPlayInfo; a non-resumable _stop clears it, except for AD_COMPLETE, because the main
     * video plays right after the ad with the same data.
     */
    private PlayInfo mPlayInfo;

    /**
     * Set by onStart before onPlayInfo arrives, so logVV and the other statistics calls can
     * describe the item.
     */
    private PlayItem mPlayItem;

    // 停止原因
    public static final class CauseStop {
        /**
         * The CauseStop values are passed to _stop as the stop reason. ERROR_NETWORK and
         * ERROR_PLAYER become statistics stop causes in logStop. CHANGE_DEFINITION makes a
         * resumable stop log a pause instead of background. AD_COMPLETE keeps mPlayInfo and skips
         * logStop. Every value is also forwarded to AdPlayerFactory.onAdSaveState.
         */
        public static final int DUMP = 0;
        public static final int ERROR_NETWORK = 1;
        public static final int ERROR_PLAYER = 2;
        public static final int SWITCH = 3;
        public static final int CHANGE_DEFINITION = 4;
        public static final int AD_COMPLETE = 5;
        public static final int UNDISCONNECT = 6;
        public static final int AD_ERROR = 7;
        public static final int AD_TIMEOUT = 8;
    }

    // //////////////////////////////////////////////////
    // // 播放器参数设置

    private int mMode = BasePlayer.MODE_VIDEO;

    // //////////////////////////////////////////////////
    // // 播放器状态保存

    private int mStartPosition;

    /**
     * URL of the chosen Result, set in onRegularInited; onRegularStart may store it back with the
     * fkey appended, and the value "nopath" makes it skip all URL decoration.
     */
    private String mUri;

    /**
     * Computed by parseVideoType from the current definition; onSaveState sets it to 3 on a
     * non-resumable stop.
     */
    private int mVideoType;

    // /////////////////////////////////////////////////
    // // 自动下一条的触发原因

    private static final class AutoNextWhen {

        /**
         * The AutoNextWhen values are passed as the extra of PE_MSG_OVER or PE_MSG_COMPLETE, so
         * listeners can tell a natural end (COMPLETE) from an end forced by tail skipping
         * (SKIP_TAIL).
         */
        public static final int COMPLETE = 0;
        public static final int SKIP_TAIL = 1;
    }

    /**
     * Used by onStateChanged to drop repeated or stale callbacks; onError sets it to STOPPED so a
     * later real state change still passes the filter.
     */
    private int mLastState = BasePlayer.STATE_STOPPED;// 最后一次播放器状态变化

    /**
     * Player type given to VideoPlayFlow through buildVPP. logLoad, logStart and logPause refresh
     * it from mPlayer, and logStop sets it back to 2.
     */
    private int mPlayerType = 2;// 当前使用播放器类型

    /**
     * Position captured by changeDefinition. onSaveState uses it when the saved start position is
     * still not positive, and playVideo clears it once the old player is released.
     */
    private int mPositionBeforeChangeDefinition = 0;

    /**
     * Snapshot of PlayerlibManager.isSoExit taken in startPlay before any ad runs. onRegularInited
     * reads it after the ad to choose between result.getPlayer or the VR player and the system
     * player, so the choice follows the state seen at startPlay. stop() sets it back to true.
     */
    private boolean isSoExitBeforePlayAD = true;

    // /////////////////////////////////////////////////
    // // 卡顿分析回调

    BasePlayer.OnCatonAnalysisListener mOnCatonAnalysisListener = new BasePlayer.OnCatonAnalysisListener() {

        // Empty caton info is ignored; anything else reaches VideoPlayFlow through
        // onCatonInfoReported, but only when no ad is playing.
        @Override
        public void onReportCatonInfo(String confInfo) {
            LogManager.d(TAG, "onReportCantonInfo, info:" + confInfo);
            if (!TextUtils.isEmpty(confInfo)) {
                onCatonInfoReported(confInfo);
            }
        }
    };

    // 缓冲更新回调
    BasePlayer.OnBufferedListener mOnBufferingUpdateListener = new BasePlayer.OnBufferedListener() {

        @Override
        public void onBuffered(BasePlayer player, int percent) {
            LogManager.d(TAG, "lishan134   OnBufferingUpdate, percent:" + percent + ", auto play?" + player.isAutoPlay());
            if (mBufferingProgress != percent) {
                mBufferingProgress = percent;
                if (mPEListener != null) {
                    mPEListener.onBuffering(percent);
                }
                logPause();
                setBufferingState(percent == 100);
            }
        }
    };

    // 播放完成回调--自动下一条或播放结束
    BasePlayer.OnCompletionListener mOnCompletionListener = new BasePlayer.OnCompletionListener() {

        // mIgnoreComplete suppresses the completion that can follow an error while a redirect
        // fetch is running, so a failed attempt does not advance to the next item.
        @Override
        public void onCompletion(BasePlayer player) {
            LogManager.d(TAG, "onCompletion");
            if (!mIgnoreComplete) {
                autoNextIfNeed(AutoNextWhen.COMPLETE);
            }
        }
    };

    /**
     * Set true when onError starts a redirect fetch; playVideo resets it before each new player is
     * built.
     */
    private boolean mIgnoreComplete = false;

    /**
     * Lets the redirect fetch run at most once per play: playVideo clears it for a fresh play and
     * sets it when the play comes from the fetch task, so a second error is reported instead of
     * fetched again.
     */
    private boolean mHadFecthRedirectUrl = false;

    /**
     * onPostExecute of the redirect task sets it false, and the next playVideo turns that into
     * mHadFecthRedirectUrl = true and sets it back to true.
     */
    private boolean mIsNewPlay = true;

    // 错误回调--发错误通知
    BasePlayer.OnErrorListener mOnErrorListener = new BasePlayer.OnErrorListener() {

        // Checks in this order: an ad is playing, so the ad player gets PE_MSG_AD_ERROR; code
        // 10087 sends a player error event without stopping; needRetry; one redirect fetch for a
        // TYPE_SOHU player on an http URL unless the code is 10088; otherwise the error is
        // classified, playback stopped and the error event sent. It returns false only on the
        // retry and redirect paths.
        @Override
        public boolean onError(BasePlayer player, int what, int extra) {
            LogManager.d(TAG, "onError, what:" + what + ", extra:" + extra);
            mLastState = BasePlayer.STATE_STOPPED;
            boolean needReturn = true;
            if (AdPlayerFactory.getInstance().isPlayingAd()) {
                LogManager.d(TAG, "onError, what:" + what + ", extra:" + extra);
                AdPlayerFactory.getInstance().playVideo(PlayEvent.PE_MSG_AD_ERROR);
            } else if (what == 10087) {
                sendErrorEvent(PlayEvent.ERROR_TYPE_PLAYER, PlayEvent.ERROR_PARAM_UNKNOWN);
            } else if (needRetry(player, what, extra)) {
                needReturn = false;
            } else {
                // URL of the Result for the current definition, used to decide whether a redirect
                // fetch can run.
                String url = getNormalUrl();
                if (!mHadFecthRedirectUrl && player.getType() == BasePlayer.TYPE_SOHU && url != null && url.startsWith("http:")
                        && what != 10088) {
                    mIgnoreComplete = true;
                    // The fetch runs off the main thread; onPostExecute writes the resolved URL
                    // into the Result and calls startPlay again.
                    new RedirectUrlFetcherTask().execute(url);
                    needReturn = false;
                } else {
                    // Classification example: code 10088 gives network. A system player with what
                    // 1 and extra -1004 gives network, while the same pair from another player
                    // type gives a player error. Any other what of 1 or 2 gives player, and
                    // everything else stays unknown.
                    int type = PlayEvent.ERROR_TYPE_UNKNOWN;
                    int param = PlayEvent.ERROR_PARAM_UNKNOWN;
                    if (what == 10088) {
                        type = PlayEvent.ERROR_TYPE_NETWORK;
                    } else if (player.getType() == BasePlayer.TYPE_SYSTEM && what == 1
                            && extra == -1004) {
                        type = PlayEvent.ERROR_TYPE_NETWORK;
                    } else if (what == 1 || what == 2) {
                        type = PlayEvent.ERROR_TYPE_PLAYER;
                    }
                    int lReason = 0;
                    if (type == PlayEvent.ERROR_TYPE_NETWORK) {
                        lReason = CauseStop.ERROR_NETWORK;
                    } else {
                        lReason = CauseStop.ERROR_PLAYER;
                    }
                    // The stop is resumable so the position is kept for a later play() call, and
                    // it comes before the error event so listeners already see a stopped player.
                    _stop(true, true, lReason);
                    sendErrorEvent(type, param);
                }
            }
            return needReturn;
        }

        // Looks the Result up again for each null check and returns null if the PlayInfo, result
        // list, Result or media resource is missing or the URI is empty.
        private String getNormalUrl() {
            String url = null;
            if (mPlayInfo != null && mPlayInfo.mResultList != null
                    && mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)) != null
                    && mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)).mMediaResource != null) {
                url = mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)).mMediaResource.mUri;
                if (TextUtils.isEmpty(url)) {
                    url = null;
                }
            }
            return url;
        }

    };

    BasePlayer.OnPreparedListener mOnPreparedListener = new BasePlayer.OnPreparedListener() {

        @Override
        public void onPrepared(BasePlayer player) {
            LogManager.d(TAG, "onPrepared");
            // PE_MSG_PREPARED goes out before the start statistics, which logStart skips while an
            // ad is playing.
            sendNotifyEvent(PlayEvent.PE_MSG_PREPARED, 0);
            logStart();
        }
    };

    // seek回调--自动播放时继续播放，否则置为暂停状态
    BasePlayer.OnSeekCompleteListener mOnSeekCompleteListener = new BasePlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(BasePlayer player) {
            LogManager.d(TAG, "onSeekComplete");
            // With auto-play the player restarts after the seek; without it the state is forced to
            // paused, so a seek made while preparing with auto-play off does not start playback.
            if (player.isAutoPlay()) {
                player.start();
            } else {
                player.setPlayState(BasePlayer.STATE_PAUSED);
            }
        }
    };

    // 视频大小变更回调--发给显示事件监听
    BasePlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new BasePlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(BasePlayer player, int width, int height) {
            LogManager.d(TAG, "onVideoSizeChangedListener, width:" + width + ", height:" + height);
            // Forwarded only to the display listener; with none registered the size change is
            // dropped.
            if (mDEListener != null) {
                mDEListener.onVideoSizeChanged(player, width, height);
            }
        }
    };

    // 状态变更回调
    BasePlayer.OnStateChangedListener mOnStateChangedListener = new BasePlayer.OnStateChangedListener() {

        @Override
        public void onStateChanged(BasePlayer player, int state) {
            LogManager.d(TAG, "onStateChanged, state:" + state);
            // Drops a state equal to the last one, and drops a stopped report that arrives when
            // the last state was COMPLETED or STOPPED. Example: COMPLETED followed by STOPPED is
            // ignored, but PAUSED followed by STOPPED passes.
            if (mLastState != state && (!player.isStopped() || mLastState != BasePlayer.STATE_COMPLETED) && (!player.isStopped() || mLastState != BasePlayer.STATE_STOPPED)) {
                mLastState = state;
                // Statistics for load, pause and start follow every accepted change; stops are
                // logged from _stop instead.
                handleVideoPlayStatExceptStop(player);
                if (!player.isStopped()) {
                    // Marks the session resumable for ready2Play and playVideoInApp until the next
                    // _stop overwrites the flag with its resumable argument.
                    needContinue = true;
                }
                if (player.isPlaying()) {
                  LogManager.d("lishan1030", "111 -- " + player.getPlayState());
                    // The progress loop runs only while the player reports playing; any other
                    // accepted state stops it and removes its pending ticks.
                    mUpdateProgressHandler.start();
                } else {
                  LogManager.d("lishan1030", "222 -- " + player.getPlayState());
                    mUpdateProgressHandler.stop();
                }
                // When an ad plays in this player and the player reaches the stopped state, the ad
                // player is released instead of telling listeners that playback stopped.
                if (AdPlayerFactory.getInstance().isPlayingAd() && getAdaptedState(player) == PlayEvent.PE_STATE_STOPED) {
                    LogManager.d(TAG, "Ad isPlaying and player is stopped");
                    AdPlayerFactory.getInstance().release();
                } else {
                    sendNotifyEvent(PlayEvent.PE_MSG_STATE_CHANGED, getAdaptedState(player));
                }
            }
        }
    };

    // 视图点击--点击&双击处理
    BasePlayer.OnVideoViewClickListener mOnVideoViewClickListener = new BasePlayer.OnVideoViewClickListener() {

        @Override
        public void onDoubleTap(MotionEvent ev) {
            LogManager.d(TAG, "onDoubleTap()");
            // Tap handling is left to the PlayEvent listener; this class only forwards the notice.
            sendNotifyEvent(PlayEvent.PE_MSG_VIDEO_VIEW_DOUBLE_TAP, 0);
        }

        @Override
        public void onSingleTapConfirmed(MotionEvent ev) {
            LogManager.d(TAG, "onDoubleTap()");
            // The single tap goes out as PE_MSG_VIDEO_VIEW_SINGLE_TAP with no extra value.
            sendNotifyEvent(PlayEvent.PE_MSG_VIDEO_VIEW_SINGLE_TAP, 0);
        }
    };

    // 视图构建回调
    BasePlayer.OnVideoViewBuildListener mOnVideoViewBuildListener = new BasePlayer.OnVideoViewBuildListener() {

        @Override
        public void onBuild(SohuDisPlayView view) {
            LogManager.d(TAG, "onBuild");
            // The built view goes to the listener set by setOnVideoViewBuildListener, which also
            // hands the same listener to SohuAdPlayer.
            if (mOVVBListener != null) {
                mOVVBListener.onBuild(view);
            }
        }
    };

    /**
     * Throttle window used by EventHandler.needIgnore, compared with TimerUtil.getCurrentTime
     * differences; the needIgnore comment treats it as one second.
     */
    private static final int CHANGE_MEDIA_TIME_SPAN = 1000;

    /**
     * Single listener slot; the constructor fills it with PlayerMessageCenter, and
     * registerPlayEventListener replaces it. Every sendNotifyEvent and sendErrorEvent goes here.
     */
    private PlayEvent.OnEventListener mPEListener = null;

    /**
     * Receives video size changes; the constructor registers PlayerMessageCenter here as well.
     */
    private DisplayEvent.OnEventListener mDEListener = null;

    /**
     * Also used by startPlay: when it is a SohuScreenView with a ViewGroup parent, that parent
     * becomes the ad view.
     */
    private PlayEvent.OnVideoViewBuildListener mOVVBListener = null;

    /**
     * Read only by onPadAdvert, which shows pause adverts through it when set.
     */
    private PlayEvent.OnAdListener mOnAdListener = null;

    /**
     * Stored by setOnAdListener and returned by getAdListener.
     */
    private SohuPlayerAdvertCallback advertCallback = null;

    /**
     * Static and shared across calls: the last value given to setVolume.
     */
    public static boolean mHasVol = true;

    // //////////////////////////////////////////////////
    // //刷新进度Handler，500ms刷新周期
    private final UpdateProgressHandler mUpdateProgressHandler = new UpdateProgressHandler();

    // //////////////////////////////////////////////////
    // //底层事件驱动Handler
    private final EventHandler mEventHandler = new EventHandler();

    /**
     * The private constructor wires PlayerMessageCenter as both play and display event listener,
     * so events have a receiver even before any other registration.
     */
    private PlayerManager() {
        registerPlayEventListener(PlayerMessageCenter.getInstance());
        registerDisplayEventListener(PlayerMessageCenter.getInstance());
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * check inside the lock stops two threads from both constructing one.
     */
    public static PlayerManager getInstance() {
        if (null == mInstance) {
            synchronized (PlayerManager.class) {
                if (null == mInstance) {
                    LogManager.d(TAG, "PlayerManager: new instance");
                    mInstance = new PlayerManager();
                }
            }
        }
        return mInstance;
    }

    // //////////////////////////////////////////////////
    // // core process of player manager

    public PlayInfo getCurrentPlayInfo() {
        return mPlayInfo;
    }

    public DataProvider getDataProvider() {
        return mDataSource;
    }

    // 播放或暂停
    public void playOrPause() {
        // Ignored during an ad. If ready2Play returns false, a data request is already on its way
        // and playback starts later from onPlayInfo.
        LogManager.d(TAG, "func: playOrPause()");
        if (needIgnoreWhileAdPlaying()) {
            return;
        }
        if (ready2Play()) {
            if (null == mPlayer) {
                startPlay();
            } else {
                // A tap while preparing is ignored; the player is neither paused nor started.
                if (mPlayer.isPreparing()) {
                    return;
                } else if (mPlayer.isPaused()) {
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_PLAY, "", "", "");
                    mPlayer.start();
                } else if (mPlayer.isPlaying()) {
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_PAUSE, "", "", "");
                    mPlayer.pause();
                } else {
                    // A stopped or completed player is rebuilt from the current PlayInfo instead
                    // of being resumed.
                    startPlay();
                }
            }
        }
    }

    // 播放
    public void play() {
        // The play action is logged before readiness is checked. While preparing, only auto-play
        // is set, so onSeekComplete starts playback; a playing player is left alone.
        LogManager.d(TAG, "func: play()");
        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_PLAY, "", "", "");
        if (ready2Play()) {
            if (null == mPlayer) {
                startPlay();
            } else {
                if (mPlayer.isPaused()) {
                    mPlayer.start();
                } else if (mPlayer.isPreparing()) {
                    mPlayer.setAutoPlay(true);
                } else if (mPlayer.isStopped()) {
                    startPlay();
                }

            }
        }
    }

    // 暂停
    public void pause() {
        LogManager.d(TAG, "pause");
        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_PAUSE, "", "", "");
        // Pausing during an ad pauses the ad. While preparing, auto-play is turned off so the
        // player stops in the paused state after its start seek.
        if (AdPlayerFactory.getInstance().isPlayingAd()) {// 暂停广告
            LogManager.d(TAG, "isPlayingAd, pauseAd");
            AdPlayerFactory.getInstance().pauseAd();
        } else if (null == mPlayer) {// 播放器为空
            LogManager.d(TAG, "player is null");
        } else if (mPlayer.isPlaying()) {// 播放器正在播放
            LogManager.d(TAG, "player isPlaying");
            mPlayer.pause();
        } else if (mPlayer.isPreparing()) {// 播放器正在准备
            LogManager.d(TAG, "player isPreparing");
            mPlayer.setAutoPlay(false);
        } else {
            LogManager.w(TAG, "player do nothing with pause");
        }
    }

    // 下一个
    public void next(boolean isAuto) {
        // Handled later on mEventHandler, where it is throttled; arg1 is 0 for auto and 1 for a
        // user request.
        if (needIgnoreWhileAdPlaying()) {
            return;
        }
        Message msg = mEventHandler.obtainMessage();
        msg.what = PlayEvent.PE_MSG_NEXT;
        msg.arg1 = isAuto ? 0 : 1;
        msg.sendToTarget();
    }

    // 上一个
    public void prev() {
        // Posted to mEventHandler like next, without an auto flag; the handler always sends
        // is_auto false for it.
        if (needIgnoreWhileAdPlaying()) {
            return;
        }
        Message msg = mEventHandler.obtainMessage();
        msg.what = PlayEvent.PE_MSG_PREV;
        msg.sendToTarget();
    }

    // 停止
    public void stop(boolean resumable, boolean disconnected) {
        // disconnected false maps to UNDISCONNECT and true to DUMP. currentPosition is zeroed
        // after _stop captured it, so getCurrentPosition returns 0 after a public stop.
        LogManager.d(TAG, "stop, resumable:" + resumable);
        _stop(resumable, true, (!disconnected ? CauseStop.UNDISCONNECT : CauseStop.DUMP));
        currentPosition = 0;
        isSoExitBeforePlayAD = true;
    }

    // 内部播放器状态管理
    private void _stop(boolean isResumable, boolean isFromUser, int stopReason) {
        // Order matters: pending handler messages are dropped first, so queued next, prev or
        // definition changes never run. Next the ad flag and pause ad are cleared and needContinue
        // is set. Then state is saved and statistics sent while mPlayer still exists, and only
        // after that the player is released.
        LogManager.d(TAG, "shanshan-0");
        LogManager.d(TAG, "_stop, resumable:" + isResumable + ", fromUser:" + isFromUser + ", extra:" + stopReason);
        mEventHandler.removeCallbacksAndMessages(null);
        AdPlayerFactory.getInstance().setIsPlayingAD(false);
        LogManager.d(TAG, "shanshan-1");
        try {
            // Failures while removing the pause ad are swallowed so the stop always goes on.
            SdkFactory.getInstance().createAdsLoader(AppContext.getContext()).removePauseAd();
        } catch (Exception e) {
        }
        LogManager.d(TAG, "shanshan-2");
        needContinue = isResumable;
        // Must run before release, because onSaveState reads the player's current position.
        onSaveState(stopReason);
        handleVideoPlayStatOfStop(isResumable, isFromUser, stopReason);
        LogManager.d(TAG, "shanshan-3");
        if (null != mPlayer) {
            // Kept so getCurrentPosition still answers after the player is gone.
            currentPosition = mPlayer.getCurrentPosition();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        LogManager.d(TAG, "shanshan-4");
        // A resumable stop keeps the data for a restart, and so does AD_COMPLETE, because
        // playVideo needs the same PlayInfo right after the ad.
        if (!isResumable && stopReason != CauseStop.AD_COMPLETE) {
            mPlayInfo = null;
            mPlayItem = null;
        }
        LogManager.d(TAG, "shanshan-5");
    }

    /**
     * When resuming, the last nonzero position is kept; if none was ever saved, the position
     * recorded before a definition change is used. Example: changeDefinition at 120000, player
     * reports 0 at stop and mStartPosition is 0, so playback resumes at 120000. Otherwise the
     * position, URI, mode and definition are reset and the video type is set to 3.
     */
    private void onSaveState(int extra) {
        if (needContinue) {
            if (mPlayer != null) {
                int position = mPlayer.getCurrentPosition();

                if (position != 0) {
                    mStartPosition = position;
                }

                if (mStartPosition <= 0) {
                    if (mPositionBeforeChangeDefinition > 0) {
                        mStartPosition = mPositionBeforeChangeDefinition;
                    }
                }
            }
        } else {
            mStartPosition = 0;
            mVideoType = 3;
            mUri = null;
            mMode = BasePlayer.MODE_VIDEO;
            mCurrentDefinition = PlayerSettings.getPreferDefinition();
        }
        // The ad player gets the same resume decision and reason so it can keep or drop its own
        // state.
        AdPlayerFactory.getInstance().onAdSaveState(needContinue, extra);
    }

    // 切换格码率，与PE层定义对应
    public void changeDefinition(int definitionType) {
        // The position is recorded when the request is made so onSaveState can fall back to it;
        // the message itself is throttled and may be dropped.
        if (needIgnoreWhileAdPlaying()) {
            return;
        }
        Message msg = mEventHandler.obtainMessage();
        isChangedefinition = true;
        msg.what = PlayEvent.PE_MSG_CHANGE_DEFINITION;
        msg.arg1 = definitionType;
        msg.sendToTarget();
        if (mPlayer != null) {
            mPositionBeforeChangeDefinition = mPlayer.getCurrentPosition();
        }
    }

    // 播放列表指定位置
    public void playIndex(int listType, int index) {
        // arg1 carries the index and arg2 the list type, and the handler copies them into the
        // request bundle as "index" and "listtype".
        if (needIgnoreWhileAdPlaying()) {
            return;
        }
        Message msg = mEventHandler.obtainMessage();
        msg.what = PlayEvent.PE_MSG_INDEX;
        msg.arg1 = index;
        msg.arg2 = listType;
        msg.sendToTarget();
    }

    // 播放进度
    public boolean seekTo(int msec) {
        // Returns true when a player exists and no ad is playing. The seek itself completes
        // asynchronously in mOnSeekCompleteListener, which restarts or pauses the player.
        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_SEEKTO, "" + vid, "" + site, "");
        boolean seeked = false;
        if (needIgnoreWhileAdPlaying()) {
            return seeked;
        }
        LogManager.d(TAG, "seekTo:" + msec);
        if (null != mPlayer) {
            seeked = true;
            mPlayer.seekTo(msec);
        }
        return seeked;
    }

    // 音量增减
    public int adjustVolumn(boolean up) {
        return 0;
    }

    // 快进
    public boolean fastForward(int secondes) {
        // The target must lie strictly between 0 and the duration. Example: at 50000 ms, +10 s
        // gives 60000; with a duration of 55000 no seek is made and false is returned.
        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_FASTFORWARD, "" + vid, "" + site, "");
        boolean seeked = false;
        if (!needIgnoreWhileAdPlaying() && null != mPlayer) {
            int currentPos = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            int whereTo = currentPos + secondes * 1000;
            if (whereTo > 0 && whereTo < duration) {
                seeked = seekTo(whereTo);
            }
        }

        return seeked;
    }

    // 快退
    public boolean fastBackward(int seconds) {
        // Targets at or below 0 are rejected. Example: at 5000 ms, 10 s back gives -5000, so no
        // seek is made. The ad check is applied inside seekTo.
        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_FASTBACKWARD, "" + vid, "" + site, "");
        boolean seeked = false;
        if (null != mPlayer) {
            int currentPos = mPlayer.getCurrentPosition();
            int whereTo = currentPos - seconds * 1000;
            if (whereTo > 0) {
                seeked = seekTo(whereTo);
            }
        }
        return seeked;
    }

    // 是否可暂停
    public boolean canPause() {
        return true;
    }

    // 是否可快进
    public boolean canSeekForward() {
        return true;
    }

    // 是否可快退
    public boolean canSeekBackward() {
        return true;
    }

    public int getCurrentPosition() {
        // Without a player this returns the position captured by the last _stop, which public
        // stop() sets to 0.
        return (null == mPlayer) ? currentPosition : mPlayer.getCurrentPosition();
    }

    // 获取缓存位置
    public int getCachePostion() {
        // Reports 0 while there is no player.
        return (null == mPlayer) ? 0 : mPlayer.getCachePostion();

    }

    public int getAudioSessionId() {
        // -1 stands for "no player" here.
        return (null == mPlayer) ? -1 : mPlayer.getAudioSessionId();
    }

    // 总时长
    public int getDuration() {
        // Duration is 0 while there is no player.
        return (null == mPlayer) ? 0 : mPlayer.getDuration();
    }

    // 缓冲百分比
    public int getBufferPercentage() {
        // Returns -1 until the first buffering callback.
        return mBufferingProgress;
    }

    public void setMode(int mode) {
        // Applied to the player at the next onRegularStart; a non-resumable stop resets it to
        // MODE_VIDEO.
        mMode = mode;
    }

    // /////////////////////////////////////////////////////
    // // data provider methods

    public void setDataSource(DataProvider dataSource) {
        // Registers this manager as the provider's callback and snapshots vid and site from the
        // current item; a null provider is stored as is, and later requests are then skipped.
        mDataSource = dataSource;
        if (mDataSource != null) {
            LogManager.d(TAG, "setDataSource:" + dataSource);
            mDataSource.setPlayerCallback(this);
            if (mDataSource.getCurrentItem() != null) {
                vid = mDataSource.getCurrentItem().getVid();
                site = mDataSource.getCurrentItem().getSite();
            }
        }
    }

    /**
     * Returns true only when existing PlayInfo can be used. With no data it requests the current
     * item and returns false. With data and no pending ad it checks expiry, and an expired item
     * triggers a new request, with refresh=false when resuming.
     */
    private boolean ready2Play() {
        boolean ready = true;
        LogManager.d(TAG, "mPlayer:" + mPlayer + ", needContinue:" + needContinue);
        if (mPlayInfo != null && mPlayInfo.mResultList != null) {
            boolean expired = false;
            // Expiry is checked only when AdPlayerFactory has no ad to play.
            if (!AdPlayerFactory.getInstance().needPlay()) {
                expired = isExpired();
            }
            if (expired) {
                ready = false;
                Bundle bundle = null;
                if (needContinue) {
                    bundle = new Bundle();
                    bundle.putBoolean("refresh", false);
                }
                request(DataProvider.REQUEST_TYPE_CURRENT, this, bundle);
            }
        } else {
            ready = false;
            request(DataProvider.REQUEST_TYPE_CURRENT, this, null);
        }
        return ready;
    }

    // 更新或请求数据
    private void request(int requestType, DataProvider.CallBack callBack, Bundle bundle) {
        // Without a data source nothing is requested, so playback never reaches onPlayInfo; the
        // result comes back through the callback set in setDataSource, not through the callBack
        // argument.
        LogManager.d(TAG, "request, type:" + requestType);
        if (mDataSource != null) {
            LogManager.d(TAG, "mDataSource:" + mDataSource + ",playmanager:" + this);
            mDataSource.request(requestType, bundle);
        }
    }

    /**
     * The position is passed in whole seconds, so 95500 ms becomes 95; 0 is passed without a
     * player.
     */
    private boolean isExpired() {
        boolean isExpired = false;
        if (mDataSource != null) {
            isExpired = mDataSource.isExpired((mPlayer == null) ? 0 : mPlayer.getCurrentPosition() / 1000);
        }
        return isExpired;
    }

    private void startPlay() {
        // Snapshot of the library state before any ad, read later by onRegularInited.
        isSoExitBeforePlayAD = PlayerlibManager.getInstance().isSoExit();
        LogManager.d(TAG, "startPlay isSoExitBeforePlayAD = " + isSoExitBeforePlayAD);
        // The switch values read below come from Switch; this call only asks the server for fresh
        // ones.
        Switch.getInstance(AppContext.getContext()).requestServerSwitch();
        LogManager.d(TAG, "func: startPlay");
        // Without a current item there is nothing to play, so only the pending definition-change
        // flag is cleared.
        if (mDataSource == null || mDataSource.getCurrentItem() == null) {
            isChangedefinition = false;
        } else {
            // A true result means playback was handed to an external app, the offline player or an
            // install dialog, so nothing is played here.
            if (!playVideoInApp()) {// 是否在App内部播放
                if (mDataSource.getCurrentItem() instanceof LocalDownloadPlayItem) {// 点播缓存
                    LocalDownloadPlayItem downloadInfo = ((LocalDownloadPlayItem) mDataSource.getCurrentItem());
                    LogManager.d(TAG, "downloadInfo.getDownloadVideoType() = " + downloadInfo.getDownloadType());
                    // An M3U8 download can only be played by the library player; without it the
                    // not-supported error is sent.
                    if (downloadInfo.getDownloadType() == DownloadInfo.DOWNLOAD_TYPE_M3U8 && !PlayerlibManager.getInstance().isSurportSohuPlayer()) {
                        // 当前设备没有能播放该缓存视频的播放器，给出错误提示
                        sendErrorEvent(PlayEvent.ERROR_TYPE_NOTSURPORT, PlayEvent.ERROR_PARAM_UNKNOWN);
                        return;
                    }
                }
                // Playback needs the system player to be allowed or the player library to be
                // present.
                if (!Switch.getInstance(AppContext.getContext()).getIsUseSystemPlayer()
                        && (!PlayerlibManager.getInstance().isSoExit())) {
                    sendErrorEvent(PlayEvent.ERROR_TYPE_NOTSURPORT, PlayEvent.ERROR_PARAM_UNKNOWN);
                } else {
                    // 后台下载App
                    AppDownloadForPlayVideo.startSohuAppDownload();
                    // The screen helper gets the item first, because isJumpAD is read from it on
                    // the next line.
                    SohuScreenChange.getInstance().setVideo(mDataSource.getCurrentItem());
                    boolean isNeedJumpAD = SohuScreenChange.getInstance().isJumpAD();
                    LogManager.d(TAG, "isNeedJumpAD=" + isNeedJumpAD);
                    boolean isJumpAD = mDataSource.getCurrentItem().getJumpAD();
                    boolean isHuYou = mDataSource.getCurrentItem().getIsHuYou();
                    // For HuYou items the item's own skip-ad flag is ignored, so the ad can still
                    // be requested.
                    if (isHuYou) {
                        isJumpAD = false;
                    }
                    LogManager.d(TAG, "Item.getJumpAD()" + isJumpAD + ", isHuYou=" + isHuYou);

                    boolean needRequestAdWithChanneled = Switch.getInstance(AppContext.getContext())
                            .needRequestAdWithChanneled((mDataSource.getCurrentItem()).getChanneled());
                    LogManager.d(TAG, "channeled=" + mDataSource.getCurrentItem().getChanneled() + ", needRequestAdWithChanneled=" + needRequestAdWithChanneled);
                    // The pre-roll ad is requested only when the view listener is a SohuScreenView
                    // with a ViewGroup parent, neither the item nor the screen helper asks to skip
                    // ads, and the switch allows ads for the item's channel.
                    if (mOVVBListener != null && !isJumpAD && !isNeedJumpAD && mOVVBListener instanceof SohuScreenView
                            && ((SohuScreenView) mOVVBListener).getParent() instanceof ViewGroup && needRequestAdWithChanneled) {
                        ViewGroup adView = (ViewGroup) ((SohuScreenView) mOVVBListener).getParent();
                        AdPlayerFactory.getInstance().setAdvertView(adView);
                        AdPlayerFactory.getInstance().setPlayItem(mDataSource.getCurrentItem());
                        // The ad player posts its outcome messages (complete, error, timeout) to
                        // mEventHandler, whose AD branch then starts the main video.
                        AdPlayerFactory.getInstance().setHandler(mEventHandler);
                        AdPlayerFactory.getInstance().requestOAD(new AdPlayerFactory.PlayOADCallback() {

                            @Override
                            public void onJumpAD() {
                                // When the ad is skipped, the main video starts at once.
                                playVideo();
                            }
                        });
                    } else {
                        playVideo();
                    }
                }
            }
        }
    }

    private void registerActivityLifecycleObserver() {
        // The lifecycle observer is used only on API 14 and above; older versions log and skip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LogManager.d(TAG, "api liver > 14, ready to register");
            ActivityLifecycleObserver.getInstance().register();
        } else {
            LogManager.d(TAG, "api liver < 14");
        }
    }

    private void confirmRegisterActivityLifecycleObserver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LogManager.d(TAG, "api liver > 14, ready to confirm ");
            // Same API 14 guard as registration; confirmRegister is called right after register on
            // each handoff.
            ActivityLifecycleObserver.getInstance().confirmRegister();
        } else {
            LogManager.d(TAG, "api liver < 14 confirm");
        }
    }

    private void unRegisterActivityLifecycleObserver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LogManager.d(TAG, "api liver > 14, ready to register");
            // Called at the start of each playVideoInApp, so an observer stays registered only
            // while a handoff is active.
            ActivityLifecycleObserver.getInstance().unregister();
        } else {
            LogManager.d(TAG, "api liver < 14");
        }
    }

    /**
     * When not resuming, the start time and preferred definition are loaded first because the
     * handoff uses mStartPosition. Returns true when playback was handed off or an install dialog
     * was shown, which makes startPlay return.
     */
    private boolean playVideoInApp() {
        boolean isPlayInApp = false;
        if (!needContinue) {
            mStartPosition = (mPlayInfo) == null ? 0 : mPlayInfo.mStartPlayTime;
            mCurrentDefinition = PlayerSettings.getPreferDefinition();
        }

        LogManager.d(TAG, "playVideoInApp");
        unRegisterActivityLifecycleObserver();
        if (mDataSource.getCurrentItem() instanceof LocalDownloadPlayItem) {
            LocalDownloadPlayItem item = ((LocalDownloadPlayItem) mDataSource.getCurrentItem());
            if (Constants.PLAY_DOWNLOAD_INAPP || Switch.getInstance(AppContext.getContext()).getPlayDownloadInApp()) {
                // 在App中播放缓存视频
                LogManager.d(TAG, "Constants.PLAY_DOWNLOAD_INAPP");
                Context context = item.getContext();
                // Without any context nothing can open, and true is still returned, so startPlay
                // does nothing.
                if (context == null) {
                    context = SohuAppUtil.getCurrentContext();
                    if (context == null)
                        return true;
                }
                // Offline playback in this app starts from mStartPosition.
                OfflinePlayer.playOfflineVideo(context, item.taskInfoId, mStartPosition);
                return true;
            } else if (Switch.getInstance(AppContext.getContext()).getPlayDownloadInExitApp() && SohuAppUtil.isValsaRoExistWithoutVC()) {
                // 调用开放api拉起搜狐影音全屏播放缓存视频
                registerActivityLifecycleObserver();
                confirmRegisterActivityLifecycleObserver();
                LogManager.d(TAG, "PlayDownloadInExitApp");
                // Listeners are told that an external app took over before it is launched.
                PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_APP_PLAY_START, 0);
                SohuPlayVideoByApp.playDownloadVideoInFullScreen(AppContext.getContext(), item.taskInfoId, "" + mStartPosition);
                return true;
            } else if (Switch.getInstance(AppContext.getContext()).showInstallDialogOffline() && !(SohuAppUtil.isValsaRoExistWithoutVC())) {// 离线播放，App不存在时的
                // dialog展示开关打开
                Context context = item.getContext();
                // 检测如果需要播放离线视频，但是检测到手机里面没有安装搜狐影音，提示用户安装
                if (context == null) {
                    context = SohuAppUtil.getCurrentContext();
                    if (context == null)
                        return isPlayInApp;
                }
                // Without a context the offline dialog branch returns false, and playback
                // continues only if the item is also a SohuPlayItem that the online branches
                // handle.
                isPlayInApp = AppDialogManager.showDialogOffline(context,
                        item.taskInfoId, mStartPosition);
                if (isPlayInApp) {
                    return true;
                }
            }
        }
        // Online items can be handed to the installed external app or to an install dialog.
        if (mDataSource.getCurrentItem() instanceof SohuPlayItem) {// 点播
            if (Switch.getInstance(AppContext.getContext()).getPlayOnliveInExitApp() && SohuAppUtil.isValsaRoExistWithoutVC()) {
                SohuPlayItem item = ((SohuPlayItem) mDataSource.getCurrentItem());
                // 调用开放api拉起搜狐影音全屏播放
                registerActivityLifecycleObserver();
                confirmRegisterActivityLifecycleObserver();
                PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_APP_PLAY_START, 0);
                // The external app gets the preferred definition from settings, not
                // mCurrentDefinition.
                SohuPlayVideoByApp.playValsaRoInFullScreen(AppContext.getContext(), item.getVid() + "", item.getCid() + "", PlayerSettings.getPreferDefinition() + "",
                        mStartPosition + "");
                isPlayInApp = true;
            } else if (Switch.getInstance(AppContext.getContext()).showInstallDialogOnline() && !(SohuAppUtil.isValsaRoExistWithoutVC())) {// 在线播放，App不存在时的
                // dialog展示开关打开
                Context context = SohuAppUtil.getCurrentContext();
                // Without a context true is returned, so nothing plays.
                if (context == null)
                    return true;
                isPlayInApp = AppDialogManager.showDialogOnline(context,
                        mDataSource.getCurrentItem().getVid() + "",
                        mDataSource.getCurrentItem().getCid() + "",
                        PlayerSettings.getPreferDefinition() + "", mStartPosition + "");

                if (isPlayInApp) {
                    return true;
                }
            }
        }

        return isPlayInApp;
    }

    private void playVideo() {
        // Any ad state is cleared before the main player is built.
        AdPlayerFactory.getInstance().setIsPlayingAD(false);
        AdPlayerFactory.getInstance().release();
        LogManager.d(TAG, "playVideo");
        mIgnoreComplete = false;
        // Example: a normal start gets mHadFecthRedirectUrl = false; a start from the redirect
        // task gets true, so a repeated error is reported instead of fetched again, and mIsNewPlay
        // is restored.
        if (mIsNewPlay) {
            mHadFecthRedirectUrl = false;
        } else {
            mHadFecthRedirectUrl = true;
            mIsNewPlay = true;
        }
        if (null != mPlayer) {
            if (!mPlayer.isStopped()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
            // Cleared because it belonged to the player just released.
            mPositionBeforeChangeDefinition = 0;
        }

        // The player starts only if initialisation found a Result and a usable player; failures
        // already sent their error events.
        if (onRegularInited()) {
            onRegularStart();
        }
    }

    /**
     * Returns true only when a Result exists for the current definition and a player was created
     * that can play its URI. It also refreshes the supported definitions and the video type.
     */
    private boolean onRegularInited() {
        boolean ret = false;
        if (mPlayInfo != null && mPlayInfo.mResultList != null) {
            if (!needContinue) {
                mStartPosition = mPlayInfo.mStartPlayTime;
                mCurrentDefinition = PlayerSettings.getPreferDefinition();
            }
            LogManager.d(TAG, "onRegularInited, before curDefinition:" + mCurrentDefinition);
            // Without the player library the definition is forced to 1 (FLUENCY).
            defineCurrentDefinitionByPlayer();
            com.valsaro.player.playermanager.datasource.Result result = mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition));
            mSupportDefinitions = getSupportDefinitions(mPlayInfo.mResultList.getSupportDefinitions());
            if (result != null) {
                // The Result's own definition can differ from the requested one, so
                // mCurrentDefinition follows it; a HIGH resource gives 2.
                mCurrentDefinition = convertFromMediaResourceDefinition(result.mMediaResource.mDefinition);
                VideoPlayFlow.getInstance().setCurrentDefinitionTypeToLogItem(result.mMediaResource.mDefinition);
                mUri = result.mMediaResource.mUri;
                LogManager.d(TAG, "onRegularInited isSoExitBeforePlayAD = " + isSoExitBeforePlayAD);
                // The VR player is used only for VR items when the blacklist allows VR and the
                // library was present before the ad.
                if (mDataSource != null && mDataSource.getCurrentItem() != null && mDataSource.getCurrentItem().getIsVR() && PlayerBlackList.getInstance().isSupportVR() && isSoExitBeforePlayAD) {
                    LogManager.d(TAG, "isVR,use vr player");
                    mPlayer = PlayerFactory.getPlayerForVR();
                } else {
                    mPlayer = isSoExitBeforePlayAD ? result.getPlayer() : PlayerFactory.getPlayerForSystem();
                    LogManager.d(TAG, "use " + (mPlayer == null ? "no player" : mPlayer.getType() == BasePlayer.TYPE_SYSTEM ? "system player" : "sohu player"));
                }
                if (mPlayer == null) {
                    sendErrorEvent(PlayEvent.ERROR_TYPE_NOTSURPORT, PlayEvent.ERROR_PARAM_UNKNOWN);
                    return ret;
                }
                if (mUri.equals("nopath") && mPlayer.getType() == BasePlayer.TYPE_SYSTEM) {
                    // 没有播放路径时只能使用搜狐播放器读取缓存，系统播放器无法播放
                    LogManager.e(TAG, "uri is nopath, use cache, but player is systemPlayer");
                    sendErrorEvent(PlayEvent.ERROR_TYPE_NOTSURPORT, PlayEvent.ERROR_PARAM_UNKNOWN);
                    return ret;
                }
                // Derived after mCurrentDefinition was updated from the Result.
                mVideoType = parseVideoType();
            }
            // A definition change is confirmed only when a Result was found; the flag is cleared
            // either way.
            if (isChangedefinition && result != null) {
                sendNotifyEvent(PlayEvent.PE_MSG_DEFINITION_INFO, PlayEvent.PE_RET_DEFINITION_INFO_SUCCESS);
            }
            isChangedefinition = false;
            LogManager.d(TAG, "onRegularInited, after curDefinition:" + mCurrentDefinition);
            ret = result != null;
        } else {
            isChangedefinition = false;
            LogManager.d(TAG, "onRegularInited, PlayInfo or ResultList is null");
        }

        return ret;
    }

    private void defineCurrentDefinitionByPlayer() {
        if (!PlayerlibManager.getInstance().isSurportSohuPlayer()) {
            LogManager.d(TAG, "Can not support sohuplayer, use system player , default PE_DEFINITION_FLUENCY");
            mCurrentDefinition = 1;
        }
    }

    /**
     * Appends "fkey=…&plat=…", using "?" when the URL has no query and "&" when it already has
     * one. An empty URL is returned unchanged.
     */
    private String appendFkeyForUrl(String fkey, String url) {
        LogManager.d(TAG, "appendFkeyForUrl before url : " + url);
        if (!TextUtils.isEmpty(url)) {
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append(url);
            if (url.contains("?")) {
                strBuffer.append("&");
            } else {
                strBuffer.append("?");
            }

            strBuffer.append("fkey=").append(fkey).append("&plat=").append(Constants.PLAT);
            LogManager.d(TAG, "appendFkeyForUrl after url : " + strBuffer.toString());
            url = strBuffer.toString();
        }

        return url;
    }

    /**
     * Any exception while preparing or starting is logged and turned into an ERROR_TYPE_PLAYER
     * event; ret becomes true only after mPlayer.play returns.
     */
    private void onRegularStart() {
        boolean ret = false;
        int type = PlayEvent.ERROR_TYPE_PLAYER;
        int param = PlayEvent.ERROR_PARAM_UNKNOWN;
        try {
            int startPosition = mStartPosition;
            if (mPlayItem != null) {
                // Live items always start at 0.
                if (mPlayItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU || mPlayItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_URL) {
                    startPosition = 0;
                }
            }
            int videoType = mVideoType;
            String uri = mUri;
            // "nopath" skips URL decoration. Otherwise the fkey version is stored back in mUri,
            // while the plat, uid and CDN additions stay in the local copy.
            if (!uri.equals("nopath")) {
                String fkey = mPlayInfo.getStringFromKey("permission_key");
                if (!TextUtils.isEmpty(fkey)) {
                    this.mUri = appendFkeyForUrl(fkey, uri);
                }
                uri = checkVideoFeeState(this.mUri);
            }
            int mode = mMode;
            // Header skipping only moves the start forward. Example: with a skip time of 90000, a
            // start of 0 becomes 90000 and PE_MSG_SKIP_HEADER is sent, while a start of 120000 is
            // kept.
            if ((PlayerSettings.getNeedSkipHeader()) && mPlayInfo.mSkipHeaderTime > startPosition) {
                startPosition = mPlayInfo.mSkipHeaderTime;
                sendNotifyEvent(PlayEvent.PE_MSG_SKIP_HEADER, 0);
            }
            // Listeners are attached before play so the prepared, state and error callbacks of
            // this start reach this class.
            setListeners(mPlayer);
            mPlayer.setMode(mode);
            LogManager.d(TAG, "path:" + uri + ", start:" + startPosition + ", videoType:" + videoType);
            // Live file types also start at 0, even after header skipping.
            if (mPlayInfo != null && mPlayInfo.mResultList != null && mPlayInfo.mResultList.getCurResult() != null && mPlayInfo.mResultList.getCurResult().mMediaResource != null
                    && mPlayInfo.mResultList.getCurResult().mMediaResource.mFileType == MediaResource.FileType.LIVE) {// 当播放对象为直播时，其startseek时间设为0
                startPosition = 0;
            }
            boolean isHuYou = false;
            boolean unplayAudio = false;
            int durationForBuffer = 0;
            SohuCacheIndicator sohuCacheIndicator = null;
            if (mPlayItem != null) {
                isHuYou = mPlayItem.getIsHuYou();
                unplayAudio = mPlayItem.getUnplayAudio();
                durationForBuffer = mPlayItem.getDurationForBuffer();
                sohuCacheIndicator = mPlayItem.getSohuCacheIndicator();
            }
            // Passed true for auto-play, so the player starts once prepared unless pause() turns
            // auto-play off.
            mPlayer.play(uri, startPosition, videoType, true, isHuYou, unplayAudio, durationForBuffer, sohuCacheIndicator);
            ret = true;
        } catch (IllegalArgumentException e) {
            LogManager.e(TAG, e.toString());
        } catch (IllegalStateException e) {
            LogManager.e(TAG, e.toString());
        } catch (IOException e) {
            LogManager.e(TAG, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ret) {
            sendErrorEvent(type, param);
        }
    }

    /**
     * Only http URLs get parameters: with no query, "?plat=…&uid=…"; with a query lacking "plat",
     * "&plat=…&uid=…"; otherwise only "&uid=…". Every URL, http or not, then goes through
     * CdnUtils.fillCdnparameter.
     */
    private String checkVideoFeeState(String uri) {
        LogManager.d(TAG, "checkVideoFeeState start mCurrentPlayUrl " + uri);
        String returnUri = uri;
        if (returnUri != null && returnUri.startsWith("http")) {
            if (returnUri.contains("?")) {
                if (!returnUri.contains("plat")) {
                    returnUri = returnUri + "&plat=" + Constants.PLAT + "&uid=" + DeviceConstants.getInstance().getmUID();
                } else {
                    returnUri = returnUri + "&uid=" + DeviceConstants.getInstance().getmUID();
                }
            } else {
                returnUri = returnUri + "?plat=" + Constants.PLAT + "&uid=" + DeviceConstants.getInstance().getmUID();
            }
        }
        LogManager.d(TAG, "checkVideoFeeState end mCurrentPlayUrl " + returnUri);
        return CdnUtils.fillCdnparameter(returnUri, false);
    }

    /**
     * Attaches every callback this manager handles; onRegularStart calls it on each new player
     * before play.
     */
    public void setListeners(BasePlayer player) {
        player.setOnBufferedListener(mOnBufferingUpdateListener);
        player.setOnCatonAnalysisListener(mOnCatonAnalysisListener);
        player.setOnCompletionListener(mOnCompletionListener);
        player.setOnErrorListener(mOnErrorListener);
        player.setOnPreparedListener(mOnPreparedListener);
        player.setOnSeekCompleteListener(mOnSeekCompleteListener);
        player.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        player.setOnStateChangedListener(mOnStateChangedListener);
        player.setOnVideoViewBuildListener(mOnVideoViewBuildListener);
        player.setOnVideoViewClickListener(mOnVideoViewClickListener);
    }

    // //////////////////////////////////////////////////////
    // // event process methods, just private methods

    // 发送通知级事件
    private void sendNotifyEvent(int msg, int ext1) {
        // Without a registered PlayEvent listener notifications are dropped.
        if (mPEListener != null) {
            mPEListener.onNotify(msg, ext1);
        }
    }

    /**
     * Errors are dropped the same way when no listener is registered.
     */
    private void sendErrorEvent(int msg, int ext1) {
        if (mPEListener != null) {
            mPEListener.onError(msg, ext1);
        }
    }

    /**
     * With auto-next on and a next item, PE_MSG_OVER is sent and an auto next is queued; otherwise
     * playback stops non-resumably as not from the user and PE_MSG_COMPLETE is sent.
     */
    private void autoNextIfNeed(int reason) {
        boolean needAutoNext = PlayerSettings.getNeedAutoNext();
        LogManager.d(TAG, "autoNextIfNeed :: canAutoNext : " + needAutoNext);
        if (needAutoNext && hasNext()) {
            LogManager.d(TAG, "autoNextIfNeed next");
            sendNotifyEvent(PlayEvent.PE_MSG_OVER, reason);
            next(true);
        } else {
            _stop(false, false, CauseStop.SWITCH);
            LogManager.d(TAG, "autoNextIfNeed PE_MSG_COMPLETE");
            sendNotifyEvent(PlayEvent.PE_MSG_COMPLETE, reason);
        }
    }

    private boolean hasNext() {
        // Without a data source there is never a next item.
        return (mDataSource != null) ? mDataSource.isNextExist() : false;
    }

    private boolean needRetry(BasePlayer player, int what, int extra) {
        return false;
    }

    /**
     * Maps player state to statistics: preparing logs load, paused logs pause, and playing or
     * prepared logs start; other states log nothing.
     */
    private void handleVideoPlayStatExceptStop(BasePlayer mPlayer) {
        if (mPlayer.isPreparing()) {
            logLoad();
        } else if (mPlayer.isPaused()) {
            logPause();
        } else if (mPlayer.isPlaying() || mPlayer.isPrepared()) {
            logStart();
        }
    }

    /**
     * Resumable stops log pause for definition changes and background otherwise. Non-resumable
     * stops log a stop, except after an ad.
     */
    private void handleVideoPlayStatOfStop(boolean isResumable, boolean isFromUser, int stopReason) {
        if (isResumable) {
            if (stopReason == CauseStop.CHANGE_DEFINITION) {
                logPause();
            } else {
                logBackground();
            }
        } else if (stopReason != CauseStop.AD_COMPLETE) { // 广告播放结束时不统计停止
            logStop(isFromUser, stopReason);
        }
    }

    public synchronized int getState() {
        // Priority: a server ad in playback reports PLAYING, a SohuAdPlayer ad reports its own
        // state, and only otherwise is the main player's state used.
        return ServerAdsPlayer.getInstance().isPlayingAd() ? PlayEvent.PE_STATE_PLAYING : (SohuAdPlayer.getInstance()
                .isPlayingAd() ? SohuAdPlayer.getInstance().getAdaptedState() : getAdaptedState(mPlayer));
    }

    private int getAdaptedState(BasePlayer mPlayer) {
        // Checks run in order, so a player that is both prepared and playing reports PREPARED; a
        // null player reports STOPED.
        int adaptedState = PlayEvent.PE_STATE_STOPED;
        if (mPlayer == null || mPlayer.isStopped()) {
            adaptedState = PlayEvent.PE_STATE_STOPED;
        } else if (mPlayer.isPreparing()) {
            adaptedState = PlayEvent.PE_STATE_PREPARING;
        } else if (mPlayer.isPrepared()) {
            adaptedState = PlayEvent.PE_STATE_PREPARED;
        } else if (mPlayer.isPlaying()) {
            adaptedState = PlayEvent.PE_STATE_PLAYING;
        } else if (mPlayer.isPaused()) {
            adaptedState = PlayEvent.PE_STATE_PAUSED;
        }
        return adaptedState;
    }

    public int getCurrentDefinition() {
        return mCurrentDefinition;
    }

    public List<Integer> getSupportDefinitions() {
        return mSupportDefinitions;
    }

    public boolean isAdvertInPlayback() {
        // False when the factory instance is null.
        return (AdPlayerFactory.getInstance() == null) ? false : AdPlayerFactory.getInstance().isPlayingAd();
    }

    @Override
    public void onStart(PlayItem item, int reason) {
        // Stored before onPlayInfo so logVV and buildVPP describe this item.
        mPlayItem = item;
    }

    @Override
    public void onPlayInfo(PlayInfo info, int reason) {
        LogManager.d(TAG, "onPlayInfo");
        // A null PlayInfo throws instead of being ignored.
        if (info == null) {
            throw new NullPointerException("Invalid PlayInfo, null");
        }
        mPlayInfo = info;
        // 统计，发给VV
        logVV(reason);
        // The VV log is sent before startPlay, so it is recorded even if playback is handed off or
        // fails.
        startPlay();
    }

    @Override
    public void onPadAdvert(List<Advert> adverts) {
        LogManager.d(TAG, "onPadAdvert");
        // Pause adverts are shown only while the main player is paused, no ad is playing and an ad
        // listener is set.
        if (mOnAdListener != null && mPlayer != null && mPlayer.isPaused() && !AdPlayerFactory.getInstance().isPlayingAd()) {
            mOnAdListener.onPausedAdvertShow(adverts);
        }
    }

    /**
     * Keeps the first occurrence of each code ConvertUtil returns, so two Definitions mapping to
     * the same code appear once, in list order.
     */
    private List<Integer> getSupportDefinitions(List<MediaResource.Definition> definitions) {
        ArrayList<Integer> ret = new ArrayList<Integer>();
        for (MediaResource.Definition definition : definitions) {
            int value = ConvertUtil.getDefinition(definition);
            if (!ret.contains(value)) {
                ret.add(Integer.valueOf(value));
            }
        }
        return ret;
    }

    private MediaResource.Definition convertFromPEDefinition(int value) {
        // Inverse of convertFromMediaResourceDefinition; any code other than 1, 2, 4 or 8, such as
        // 3, gives UNCERTAINTY.
        MediaResource.Definition ret = MediaResource.Definition.UNCERTAINTY;
        switch (value) {
        case 1:
            ret = MediaResource.Definition.FLUENCY;
            break;
        case 2:
            ret = MediaResource.Definition.HIGH;
            break;
        case 4:
            ret = MediaResource.Definition.SUPER;
            break;
        case 8:
            ret = MediaResource.Definition.ORIGINAL;
            break;
        }
        return ret;
    }

    private int convertFromMediaResourceDefinition(MediaResource.Definition definition) {
        // FLUENCY, HIGH, SUPER and ORIGINAL give 1, 2, 4 and 8; anything else gives 0.
        return (definition == MediaResource.Definition.FLUENCY) ? 1 : (definition == MediaResource.Definition.HIGH) ? 2 : (definition == MediaResource.Definition.SUPER) ? 4
                : (definition == MediaResource.Definition.ORIGINAL) ? 8 : 0;
    }

    private int parseVideoType() {
        // Codes 4 and 8 both give video type 3; unknown codes give 0.
        int videoType = 0;
        switch (mCurrentDefinition) {
        case 1:
            videoType = 1;
            break;
        case 2:
            videoType = 2;
            break;
        case 4:
            videoType = 3;
            break;
        case 8:
            videoType = 3;
            break;
        }
        return videoType;
    }

    public void registerPlayEventListener(PlayEvent.OnEventListener listener) {
        // Replaces the listener the constructor registered; there is one slot, not a list.
        mPEListener = listener;
    }

    public void registerDisplayEventListener(DisplayEvent.OnEventListener listener) {
        // Replaces the display listener the same way.
        mDEListener = listener;
    }

    public void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener listener) {
        // The ad player gets the same listener so ad views are built through it too.
        mOVVBListener = listener;
        SohuAdPlayer.getInstance().setOnVideoViewBuildListener(listener);
    }

    public PlayEvent.OnVideoViewBuildListener getOnVideoViewBuildListener() {
        return mOVVBListener;
    }

    /**
     * Reports a tail skip when skipping is enabled, a positive tail time exists and the position
     * has reached it. Example: tail 1500000, position 1500500, so PE_MSG_SKIP_TAIL is sent and
     * true is returned. Always false during ads.
     */
    private boolean skipTailIfNeed() {
        boolean skipped = false;
        if (!AdPlayerFactory.getInstance().isPlayingAd()) {
            if ((PlayerSettings.getNeedSkipTail()) && mPlayInfo != null && mPlayInfo.mSkipTailTime > 0
                    && (mPlayer.getCurrentPosition() >= mPlayInfo.mSkipTailTime)) {
                sendNotifyEvent(PlayEvent.PE_MSG_SKIP_TAIL, 0);
                skipped = true;
            }
        }
        return skipped;
    }

    // 更新进度handler
    private class UpdateProgressHandler extends Handler {

        /**
         * Single message code for the loop; each tick schedules the next.
         */
        private static final int MSG_UPDATE_PROGRESS_LOOP = 0;
        /**
         * Guards both start, so only one loop runs, and handleMessage, so a tick already queued
         * before stop does nothing.
         */
        private boolean isRunning = false;

        @Override
        public void handleMessage(Message msg) {
            // A tick reports progress only while running and while a player exists and is not
            // stopped; otherwise it does not reschedule, and the loop ends.
            if (isRunning && null != mPlayer && !mPlayer.isStopped()) {
                handleRegularProgress();
            }
        }

        /**
         * Starting twice does not create a second loop because the flag is checked first.
         */
        private synchronized void start() {
            if (!isRunning) {
                isRunning = true;
                sendEmptyMessage(MSG_UPDATE_PROGRESS_LOOP);
            }
        }

        private void stop() {
            // Clearing the flag and removing queued ticks both stop the loop.
            isRunning = false;
            removeCallbacksAndMessages(null);
        }

        // 更新事件
        private void handleRegularProgress() {
            // The next tick is scheduled before the tail check, so progress keeps flowing until a
            // stop removes the queued ticks.
            sendNotifyEvent(PlayEvent.PE_MSG_UPDATE_PROGRESS, mPlayer.getCurrentPosition());
            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS_LOOP, 500);
            if (skipTailIfNeed()) {
                autoNextIfNeed(AutoNextWhen.SKIP_TAIL);
            }
        }
    }

    // 底层事件驱动handler
    private class EventHandler extends Handler {

        /**
         * -1 means no request was accepted yet, so the first one always passes.
         */
        private long mLastChangedMediaTime = -1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case PlayEvent.PE_MSG_PREV: {
                // A prev within the throttle window is dropped; an accepted one stops
                // non-resumably and requests the previous item.
                if (needIgnore()) {
                    return;
                }
                _stop(false, true, CauseStop.SWITCH);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_auto", false);
                request(DataProvider.REQUEST_TYPE_PREV, PlayerManager.this, bundle);
                break;
            }
            case PlayEvent.PE_MSG_NEXT: {
                if (needIgnore()) {
                    return;
                }
                // arg1 0 means auto, so the stop counts as not from the user in the statistics.
                boolean isAuto = (msg.arg1 == 0);
                _stop(false, !isAuto, CauseStop.SWITCH);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_auto", isAuto);
                request(DataProvider.REQUEST_TYPE_NEXT, PlayerManager.this, bundle);
                StatisticHelper.sendUserActionLog((isAuto ? StatisticConstants.ActionId.ACTIONID_SDK_NEXT_AUTOPLAY : StatisticConstants.ActionId.ACTIONID_SDK_NEXT), "" + vid, "" + site, "");
                break;
            }
            case PlayEvent.PE_MSG_INDEX: {
                // The index request copies arg1 and arg2 into the bundle under "index" and
                // "listtype".
                if (needIgnore()) {
                    return;
                }
                _stop(false, true, CauseStop.SWITCH);
                Bundle bundle = new Bundle();
                bundle.putInt("index", msg.arg1);
                bundle.putInt("listtype", msg.arg2);
                bundle.putBoolean("is_auto", false);
                request(DataProvider.REQUEST_TYPE_INDEX, PlayerManager.this, bundle);
                break;
            }
            case PlayEvent.PE_MSG_CHANGE_DEFINITION: {
                // A throttled change clears the pending flag so a later change can confirm
                // normally.
                if (needIgnore()) {
                    isChangedefinition = false;
                    break;
                }
                mCurrentDefinition = msg.arg1;
                // An expired item is refreshed with refresh=false, and onPlayInfo then restarts
                // with the new definition. Otherwise a resumable stop keeps the position and the
                // new definition, and startPlay builds the new player at once.
                if (isExpired()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("refresh", false);
                    request(DataProvider.REQUEST_TYPE_CURRENT, PlayerManager.this, bundle);
                } else {
                    _stop(true, true, CauseStop.SWITCH);
                    startPlay();
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_CHANGE_DEFINITION, "" + vid, "" + site, "");
                }
                break;
            }
            // Timeout and error fall through into the complete branch, so all three end the ad the
            // same way and go on to the main video.
            case PlayEvent.PE_MSG_AD_TIMEOUT:
                LogManager.d(TAG, "PlayEvent.PE_MSG_AD_TIMEOUT");
            case PlayEvent.PE_MSG_AD_ERROR:
                LogManager.d(TAG, "PlayEvent.PE_MSG_AD_ERROR");
            case PlayEvent.PE_MSG_AD_COMPLETE: {

                LogManager.d(TAG, "PlayEvent.PE_MSG_AD_COMPLETE");
                AdPlayerFactory.getInstance().release();
                // Non-resumable, but AD_COMPLETE keeps mPlayInfo and mPlayItem, so playVideo can
                // use them right away.
                _stop(false, false, CauseStop.AD_COMPLETE);
                if (isExpired()) {
                    LogManager.d(TAG, "isExpired? true");
                    Bundle bundle = null;
                    // needContinue was just set false by _stop, so this refresh request goes
                    // without a bundle.
                    if (needContinue) {
                        bundle = new Bundle();
                        bundle.putBoolean("refresh", false);
                    }
                    request(DataProvider.REQUEST_TYPE_CURRENT, PlayerManager.this, bundle);
                } else {
                    LogManager.d(TAG, "isExpired? false");
                    playVideo();
                }
                break;
            }
            }
        }

        /**
         * 过滤掉1s内频繁的切换请求
         */
        private boolean needIgnore() {
            // Within the window the request is dropped without moving the window. Example:
            // accepted at 0, dropped at 800, accepted at 1200, after which the window starts from
            // 1200.
            boolean needIgnore = false;
            if (mLastChangedMediaTime >= 0) {
                long currTime = TimerUtil.getCurrentTime();
                if ((currTime - mLastChangedMediaTime) <= CHANGE_MEDIA_TIME_SPAN) {
                    needIgnore = true;
                } else {
                    mLastChangedMediaTime = TimerUtil.getCurrentTime();
                }
            } else {
                mLastChangedMediaTime = TimerUtil.getCurrentTime();
            }
            return needIgnore;
        }

    }

    // //////STATISTIC
    private VideoPlayParam buildVPP() {
        // An empty PlayInfo stands in for a missing one so VideoPlayParam always gets an object.
        PlayInfo info = (mPlayInfo == null) ? new PlayInfo() : mPlayInfo;
        return new VideoPlayParam(mPlayItem, info, mPlayerType);
    }

    private void logVV(int reason) {
        // VV is logged only when onStart already gave an item.
        if (mPlayItem != null) {
            LogManager.d(TAG,
                    "logVV, vid:" + mPlayItem.getVid() + ", aid:" + mPlayItem.getAid() + ", cid:" + mPlayItem.getCid() + ", catecode:" + mPlayItem.getCatecode() + ", channeled:"
                            + mPlayItem.getChanneled() + ", duration:" + mPlayItem.getDuration() + ", uri:" + mPlayItem.getUri());

            VideoPlayFlow.getInstance().onLogVV(buildVPP(), reason);
        }
    }

    private void logLoad() {
        LogManager.d(TAG, "func: logLoad");
        // Load, start and pause statistics are sent only for the main video with both item and
        // info present, and each refreshes mPlayerType from the live player.
        if (mPlayInfo != null && mPlayItem != null && !AdPlayerFactory.getInstance().isPlayingAd()) {
            if (mPlayer != null) {
                mPlayerType = mPlayer.getType();
            }
            VideoPlayFlow.getInstance().onLoad(buildVPP());
        }
    }

    private void logStart() {
        LogManager.d(TAG, "func: logStart, isAdPlaying:" + AdPlayerFactory.getInstance().isPlayingAd());
        if (mPlayInfo != null && mPlayItem != null && !AdPlayerFactory.getInstance().isPlayingAd()) {
            if (mPlayer != null) {
                mPlayerType = mPlayer.getType();
            }
            // false is passed on each start call here.
            VideoPlayFlow.getInstance().onStart(buildVPP(), false);
        }
    }

    private void logPause() {
        LogManager.d(TAG, "func: logPause, isAdPlaying:" + AdPlayerFactory.getInstance().isPlayingAd());
        if (mPlayInfo != null && mPlayItem != null && !AdPlayerFactory.getInstance().isPlayingAd()) {
            if (mPlayer != null) {
                mPlayerType = mPlayer.getType();
            }
            // false and 0 are passed on each pause call here.
            VideoPlayFlow.getInstance().onPause(buildVPP(), false, 0);
        }
    }

    private void logStop(boolean isFromUser, int stopReason) {
        LogManager.d(TAG, "func: logStop, isAdPlaying:" + AdPlayerFactory.getInstance().isPlayingAd());
        if (mPlayInfo != null && mPlayItem != null) {
            // A stop during an ad discards the statistics flow instead of logging a stop;
            // otherwise the stop reason is mapped to a cause and the player type is set back to 2.
            if (AdPlayerFactory.getInstance().isPlayingAd()) {
                VideoPlayFlow.getInstance().destory();
            } else {
                int stopCause = VideoPlayFlow.PLAY_ERROR_OTHER;
                if (stopReason == CauseStop.ERROR_NETWORK) {
                    stopCause = VideoPlayFlow.PLAY_ERROR_NETWORK;
                } else if (stopReason == CauseStop.ERROR_PLAYER) {
                    stopCause = VideoPlayFlow.PLAY_ERROR_PLAYER;
                }
                VideoPlayFlow.getInstance().onStop(buildVPP(), isFromUser, stopCause);
                mPlayerType = 2;
            }
        }
    }

    private void logBackground() {
        LogManager.d(TAG, "func: logBackground");
        // Logged for any resumable stop other than a definition change, without the item checks
        // the other log methods use.
        VideoPlayFlow.getInstance().onBackGround();
    }

    private void onCatonInfoReported(String confInfo) {
        if (!AdPlayerFactory.getInstance().isPlayingAd()) {
            String currentTime = "";
            if (mPlayer != null) {
                // The position is passed in whole seconds as a string, and is empty without a
                // player.
                currentTime = StringUtil.toString(mPlayer.getCurrentPosition() / 1000);
            }
            VideoPlayFlow.getInstance().onCatonReported(confInfo, currentTime);
        }
    }

    private void setBufferingState(boolean isBuffered) {
        // flush INFO in buffering periods if needed
        // ad control guard
        if (!AdPlayerFactory.getInstance().isPlayingAd()) {
            // Acts only when the flag changes: false flushes the buffering info, true records a
            // buffering start. Calls during ads are ignored.
            if (VideoPlayFlow.getInstance().isInProcessOfBuffering() != isBuffered) {
                // 记录是否正在cache
                VideoPlayFlow.getInstance().setInProcessOfBuffering(isBuffered);
                // 刷新cache相关的数据
                if (!isBuffered) {
                    VideoPlayFlow.getInstance().logBufferInfo();
                } else {
                    VideoPlayFlow.getInstance().recBufferBegin();
                }
            }
        }
    }
    /**
     * 设置开关音量状态，false为关，true为开
     * @param isHasVol
     */
    public void setVolume(boolean isHasVol) {
        // Stored in the static field, then applied to the ad player if it is playing an ad and to
        // the main player if one exists.
        mHasVol = isHasVol;
        
        if(SohuAdPlayer.getInstance().isPlayingAd()){
            SohuAdPlayer.getInstance().setVolume(mHasVol);
        }
        
        if(mPlayer != null){
            mPlayer.setVolume(isHasVol);
        }
    }

    /**
     * @return true if sohusdk want ignore the operate
     */
    private boolean needIgnoreWhileAdPlaying() {
        // Used by the command methods to drop user commands while an ad plays.
        if (AdPlayerFactory.getInstance().isPlayingAd()) {
            LogManager.d(TAG, "While playing advert, cannot respond to any operation for user");
            return true;
        }
        return false;
    }

    public void setOnAdListener(final SohuPlayerAdvertCallback advertCallback) {
        // Only stored here, for getAdListener.
        this.advertCallback = advertCallback;
    }

    public SohuPlayerAdvertCallback getAdListener() {
        return advertCallback;
    }

    public void onAdClickEvent() {
        // Forwarded to the ad factory, which handles the click.
        AdPlayerFactory.getInstance().adClick();
    }

    // ////////////////////////////////////////////////////////////
    public int getBufferSpeed() {
        // 0 while there is no player.
        return (null == mPlayer) ? 0 : mPlayer.getBufferSpeed();
    }

    public int[] getVideoWidthAndHeight() {
        // Null instead of an array while there is no player.
        int[] width_height = null;
        if (null != mPlayer) {
            int width = mPlayer.getVideoWidth();
            int height = mPlayer.getVideoHeight();
            width_height = new int[] { width, height };
        }
        return width_height;
    }

    public boolean isAutoPlay() {
        // False while there is no player.
        return mPlayer == null ? false : mPlayer.isAutoPlay();
    }

    public Object GetMediacodecObj() {
        // Null while there is no player.
        return mPlayer == null ? null : mPlayer.GetMediacodecObj();
    }

    public void setPlayerMode(VRPlayerMode mode) {
        // VR mode changes are dropped while there is no player.
        if (mPlayer != null) {
            mPlayer.setPlayerMode(mode);
        }
    }

    public void visualReset() {
        // Resets the view angle of the current player; does nothing without one.
        if (mPlayer != null) {
            mPlayer.visualAngleReset();
        }
    }

    public void setTouchEnable(boolean enable) {
        // Forwarded only when a player exists.
        if (mPlayer != null) {
            mPlayer.setTouchEnable(enable);
        }
    }

    /**
     * Resolves the final URL behind a redirect off the main thread. getResponseCode forces the
     * request, and HttpURLConnection follows redirects, so getURL gives the final address. Any
     * failure gives null.
     */
    private class RedirectUrlFetcherTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                if (TextUtils.isEmpty(params[0])) {
                    return null;
                }
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.getResponseCode();
                String result = urlConnection.getURL().toString();
                // For a non-system player the resolved URL is wrapped by
                // M3U8Util.createLocalM3u8Uri; a system player or no player gets the plain URL.
                BasePlayer player = mPlayer;
                if (player != null) {
                    boolean isSystemPlayer = player.getType() == BasePlayer.TYPE_SYSTEM;
                    if (!isSystemPlayer) {
                        return M3U8Util.createLocalM3u8Uri(result);
                    }
                }
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result) && mPlayInfo != null && mPlayInfo.mResultList != null
                    && mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)) != null
                    && mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)).mMediaResource != null) {
                mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)).mMediaResource.mUri = result;
            }
            mIsNewPlay = false;
            startPlay();
        }

    }

}

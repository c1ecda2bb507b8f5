/*
 * Runs the pre-roll video ad for the main player, and can show a pause ad. It binds the ad SDK's
 * loader and manager to a separately built BasePlayer. A request runs requestSohuOAD, then onInit
 * and requestAdvert, then onAdsManagerLoaded and onAdEvent, while the SDK drives the player
 * through the IVideoAdPlayer methods loadAd, playAd, pauseAd, resumeAd and completeAd. An AdsTimer
 * on the main looper limits first the ad request and then the front-ad play time; on timeout it
 * posts PE_MSG_AD_TIMEOUT to the event handler. Error, timeout and all-ads-completed outcomes go
 * through playVideo, which tears everything down and posts a message so the main content can
 * start.
 */
package com.valsaro.player.adplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.sohu.news.ads.sdk.SdkFactory;
import com.sohu.news.ads.sdk.exception.SdkException;
import com.sohu.news.ads.sdk.iterface.IAdErrorEventListener;
import com.sohu.news.ads.sdk.iterface.IAdEvent;
import com.sohu.news.ads.sdk.iterface.IAdEventListener;
import com.sohu.news.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.news.ads.sdk.iterface.IAdsLoadedListener;
import com.sohu.news.ads.sdk.iterface.ILoadedEvent;
import com.sohu.news.ads.sdk.iterface.ILoader;
import com.sohu.news.ads.sdk.iterface.IManager;
import com.sohu.news.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.news.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.news.ads.sdk.iterface.PopWindowCallback;
import com.sohu.news.ads.sdk.model.RequestComponent;
import com.sohu.news.ads.sdk.model.VideoProgressUpdate;
import com.valsaro.api.SohuPlayerAdvertCallback;
import com.valsaro.player.BasePlayer;
import com.valsaro.player.PlayerFactory;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.config.Switch;
import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.playermanager.PlayerMessageCenter;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.widget.SohuDisPlayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single shared instance, reached through getInstance, holds all ad state, so release must run
 * between ads to reset flags, position and timer.
 */
public class SohuAdPlayer implements IAdErrorEventListener, IAdEventListener, IAdsLoadedListener,
        IVideoAdPlayer {

    private static final String  TAG                         = "SohuAdPlayer";
    /**
     * Created lazily by getInstance under a class lock, and kept for the life of the process.
     */
    private static SohuAdPlayer mInstance;
    private ILoader mLoader;
    private IManager adsManager;
    /**
     * One of READY, PLAYING or PAUSE below; PAUSE is what lets needContinuePlay and onResume
     * resume an ad rather than request a new one.
     */
    private int mAdvertPlayState = ADVERT_PLAY_STATE_READY;
    private static final int ADVERT_PLAY_STATE_READY = 0;
    private static final int ADVERT_PLAY_STATE_PLAYING = 1;
    private static final int ADVERT_PLAY_STATE_PAUSE = 2;
    private Handler mEventHandler;

    /**
     * Set back to true by release and pauseAd; onAdSaveState clears it when the ad should not
     * replay.
     */
    private boolean needPlayAd = true;
    /**
     * The first time reported through onAdPlayTime after the last reset, taken as the ad's total
     * length.
     */
    private int duration = 0;
    private int oldCurrent = 0;
    private boolean hasInited = false;

    private PlayItem playItem;

    /**
     * Ad position in seconds, derived from the player's millisecond position divided by 1000.
     */
    private int postion;
    /**
     * Seek position handed over by loadAd; playAd multiplies it by 1000, so it is in seconds.
     */
    private int startPosition;
    private String currentPlayUrl;
    private BasePlayer mPlayer;
    private ViewGroup advertView;
    /**
     * Listeners registered by the SDK; every state change (play, pause, resume, end, error) is
     * fanned out to each entry, and add does not skip duplicates.
     */
    private final List<IVideoAdPlayerCallback> adCallbacks = new ArrayList<IVideoAdPlayerCallback>(1);

    private SohuPlayerAdvertCallback advertCallback;

    private PlayEvent.OnVideoViewBuildListener mOVVBListener;

    /**
     * Ad request timeout in milliseconds, read once from the switch settings when the instance is
     * first created.
     */
    private static int TIMEOUT = 0;

    /**
     * Double-checked locking means only the first caller builds the instance and computes TIMEOUT.
     */
    public static SohuAdPlayer getInstance() {
        if (mInstance == null) {
            synchronized (SohuAdPlayer.class) {
                if (mInstance == null) {
                    LogManager.d(TAG, "SohuAdPlayer: new instance");
                    mInstance = new SohuAdPlayer();
                    // The setting is in seconds; for example 8 becomes 8000 ms for the loader and
                    // the request timer.
                    TIMEOUT = Switch.getInstance(AppContext.getContext()).getAdvertiesTimeOut() * 1000;
                }
            }
        }

        return mInstance;
    }

    public SohuAdPlayer() {
        super();
    }

    public void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener listener) {
        mOVVBListener = listener;
    }

    public void setPlayItem(PlayItem playItem) {
        this.playItem = playItem;
    }

    /**
     * 请使用正确的handler处理广告播放过程中需要分发给PlayerManger的消息
     * 
     * @param handler
     */
    public void setEventHandler(Handler handler) {
        mEventHandler = handler;
    }

    public void setAdvertView(ViewGroup advertView) {
        this.advertView = advertView;
    }
    
    public List<IVideoAdPlayerCallback> getAdCallbacks() {
        return adCallbacks;
    }

    /**
     * Returns true when an ad is resumed or a request was issued, and false when no ad is due or
     * the SDK threw.
     */
    public boolean requestSohuOAD() {

        boolean requestAdSuccess = false;
        if (needPlay()) {

            // needContinuePlay is also true once onInit has succeeded, so a second call before
            // release only resumes callbacks, and onResume does that only when state is PAUSE.
            if (needContinuePlay()) {
                requestAdSuccess = true;
                onResume();
            } else {
                onInit();
                try {
                    requestAdSuccess = requestAdvert(advertView);
                } catch (SdkException e) {
                    requestAdSuccess = false;
                    e.printStackTrace();
                }
            }

        }
        return requestAdSuccess;
    }

    /**
     * Builds and configures the SDK loader once per session; release clears hasInited so the next
     * ad rebuilds it.
     */
    public void onInit() {
        /**
         * 创建并配置广告请求对象
         */

        LogManager.d(TAG, "onInit ..... ");

        // Guards against registering this object as a listener twice on the same loader.
        if (hasInited) {
            return;
        }
        // If any step throws, hasInited stays false and mLoader may be half configured, so the
        // next call tries again.
        try {
            mAdvertPlayState = ADVERT_PLAY_STATE_READY;
            mLoader = SdkFactory.getInstance().createAdsLoader(AppContext.getContext());
            mLoader.addAdsLoadedListener(this);
            mLoader.addAdErrorListener(this);
            mLoader.setDeviceType(1);
            mLoader.setTimeOut(TIMEOUT);// 设置广告请求超时的时长
            // 设置广告是否支持倒计时（此处恒为false）
            mLoader.setAdCountDown(!"130001".equals("130001"));
            hasInited = true;

            // The outside advert callback is captured here, so progress and completion are
            // reported only after a successful init.
            advertCallback = PlayerManager.getInstance().getAdListener();
        } catch (final Exception e) {
            hasInited = false;
            e.printStackTrace();
            LogManager.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 释放所有内存的占用
     */
    public void release() {
        // Destroys the manager and loader and resets all request state, but leaves mPlayer alone;
        // callers pair it with releaseAdPlayer.
        try {
            LogManager.d(TAG, "release");
            if (adsManager != null) {
                adsManager.destroy();
                adsManager = null;
            }
            if (mLoader != null) {
                mLoader.destory();
                mLoader = null;
            }

            if (adCallbacks != null) {
                adCallbacks.clear();
            }

            currentPlayUrl = null;
            startPosition = 0;
            postion = 0;
            mAdvertPlayState = ADVERT_PLAY_STATE_READY;
            needPlayAd = true;
            hasInited = false;
            isRequestAd = false;
            advertView = null;
            // Passing true discards the timer, so the next request builds a fresh one with a full
            // timeout.
            stopAdsTimeoutCheck(true);
        } catch (Exception e) {

        }
    }

    private boolean needPlayAd() {
        return getOadAdParam() != null;
    }

    /**
     * An ad is due only when the play item carries OAD parameters and the needPlayAd flag is still
     * set.
     */
    public boolean needPlay() {
        LogManager.d(TAG, "needPlayAd()=" + needPlayAd());
        if (!needPlayAd()) {
            LogManager.d(TAG, "needn't play advert or mode is remote");
            return false;
        }
        LogManager.d(TAG, "needPlayAd:" + needPlayAd);
        return needPlayAd;
    }

    private HashMap<String, String> getOadAdParam() {
        return playItem == null ? null : playItem.getOadAdParam();
    }

    /**
     * True only when the OAD parameters contain partner equal to "third"; a missing map or key
     * gives false.
     */
    public boolean isPartnerAd() {
        boolean isPartnerAD = false;
        final HashMap<String, String> params = getOadAdParam();
        if (params == null) {
            isPartnerAD = false;
        } else {
            isPartnerAD = "third".equals(params.get("partner"));
            LogManager.d(TAG, "isPartnerAd : " + isPartnerAD);
        }
        return isPartnerAD;
    }

    /**
     * True after a pause or once init has run, meaning the loader and ad session already exist.
     */
    public boolean needContinuePlay() {
        if (mAdvertPlayState == ADVERT_PLAY_STATE_PAUSE || hasInited) {
            return true;
        } else {
            return false;
        }
    }

    public void setNeedPlay(final boolean needplay) {
        needPlayAd = needplay;
    }

    /**
     * 请求滞投广告
     * 
     * @throws SdkException
     */
    public boolean requestAdvert(final ViewGroup view) throws SdkException {
        // Returns false only when there are no parameters; otherwise it assumes onInit has created
        // mLoader.
        final HashMap<String, String> params = getOadAdParam();
        if (params == null) {
            return false;
        }
        LogManager.d(TAG, "requestAdvert :: timeout : " + TIMEOUT + " advert url : "
                + getOadAdParam().get("adoriginal"));
        int getAdvertRequestTimeOut = TIMEOUT;
        LogManager.d(TAG, "AdsTimer requestAdvert getAdvertRequestTimeOut = "
                + getAdvertRequestTimeOut);
        // The timer starts before the request so that a loader that never answers still ends in
        // PE_MSG_AD_TIMEOUT.
        startAdsTimeoutCheck(getAdvertRequestTimeOut);
        isRequestAd = true;
        // This object is passed as the video player, so the SDK later drives ad playback back
        // through the IVideoAdPlayer methods here.
        mLoader.requestAds(new RequestComponent(view, this), params);
        // Marks the ad phase as active in the shared factory; playVideo clears it again.
        AdPlayerFactory.getInstance().setIsPlayingAD(true);
        return true;
    }

    public void onResume() {
        LogManager.d(TAG, "onResume .......");
        if (ADVERT_PLAY_STATE_PAUSE == mAdvertPlayState) {
            for (IVideoAdPlayerCallback c : adCallbacks) {
                LogManager.d(TAG, "callback -- onResume .......");
                c.onResume();
            }
        }
    }

    /**
     * Ends the ad phase: it notifies the outside callback, stops the timer, frees the player and
     * SDK objects, then posts the given message to mEventHandler, which must be set beforehand.
     */
    public void playVideo(int what) {
        AdPlayerFactory.getInstance().setIsPlayingAD(false);
        isRequestAd = false;
        if (advertCallback != null) {
            advertCallback.onAdsCompleted();
        }
        duration = 0;
        stopAdsTimeoutCheck(true);
        LogManager.d(TAG, "AdPlayer onComplete, releaseAdPlayer and playVideo ");
        // The player is freed before release, so no ad frames or callbacks arrive once the message
        // is handled.
        releaseAdPlayer();
        release();
        Message msg = mEventHandler.obtainMessage(what);
        msg.sendToTarget();

    }

    /**
     * 给广告播放器添加监听器
     * 
     * @param callback
     */
    public void addCallback(IVideoAdPlayerCallback callback) {
        LogManager.d(TAG, "addCallback");
        adCallbacks.add(callback);
    }

    /**
     * 获取当前播放的视频的进度
     */
    public VideoProgressUpdate getProgress() {
        // Reports milliseconds straight from the player; with no player or an unknown length it
        // returns the SDK's not-ready marker instead of a zero progress.
        LogManager.d(TAG, "getProgress");
        int durationMs = (mPlayer == null ? 0 : mPlayer.getDuration());
        LogManager.d(TAG, "getProgress() durationMs = " + durationMs);
        if (durationMs <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        int currentMs = (mPlayer == null ? 0 : mPlayer.getCurrentPosition());
        LogManager.d(TAG, "getProgress() currentMs = " + currentMs);

        return new VideoProgressUpdate(currentMs, durationMs);
    }

    /**
     * 加载广告的地址，这个是sdk回调方法
     */
    public void loadAd(String url, int timeToSeek) {
        // Clearing isRequestAd makes getAdaptedState report the player's real state instead of
        // PREPARING.
        isRequestAd = false;
        LogManager.d(TAG, " loadAd : " + url + " , pos : " + timeToSeek);
        currentPlayUrl = url;
        startPosition = timeToSeek;
        // Builds a fresh player for this URL; playback begins only when playAd is called.
        initAdPlayer();
    }

    /**
     * 暂停广告
     */
    public void pauseAd() {
        LogManager.d(TAG, " pauseAd : mPlayer : " + mPlayer + " , isPlaying : "
                + (mAdvertPlayState == ADVERT_PLAY_STATE_PLAYING));
        // Pausing is only meaningful while playing; in any other state it does nothing and
        // callbacks are not told.
        if (null != mPlayer && (mAdvertPlayState == ADVERT_PLAY_STATE_PLAYING)) {
            if (!mPlayer.isPreparing()) {
                // A preparing player has no valid position, so the last saved second is kept; for
                // example 12500 ms gives 12.
                postion = mPlayer.getCurrentPosition() / 1000;
            }
            // The player is destroyed rather than paused, so a resume needs loadAd and playAd
            // again from the saved point.
            releaseAdPlayer();
            needPlayAd = true;
            mAdvertPlayState = ADVERT_PLAY_STATE_PAUSE;
            for (IVideoAdPlayerCallback callback : adCallbacks) {
                callback.onPause();
            }
        }
    }

    /**
     * 播放广告
     */
    public void playAd() {
        // Any failure, including having no player because loadAd never ran, ends the ad phase with
        // PE_MSG_AD_ERROR.
        isRequestAd = false;
        LogManager.d(TAG, " playAd : playUrl : " + currentPlayUrl + " adCallbacks.size : "
                + adCallbacks.size());
        try {
            if (mPlayer == null) {
                playVideo(PlayEvent.PE_MSG_AD_ERROR);
                LogManager.e(TAG, " playAd : mPlayer is null");
            } else {
                boolean isHuYou = false;
                boolean unplayAudio = false;
                if (playItem != null) {
                    isHuYou = playItem.getIsHuYou();
                    unplayAudio = playItem.getUnplayAudio();
                }

                // The start position is converted from seconds to milliseconds; for example
                // timeToSeek 5 starts at 5000 ms.
                mPlayer.play(currentPlayUrl, startPosition * 1000, 0, true, isHuYou, unplayAudio,
                             0, null);
                mAdvertPlayState = ADVERT_PLAY_STATE_PLAYING;
                for (final IVideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPlay();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            LogManager.e(TAG, "playAd : " + e.getMessage());
            playVideo(PlayEvent.PE_MSG_AD_ERROR);
        }
    }

    /**
     * 删除广告播放器的监听器
     * 
     * @param callback
     */
    public void removeCallback(IVideoAdPlayerCallback callback) {
        LogManager.d(TAG, "removeCallback");
        adCallbacks.remove(callback);
    }

    /**
     * 恢复广告的播放
     */
    public void resumeAd() {
        LogManager.d(TAG, " resumeAd : ");
        // Only a player that still exists and is paused can resume; after pauseAd the player is
        // gone, so this does nothing.
        if (mPlayer != null && mPlayer.isPaused()) {
            mPlayer.start();
            mAdvertPlayState = ADVERT_PLAY_STATE_PLAYING;
            for (IVideoAdPlayerCallback callback : adCallbacks) {
                callback.onResume();
            }
        }
    }

    public void stopAd() {
        LogManager.d(TAG, " stopAd : ");

        // The player is stopped and released but the reference is kept, and state becomes PAUSE,
        // so needContinuePlay now reports true.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mAdvertPlayState = ADVERT_PLAY_STATE_PAUSE;
        }
    }

    /**
     * 广告播放完毕
     */
    public void completeAd() {
        LogManager.d(TAG, " completeAd : ");
        // Index loop with a null check, so a null entry in the list is skipped rather than called.
        for (int i = 0; i < adCallbacks.size(); i++) {
            IVideoAdPlayerCallback callback = adCallbacks.get(i);
            if (callback != null) {
                callback.onEnded();
            }
        }
    }

    /**
     * 监听广告的事件处理
     */
    public void onAdEvent(IAdEvent adEvent) {

        LogManager.d(TAG, "onAdEvent type : " + String.valueOf(adEvent.getType()));
        // Events from the ad manager move the ad through loaded, started, paused and finished.
        switch (adEvent.getType()) {
            case LOADED:
                // 广告加载结束，可以正式调用启动的方法，进入广告播放状态
                isRequestAd = false;
                mAdvertPlayState = ADVERT_PLAY_STATE_READY;
                // Starting the manager is what leads the SDK to call loadAd and playAd on this
                // object.
                adsManager.start();
                break;
            case STARTED:
                isRequestAd = false;
                // The front-ad limit is configured in seconds; for example 30 gives a 30000 ms cap
                // on ad playback.
                final int frontAdsTimeLimit = Switch.getInstance(AppContext.getContext())
                        .getFrontAdsTimeLimit() * 1000;
                // The request timer is discarded first, because startAdsTimeoutCheck reuses an
                // existing timer and would ignore the new limit.
                stopAdsTimeoutCheck(true);
                startAdsTimeoutCheck(frontAdsTimeLimit);
                // With no play item, vid and site are logged as 0.
                long vid = playItem != null ? playItem.getVid() : 0;
                int site = playItem != null ? playItem.getSite() : 0;
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_PLAY_SOHUOAD, vid + "",
                                                  site + "", "");

                LogManager.d(TAG, "startPosition=" + startPosition);
                if (advertCallback != null && adsManager != null) {
                    advertCallback.onFetchAdUrl(adsManager.getAdURL());
                    LogManager.d(TAG, "onFetchAdUrl adsManager.getAdURL()="
                            + adsManager.getAdURL());
                }

                break;
            // Completion, play timeout and error all end the ad the same way, posting
            // PE_MSG_AD_ERROR so the main player takes over.
            case ALL_ADS_COMPLETED:
            case PLAYTIMEOUT:
            case ERROR:
                playVideo(PlayEvent.PE_MSG_AD_ERROR);
                break;
            // Pausing only suspends the timer and keeps the remaining time, so an ad pause does
            // not count against the limit.
            case PAUSED:
                stopAdsTimeoutCheck(false);
                break;
            default:
                break;
        }
    }

    private boolean isRequestAd = false;

    /**
     * Builds a timer only if none exists; an existing one keeps its own timeout and start only
     * resumes it.
     */
    private void startAdsTimeoutCheck(long getAdvertRequestTimeOut) {
        LogManager.d(TAG, "startAdsTimeoutCheck");
        if (mAdsTimer == null) {
            mAdsTimer = new AdsTimer(getAdvertRequestTimeOut, new AdsTimerCallback() {
                @Override
                public void onAdsTimeout() {
                    LogManager.d(TAG, "AdsTimer time up,call the callback");
                    // Runs on the main looper, so mEventHandler receives the timeout message from
                    // that thread.
                    mEventHandler.sendEmptyMessage(PlayEvent.PE_MSG_AD_TIMEOUT);
                    isRequestAd = false;
                }
            });
        }
        mAdsTimer.start();
    }

    /**
     * true discards the timer for good, false only pauses it and keeps the remaining time for a
     * later start.
     */
    private void stopAdsTimeoutCheck(boolean isAdsComplete) {
        LogManager.d(TAG, "stopAdsTimeoutCheck");
        if (mAdsTimer == null) {
            LogManager.d(TAG, "call stopAdsTimeoutCheck but mAdsTimer is null");
            return;
        }

        if (isAdsComplete) {
            mAdsTimer.stop();
            mAdsTimer = null;
        } else {
            mAdsTimer.pause();
        }
    }

    /**
     * The loader has answered, so the request timer is stopped; the timer for play time is started
     * later on STARTED.
     */
    public void onAdsManagerLoaded(ILoadedEvent adEvent) {
        LogManager.d(TAG, "onAdsManagerLoaded");
        stopAdsTimeoutCheck(true);
        adsManager = adEvent.getAdsManager();
        // Registers this object for ad events, which then arrive through onAdEvent.
        adsManager.init(this);
    }

    /**
     * Requires both the player to be playing and the ad state to be PLAYING.
     */
    public boolean playing() {
        if (mPlayer == null) {
            return false;
        }
        if (mPlayer.isPlaying() && (mAdvertPlayState == ADVERT_PLAY_STATE_PLAYING)) {
            return true;
        }
        return false;
    }

    /**
     * True when state is PLAYING; otherwise true only if init has run and a player exists and is
     * playing, and an exception counts as false.
     */
    public boolean isPlayingAd() {
        try {
            if (mAdvertPlayState != ADVERT_PLAY_STATE_PLAYING) {
                if (!hasInited) {
                    return false;
                }
                if (mPlayer == null || !mPlayer.isPlaying()) {
                    return false;
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setVolume(final boolean hasVol) {
        if (null != mPlayer) {
            mPlayer.setVolume(hasVol);
        }
    }

    public void onAdsLoadedError(IAdsLoadedError error) {
        LogManager.d(TAG, "onAdsLoadedError :: " + error.getErrorMessage());
        playVideo(PlayEvent.PE_MSG_AD_ERROR);
    }

    /**
     * Refreshes the saved position from the live player in whole seconds, and otherwise returns
     * the last saved value.
     */
    public int getCurrentPos() {
        if (mPlayer != null) {
            postion = mPlayer.getCurrentPosition() / 1000;
        }
        LogManager.d(TAG, "getCurrentPos :: postion : " + postion);
        return postion;
    }

    public void loadAd(String url) {
        LogManager.d(TAG, "loadAd");
        loadAd(url, 0);
    }

    /**
     * The SDK reports a time per tick; repeated equal values are dropped and the first value seen
     * is kept as the duration.
     */
    public void onAdPlayTime(int playTime) {
        LogManager.d(TAG, "onAdPlayTime, arg0=" + playTime);
        // For example ticks 15, 14, 13 set duration to 15 and report (14, 15) then (13, 15); a
        // first tick of 0 leaves duration unset.
        if (duration == 0) {
            duration = playTime;
        }
        if (advertCallback != null && oldCurrent != playTime) {
            oldCurrent = playTime;
            advertCallback.onAdProgressUpdate(playTime, duration);
            LogManager.d(TAG, "onAdPlayTime arg0=" + playTime + duration);
        }
    }

    public void onBufferedComplete() {

    }

    /**
     * Fans a click on the ad out to every registered SDK listener.
     */
    public void adClick() {
        for (IVideoAdPlayerCallback c : adCallbacks) {
            c.adClicked();
        }

    }

    /**
     * Teardown order: reset a preparing player, stop it unless already stopped, then release it
     * and drop the reference.
     */
    public void releaseAdPlayer() {
        LogManager.d("AdPlayer", "releaseAdPlayer");
        if (mPlayer != null) {
            if (mPlayer.isPreparing()) {
                mPlayer.reset();
            }
            if (!mPlayer.isStopped()) {
                mPlayer.stop();
            }
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
        }
    }

    /**
     * Builds a fresh player for each ad, so one left over from a previous ad is freed first.
     */
    private void initAdPlayer() {
        LogManager.d(TAG, "initAdPlayer");
        if (mPlayer != null) {
            releaseAdPlayer();
        }
        LogManager.d("AdPlayer", "initAdPlayer");
        // A setting chooses between the system player and the default player for ads.
        boolean systemplayer = PlayerSettings.getPlayAdvertWithSystemPlayer();
        if (systemplayer) {
            mPlayer = PlayerFactory.getPlayerForSystem();
        } else {
            mPlayer = PlayerFactory.getPlayer();
        }
        LogManager.d(TAG, "alex adplayer = " + mPlayer.getType());
        mPlayer.setMode(BasePlayer.MODE_VIDEO);
        // Buffering, stall analysis and prepared callbacks are turned off; completion, error,
        // seek, size, state and view-build events stay wired to the listeners below.
        mPlayer.setOnBufferedListener(null); // 广告暂时不需要播放callback
        mPlayer.setOnCatonAnalysisListener(null);
        mPlayer.setOnCompletionListener(mOnCompletionListener);
        mPlayer.setOnErrorListener(mOnErrorListener);
        mPlayer.setOnPreparedListener(null);
        mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mPlayer.setOnStateChangedListener(mOnStateChangedListener);
        mPlayer.setOnVideoViewBuildListener(mOnVideoViewBuildListener);
    }

    /**
     * Called when playback is being interrupted; needContinue asks to keep the ad for later, and
     * extra carries the stop cause.
     */
    public void onAdSaveState(boolean needContinue, int extra) {
        LogManager.d(TAG, "onAdSaveState ...... isPlayingAd() : " + isPlayingAd() + " , "
                + "needContinue : " + needContinue + " , extra : " + extra);
        if (!isPlayingAd()) {
            // While the server-side ad player is active, nothing here is torn down; the flag is
            // only set so this ad still plays later.
            if (ServerAdsPlayer.getInstance().isPlayingAd()) {
                setNeedPlay(true);
            } else {
                release();
                releaseAdPlayer();
                // The ad should replay only when no continuation was asked for and the stop cause
                // is not AD_COMPLETE; otherwise it is marked done.
                if (!needContinue && PlayerManager.CauseStop.AD_COMPLETE != extra) {
                    LogManager.d(TAG, "setNeedPlay = true");
                    setNeedPlay(true);
                } else {
                    LogManager.d(TAG, "setNeedPlay = false");
                    setNeedPlay(false);
                }
            }
        } else {
            // A playing ad that should continue is paused with its position saved; otherwise it is
            // fully released.
            if (needContinue) {
                pauseAd();
            } else {
                release();
                releaseAdPlayer();
            }
        }
    }

    public static interface SohuPADCallback {
        public void onResult(boolean result);
    }

    /**
     * Requests a pause ad shown in advertView; the result reaches the callback as false when a
     * precondition fails or the SDK throws, and as true once it opens.
     */
    public void requestPAD(final SohuPADCallback sohuPADCallback) {
        LogManager.d(TAG, "requestPAD");
        if (sohuPADCallback == null) {
            return;
        }
        // Safe to call each time because onInit returns early after the first success.
        onInit();
        if (AppContext.getContext() == null || advertView == null || playItem == null
                || mLoader == null) {
            sohuPADCallback.onResult(false);
            return;
        }

        try {
            mLoader.requestPauseAd(AppContext.getContext(), advertView,
                                                playItem.getPadAdParam(), new PopWindowCallback() {

                                                    public void onOpenResult(boolean result) {
                                                        LogManager.d(TAG,
                                                                     "showPadAdvert :: onOpenResult : result : "
                                                                             + result);
                                                        if (!result
                                                                || PlayerManager.getInstance() == null) {
                                                            sohuPADCallback.onResult(false);
                                                            return;
                                                        }

                                                        // If the main player is already playing again when
                                                        // the pause ad opens, the ad is removed at once but
                                                        // the result is still true.
                                                        LogManager.d(TAG,
                                                                     "showPadAdvert :: onOpenResult : true;mPlayerControl != null");
                                                        // 正在播放时移除暂停广告
                                                        if (PlayerManager.getInstance().getState() == PlayEvent.PE_STATE_PLAYING) {

                                                            LogManager.d(TAG,
                                                                         "mPlayerControl.getState() == PlayEvent.PE_STATE_PLAYING");

                                                            if (mLoader != null) {
                                                                mLoader.removePauseAd();
                                                            }

                                                        }

                                                        // The statistic is sent after the callback, using
                                                        // vid and site 0 when the play item is gone.
                                                        sohuPADCallback.onResult(true);

                                                        long vid = playItem != null ? playItem.getVid() : 0;
                                                        int site = playItem != null ? playItem.getSite() : 0;
                                                        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SDK_PLAY_SOHUPAD,
                                                                                          vid + "",
                                                                                          site + "",
                                                                                          "");
                                                    }

                                                    @Override
                                                    public void onClosed() {
                                                        LogManager.v(TAG, "sohu pad onClosed");
                                                    }
                                                });
        } catch (Exception e) {
            sohuPADCallback.onResult(false);
        }
    }

    public void removePAD() {
        if (mLoader != null) {
            mLoader.removePauseAd();
        }
    }

    /**
     * Maps the ad player's state onto the player events that PlayerManager understands.
     */
    public int getAdaptedState() {
        int result = PlayEvent.PE_STATE_PREPARING;
        BasePlayer player = mPlayer;
        // While a request is pending there is no player yet, so the state is reported as
        // PREPARING.
        if (isRequestAd) {
            return result;
        }
        // The checks run in order, so a player that is both stopped and prepared reports STOPED; a
        // player that is in none of these states also reports STOPED.
        if (player == null || player.isStopped()) {
            result = PlayEvent.PE_STATE_STOPED;
        } else if (player.isPreparing()) {
            result = PlayEvent.PE_STATE_PREPARING;
        } else if (player.isPrepared()) {
            result = PlayEvent.PE_STATE_PREPARED;
        } else if (player.isPlaying()) {
            result = PlayEvent.PE_STATE_PLAYING;
        } else if (player.isPaused()) {
            result = PlayEvent.PE_STATE_PAUSED;
        } else {
            result = PlayEvent.PE_STATE_STOPED;
        }

        return result;
    }

    /**
     * Playback is restarted as soon as a seek finishes, so seeking within an ad never leaves it
     * paused.
     */
    BasePlayer.OnSeekCompleteListener mOnSeekCompleteListener = new BasePlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(BasePlayer p) {
            LogManager.d(TAG, "onSeekComplete");
            p.start();
        }
    };

    /**
     * Forwards the built display view to the listener set by setOnVideoViewBuildListener, if any.
     */
    BasePlayer.OnVideoViewBuildListener mOnVideoViewBuildListener = new BasePlayer.OnVideoViewBuildListener() {

        public void onBuild(SohuDisPlayView vv) {
            LogManager.d(TAG, "onBuild");
            if (mOVVBListener != null) {
                mOVVBListener.onBuild(vv);
            }
        }

    };

    /**
     * The last state forwarded, used to drop repeated and redundant state changes.
     */
    private int mLastState = BasePlayer.STATE_STOPPED;
    BasePlayer.OnStateChangedListener mOnStateChangedListener = new BasePlayer.OnStateChangedListener() {

        @Override
        public void onStateChanged(BasePlayer p, int state) {
            LogManager.d(TAG, "onStateChanged, state:" + state);
            // Drops a change to a stopped state when the previous state was already completed or
            // stopped.
            if (mLastState != state) {
                if ((!p.isStopped() || mLastState != BasePlayer.STATE_COMPLETED)
                        && (!p.isStopped() || mLastState != BasePlayer.STATE_STOPPED)) {
                    mLastState = state;
                    // Getting to stopped while an ad still counts as playing is not sent, so the
                    // main player does not treat the ad as finished too early.
                    if (!isPlayingAd() || getAdaptedState() != PlayEvent.PE_STATE_STOPED) {
                        PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_STATE_CHANGED,
                                                                   getAdaptedState());
                    } else {
                        LogManager.d(TAG, "Ad isPlaying and player is stopped");
                    }
                }
            }
        }

    };

    BasePlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new BasePlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(BasePlayer p, int width, int height) {
            LogManager.d(TAG, "onVideoSizeChangedListener, width:" + width + ", height:" + height);
            PlayerMessageCenter.getInstance().onVideoSizeChanged(p, width, height);
        }

    };

    /**
     * Completion ends the player for this ad only while an ad counts as playing; callbacks then
     * get onEnded.
     */
    BasePlayer.OnCompletionListener mOnCompletionListener = new BasePlayer.OnCompletionListener() {
        @Override
        public void onCompletion(BasePlayer player) {
            LogManager.d(TAG, "onCompletion");
            if (isPlayingAd() && mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                completeAd();
            }
        }
    };

    /**
     * Resets ad state to READY and tells each non-null SDK listener of the error; it always
     * returns true.
     */
    BasePlayer.OnErrorListener mOnErrorListener = new BasePlayer.OnErrorListener() {

        @Override
        public boolean onError(BasePlayer p, int what, int extra) {
            LogManager.d(TAG, "onError, what:" + what + ", extra:" + extra);
            mLastState = 8912900;
            mAdvertPlayState = ADVERT_PLAY_STATE_READY;
            for (int i = 0; i < adCallbacks.size(); i++) {
                IVideoAdPlayerCallback callback = adCallbacks.get(i);
                if (callback != null) {
                    callback.onError();
                }
            }
            return true;
        }

    };

    /**
     * A pausable countdown posted to the main looper; timeout holds the remaining milliseconds and
     * startTimestamp is -1 while stopped.
     */
    private class AdsTimer {
        private final static int TIMEOUT_MESSAGE_WHAT = 0;
        private long timeout;
        private long startTimestamp = -1;
        private Handler mHandler = null;
        private AdsTimerCallback mAdsTimerCallback;

        public AdsTimer(long mTimeout, AdsTimerCallback adsTimerCallback) {
            LogManager.d(TAG, "AdsTimer init " + this + " +timeout = " + mTimeout);
            this.timeout = mTimeout;
            mAdsTimerCallback = adsTimerCallback;
            // Firing clears the timer's state before the callback, so it counts as not started
            // afterwards.
            mHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    timeout = 0;
                    startTimestamp = -1;
                    mAdsTimerCallback.onAdsTimeout();
                }
            };
        }

        public void start() {
            // A pending message means the countdown is running, so a second start is ignored.
            if (mHandler.hasMessages(TIMEOUT_MESSAGE_WHAT)) {
                LogManager.e(TAG, "AdsTimer has already started");
            } else {
                mHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE_WHAT, timeout);
                startTimestamp = SystemClock.uptimeMillis();
                LogManager.d(TAG, "AdsTimer start startTimestamp = " + startTimestamp + "timtout = "
                        + timeout);
            }
        }

        /**
         * Subtracts the elapsed time from what remains; for example 5000 ms paused after 2000 ms
         * leaves 3000 ms for the next start.
         */
        public void pause() {
            if (startTimestamp == -1) {
                LogManager.e(TAG, "can not pause AdsTimer,It's not started yet");
            } else {
                mHandler.removeMessages(TIMEOUT_MESSAGE_WHAT);
                long comsumed = SystemClock.uptimeMillis() - startTimestamp;
                timeout -= comsumed;
                startTimestamp = -1;
                LogManager.d(TAG, "AdsTimer pause comsumed = " + comsumed + "timtout = " + timeout);
            }
        }

        /**
         * Cancels the pending message and zeroes the remaining time; it does nothing unless the
         * timer was running.
         */
        public void stop() {
            if (startTimestamp == -1) {
                LogManager.e(TAG, "can not stop AdsTimer,It's not started yet");
            } else {
                LogManager.e(TAG, "AdsTimer stoped");
                mHandler.removeMessages(TIMEOUT_MESSAGE_WHAT);
                timeout = 0;
                startTimestamp = -1;
            }
        }
    }

    /**
     * Receives the expiry of an AdsTimer.
     */
    public static interface AdsTimerCallback {
        public void onAdsTimeout();
    }

    /**
     * Null until a request or ad start creates it; set back to null only by
     * stopAdsTimeoutCheck(true).
     */
    private AdsTimer mAdsTimer;

}

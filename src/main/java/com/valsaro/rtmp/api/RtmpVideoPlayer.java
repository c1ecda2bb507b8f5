/*
 * Wraps an RtmpSohuPlayer for RTMP playback and forwards each of its callbacks to an optional
 * RtmpPlayerMonitor. The constructor builds the underlying player and registers every listener
 * once; the caller then sets a screen view, a play item and a monitor, and calls play, which
 * checks readiness and platform support before starting the stream. stop and release both unmute
 * the player first, and release also drops the play item and the monitor.
 */
package com.valsaro.rtmp.api;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.player.SohuMediaPlayer;
import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.player.RtmpSohuPlayer;
import com.valsaro.rtmp.player.RtmpSohuPlayer.OnRtmpBufferedListener;
import com.valsaro.rtmp.player.RtmpSohuPlayer.OnRtmpCatonAnalysisListener;
import com.valsaro.rtmp.player.RtmpSohuPlayer.OnRtmpCompletionListener;
import com.valsaro.rtmp.player.RtmpSohuPlayer.OnRtmpErrorListener;
import com.valsaro.rtmp.player.RtmpSohuPlayer.OnRtmpPreparedListener;
import com.valsaro.rtmp.player.RtmpSohuPlayer.OnRtmpStateChangedListener;
import com.valsaro.rtmp.player.RtmpSohuPlayer.OnRtmpVideoSizeChangedListener;

public class RtmpVideoPlayer {
    private static final String TAG = RtmpVideoPlayer.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; play overwrites it with a fresh support check on
     * each call.
     */
    private static boolean isSupport = false;

    private Context mContext;
    private RtmpSohuPlayer mRtmpSohuPlayer;
    private RtmpSohuScreenView mScreenView;
    private RtmpPlayerMonitor mRtmpMonitor;
    private RtmpPlayItem mPlayItem;

    /**
     * Only stop and release write this field (always false) before passing it on; setNoVolume
     * forwards its argument without storing it here.
     */
    private boolean noVolume = false;


    /**
     * Each forwarding listener reads mRtmpMonitor when the event fires, so a monitor set later
     * takes effect without re-registering, and events arriving while it is null are dropped.
     */
    private OnRtmpVideoSizeChangedListener mVideoSizeChangedListener = new OnRtmpVideoSizeChangedListener() {

        @Override
        public void onRtmpVideoSizeChanged(RtmpSohuPlayer mp,
                                           int width, int height) {
            if (mRtmpMonitor != null) mRtmpMonitor.onRtmpVideoSizeChanged(width, height);
        }

    };

    private OnRtmpBufferedListener mBufferedListener = new OnRtmpBufferedListener() {

        @Override
        public void onRtmpBuffered(RtmpSohuPlayer mp, int percent, int speed) {
            if (mRtmpMonitor != null) mRtmpMonitor.onRtmpBuffered(percent, speed);
        }

    };

    private OnRtmpStateChangedListener mStateChangedListener = new OnRtmpStateChangedListener() {

        @Override
        public void onRtmpStateChanged(RtmpSohuPlayer mp, int state) {
            if (mRtmpMonitor != null) mRtmpMonitor.onStateChanged(state);
        }

    };

    private OnRtmpPreparedListener mPreparedListener = new OnRtmpPreparedListener() {

        @Override
        public void onRtmpPrepared(RtmpSohuPlayer mp) {
            if (mRtmpMonitor != null) mRtmpMonitor.onPreparedListener();
        }

    };

    private OnRtmpCompletionListener mCompletionListener = new OnRtmpCompletionListener() {

        @Override
        public void onRtmpCompletion(RtmpSohuPlayer mp) {
            if (mRtmpMonitor != null) mRtmpMonitor.onCompletionListener();
        }
    };

    private OnRtmpErrorListener mErrorListener = new OnRtmpErrorListener() {

        @Override
        public boolean onRtmpError(RtmpSohuPlayer mp, int what, int extra) {
            // The error reaches the monitor if one is set, and false is returned in every case.
            if (mRtmpMonitor != null) mRtmpMonitor.onError(what, extra);
            return false;
        }
    };

    /**
     * 卡顿信息上报
     */
    private OnRtmpCatonAnalysisListener mCatonAnalysisListener = new OnRtmpCatonAnalysisListener() {
        @Override
        public void onRtmpReportCatonInfo(String response) {
            // The response string is handed to the monitor unchanged.
            if (mRtmpMonitor != null) mRtmpMonitor.onCatonAnalysisListener(response);
        }
    };

    /**
     * @param context constructor method getting the context
     */
    public RtmpVideoPlayer(Context context) {
        this.mContext = context;
        // The single-argument constructor passes true as the hardware flag.
        init(true);
    }

    public RtmpVideoPlayer(Context context, boolean hardware) {
        this.mContext = context;
        init(hardware);
    }

    /**
     * initialize the Rtmp Player
     */
    private void init(boolean hardware) {
        // Listeners are registered once here; mRtmpSohuPlayer is not reassigned after this, so
        // later null checks on it only guard the type's invariants.
        mRtmpSohuPlayer = new RtmpSohuPlayer(mContext, hardware);

        mRtmpSohuPlayer.setOnRtmpVideoSizeChangedListener(mVideoSizeChangedListener);
        mRtmpSohuPlayer.setOnRtmpBufferedListener(mBufferedListener);
        mRtmpSohuPlayer.setOnRtmpStateChangedListener(mStateChangedListener);
        mRtmpSohuPlayer.setOnRtmpPreparedListener(mPreparedListener);
        mRtmpSohuPlayer.setOnRtmpCompletionListener(mCompletionListener);
        mRtmpSohuPlayer.setOnRtmpErrorListener(mErrorListener);
        mRtmpSohuPlayer.setOnRtmpCatonAnalysisListener(mCatonAnalysisListener);
    }

    /**
     * @param rtmpMonitor set RtmpPlayerMonitor listener
     */
    public void setRtmpPlayerMonitor(RtmpPlayerMonitor rtmpMonitor) {
        LogManager.d(TAG, "setPlayerMonitor");
        this.mRtmpMonitor = rtmpMonitor;
    }

    /**
     * @param screenView set the Screen View
     */
    public void setRtmpScreenView(RtmpSohuScreenView screenView) {
        this.mScreenView = screenView;
        // The screen view must be set before play, because environmentCheck rejects a null
        // mScreenView.
        if (mRtmpSohuPlayer != null)
            mRtmpSohuPlayer.setOnRtmpVideoViewBuildListener(mScreenView);
    }

    /**
     * @param playData set playItem
     */
    public void setRtmpPlayItem(RtmpPlayItem playData) {
        this.mPlayItem = playData;
    }

    /**
     * play the rtmp link
     */
    public void play() {
        // A failed check reports twice: for example, with no screen view the monitor first gets
        // onFail("mScreenView == null") from environmentCheck, then onFail("not ready") here.
        boolean isReady = environmentCheck();

        if (!isReady) {
            if (mRtmpMonitor != null)
                mRtmpMonitor.onFail("not ready");
            return;
        }

        // Support is checked only after the readiness checks pass, so an unready player never
        // queries it.
        isSupport = SohuMediaPlayer.isSupportSohuPlayer();
        if (!isSupport) {
            if (mRtmpMonitor != null)
                mRtmpMonitor.onNoSupportSohuPlayer();
            return;
        }

        // environmentCheck has already ensured that mPlayItem is non-null and its URL non-empty.
        mRtmpSohuPlayer.play(mPlayItem.getRtmpUrl(), mPlayItem.isAdaptScreen());
    }

    /**
     * @param noVolume set if the RtmpPlayer is muted
     */
    public void setNoVolume(boolean noVolume) {
        if (mRtmpSohuPlayer != null) {
            mRtmpSohuPlayer.setNoVolume(noVolume);
        }
    }

    /**
     * pause the RtmpVideo
     */
    public void pause() {
        if (mRtmpSohuPlayer != null) {
            mRtmpSohuPlayer.pause();
        }
    }

    /**
     * stop the Rtmp Video
     */
    public void stop() {
        // Stopping unmutes the player before stopping it, so the next playback starts with sound.
        noVolume = false;
        setNoVolume(noVolume);
        if (mRtmpSohuPlayer != null) {
            mRtmpSohuPlayer.stop();
        }
    }

    /**
     * release the player
     */
    public void release() {
        noVolume = false;
        setNoVolume(noVolume);
        if (mRtmpSohuPlayer != null) {
            mRtmpSohuPlayer.release();
        }

        // Once the monitor is cleared, later failures in play are logged but not reported; the
        // underlying player object is kept, not rebuilt.
        if (mPlayItem != null) {
            mPlayItem = null;
        }
        if (mRtmpMonitor != null) {
            mRtmpMonitor = null;
        }
    }

    /**
     * check if is playing
     *
     * @return boolean
     */
    public boolean isPlaying() {
        // Returns false when there is no underlying player; otherwise it returns that player's own
        // answer.
        LogManager.d(TAG, "isPlaying() 1");
        boolean playing = false;
        if (mRtmpSohuPlayer != null) {
            LogManager.d(TAG, "isPlaying() 2");
            playing = mRtmpSohuPlayer.isPlaying();
        }
        return playing;
    }

    /**
     * work of environment Check
     *
     * @return boolean
     */
    private boolean environmentCheck() {
        // Checks run in order (player, screen view, play item) and return at the first failure. An
        // item whose URL is empty is also reported as "mPlayItem == null".
        boolean isReady = true;

        if (mRtmpSohuPlayer == null) {

            LogManager.e(TAG, "mRtmpSohuPlayer == null");

            isReady = false;
            if (mRtmpMonitor != null)
                mRtmpMonitor.onFail("mRtmpSohuPlayer == null");
            return isReady;
        } else if (mScreenView == null) {

            LogManager.e(TAG, "mScreenView == null");

            isReady = false;
            if (mRtmpMonitor != null)
                mRtmpMonitor.onFail("mScreenView == null");
            return isReady;
        } else if (mPlayItem == null || TextUtils.isEmpty(mPlayItem.getRtmpUrl())) {

            LogManager.e(TAG, "mPlayItem == null");

            isReady = false;
            if (mRtmpMonitor != null)
                mRtmpMonitor.onFail("mPlayItem == null");
            return isReady;
        }

        return isReady;
    }

}

/*
 * Wraps Android's MediaPlayer behind the SDK's IPlayer interface. It forwards playback calls and
 * adapts MediaPlayer callbacks so listeners receive this wrapper rather than the raw player.
 * Alongside playback, a Handler-driven timer polls the current position every 500 ms and reports
 * it to the position listener. start arms the timer, while pause, stop, reset, release and
 * completion disarm it, all through an AtomicBoolean shared with the Handler. The display comes
 * from a SurfaceView captured at construction, and the VR, gesture and orientation methods have
 * empty bodies.
 */
package com.qf56.qfvr.sohu.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.qf56.qfvr.sdk.Interface.DecoderType;
import com.qf56.qfvr.sdk.Interface.PlayerType;
import com.qf56.qfvr.sdk.media.IPlayer;
import com.qf56.qfvr.sdk.utils.LogManager;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemPlayer implements IPlayer {

    private static final int UPDATE_POSITION_MESSAGE = 100;
    /**
     * Interval in milliseconds between position reports, and also the delay before the first
     * report after start.
     */
    private static final int DELAY_TIME = 500;

    private Context mContext;
    protected MediaPlayer mPlayer;
    /**
     * True while a position message chain is scheduled; startPositonTimer uses compareAndSet on it
     * so repeated start calls never queue a second chain.
     */
    private final AtomicBoolean mTimerRunning;
    /**
     * Set only when the constructor's view is a SurfaceView; otherwise it stays null and
     * setDisplay attaches nothing.
     */
    private SurfaceView mSurfaceView;
    private IPlayer.OnUpdatePositionListener mUpdatePositionListener;

    public SystemPlayer(Context context, View playView) {
        mContext = context;
        attachPlayView(playView);
        mPlayer = new MediaPlayer();
        mTimerRunning = new AtomicBoolean(false);
    }

    /**
     * A null view and a non-SurfaceView view both leave mSurfaceView null, but only the null case
     * is logged.
     */
    private void attachPlayView(View playView) {
        if (playView == null) {
            LogManager.e("SystemPlayer attachPlayView, playView is null");
            return;
        }

        if (playView instanceof SurfaceView) {
            mSurfaceView = (SurfaceView) playView;
        }
    }


    @Override
    public void start() throws IllegalStateException {
        // The timer is armed before MediaPlayer.start, so the first position report arrives
        // DELAY_TIME ms after this call.
        startPositonTimer();
        if (this.mPlayer != null) {
            this.mPlayer.start();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        stopPositonTimer();
        if (this.mPlayer != null) {
            this.mPlayer.pause();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // Stopping the timer first keeps the Handler from polling getCurrentPosition after the
        // player leaves playback; reset and release below follow the same order.
        stopPositonTimer();
        if (this.mPlayer != null) {
            this.mPlayer.stop();
        }
    }

    @Override
    public void reset() throws IllegalStateException {
        stopPositonTimer();
        if (this.mPlayer != null) {
            this.mPlayer.reset();
        }
    }

    @Override
    public void release() throws IllegalStateException {
        stopPositonTimer();
        if (this.mPlayer != null) {
            this.mPlayer.release();
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        if (this.mPlayer != null) {
            this.mPlayer.seekTo(msec);
        }
    }

    @Override
    public void setDataSource(Context context, String path,
                              DecoderType decodeType, int seekPos,
                              int isStartServer, int isOverlap) throws IOException,
            IllegalArgumentException, IllegalStateException {
        // Only the path and context reach the MediaPlayer, and decodeType, seekPos, isStartServer
        // and isOverlap are not read; a null or empty path is skipped without any error.
        if (!TextUtils.isEmpty(path) && this.mPlayer != null) {
            this.mPlayer.setDataSource(context, Uri.parse(path));
        }
    }

    @Override
    public void setDisplay(View playView) {
        // The passed view only has to be non-null; the holder attached is the one from the
        // SurfaceView given to the constructor.
        if (playView == null || this.mPlayer == null) {
            return;
        }

        if (mSurfaceView != null) {
            this.mPlayer.setDisplay(mSurfaceView.getHolder());
        }
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setVolume(float volume) {

        // Maps the level to on or off: any positive value plays at full volume on both channels,
        // and zero or a negative value mutes. For example, 0.3 becomes 1 and 0 stays 0.
        float pVolume = 0;
        if (volume > 0) {
            pVolume = 1;
        }

        mPlayer.setVolume(pVolume, pVolume);
    }

    @Override
    public void setDisplayCallback(SurfaceHolder.Callback callback) {

    }

    @Override
    public void setAudioStreamType(int streamtype) {
        this.mPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        this.mPlayer.prepareAsync();
    }

    @Override
    public boolean isPlaying() {
        boolean isPlay = false;
        // MediaPlayer throws IllegalStateException when queried in an invalid state; that is
        // reported here as not playing instead of being propagated.
        try {
            isPlay = this.mPlayer.isPlaying();
        } catch (IllegalStateException e) {

        }
        return isPlay;
    }

    @Override
    public int getVideoWidth() {
        return this.mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return this.mPlayer.getVideoHeight();
    }

    @Override
    public int getDuration() {
        return this.mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return this.mPlayer.getCurrentPosition();
    }

    @Override
    public DecoderType getDecodeType() {
        return DecoderType.DECODER_TYPE_SYSTEM;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener == null) {
            this.mPlayer.setOnPreparedListener(null);
            return;
        }

        // Each adapter passes SystemPlayer.this, so callers see the IPlayer and never the
        // underlying MediaPlayer.
        this.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(SystemPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (listener == null) {
            this.mPlayer.setOnVideoSizeChangedListener(null);
            return;
        }

        this.mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(SystemPlayer.this, width, height);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {

        if (listener == null) {
            this.mPlayer.setOnCompletionListener(null);
            return;
        }

        this.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The timer is stopped before notifying, so no position report fires after
                // completion has been delivered.
                stopPositonTimer();
                listener.onCompletion(SystemPlayer.this);
            }
        });
    }

    @Override
    public void setOnUpdatePositionListener(OnUpdatePositionListener listener) {
        // Read by updatePosition on each tick, so it can be set or replaced while the timer is
        // running.
        mUpdatePositionListener = listener;
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {

        if (listener == null) {
            this.mPlayer.setOnErrorListener(null);
            return;
        }

        this.mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only the extra code is forwarded; MediaPlayer's what code is not passed on.
                return listener.onError(SystemPlayer.this, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {

    }

    @Override
    public void setOnCachingUpdateListener(final OnCachingUpdateListener listener) {

        if (listener == null) {
            this.mPlayer.setOnBufferingUpdateListener(null);
            return;
        }

        // MediaPlayer's buffering percentage (0 to 100) is routed to the caching listener;
        // setOnBufferingUpdateListener above registers nothing.
        this.mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onCachingUpdate(SystemPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnCatonListener(final OnCatonListener listener) {

    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.SYSTEM_TYPE;
    }

    @Override
    public void setOnDecoderStatusAnalysisListener(OnDecoderStatusAnalysisListener listener) {

    }

    private void startPositonTimer() {
        // Only the call that flips the flag from false to true posts the first message, so
        // back-to-back start calls still produce a single chain.
        if (mTimerRunning.compareAndSet(false, true)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_POSITION_MESSAGE), DELAY_TIME);
        }
    }

    private void stopPositonTimer() {
        // removeMessages drops any tick already queued, and the flag is then cleared
        // unconditionally so a tick being handled right now does not reschedule.
        if (mTimerRunning.get()) {
            mHandler.removeMessages(UPDATE_POSITION_MESSAGE);
        }

        mTimerRunning.set(false);
    }

    /**
     * Built with the no-argument Handler constructor during field initialization, so it uses the
     * Looper of the thread that creates this SystemPlayer, and ticks run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_POSITION_MESSAGE) {
                updatePosition();

                // Rescheduling only while the flag is set turns one message into a repeating 500
                // ms tick that ends once the flag is cleared.
                if (mTimerRunning.get()) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_POSITION_MESSAGE), DELAY_TIME);
                }
            }
        }
    };

    private void updatePosition() {
        if (mUpdatePositionListener != null) {
            int pos = getCurrentPosition();
            // Negative positions are not reported to the listener.
            if (pos >= 0) {
                mUpdatePositionListener.onUpdatePosition(pos);
            }
        }
    }

    @Override
    public void setVRPlayMode(VRPlayerMode vrPlayerMode) {

    }

    @Override
    public void setTouchEnable(boolean isTouch) {

    }

    @Override
    public void afterChangeOrientation() {

    }

    @Override
    public void visualAngleReset() {

    }

    @Override
    public VRPlayerMode getVRPlayMode() {
        // No VR mode is tracked, so callers always get null.
        return null;
    }

    @Override
    public void setGestureListener(GestureDetector.SimpleOnGestureListener simpleOnGestureListener) {

    }
}

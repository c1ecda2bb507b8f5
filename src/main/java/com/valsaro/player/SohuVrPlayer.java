/*
 * Plays video through the SDK's VrPlayer behind the BasePlayer interface, drawing into a
 * SohuVrView. play builds the view, hands it to the build listener, binds a new VrPlayer to the
 * view's surface, registers four SDK listeners, picks a decoder from PlayerBlackList and starts
 * asynchronous preparation. Each SDK callback is turned into a message on mListenerHandler, which
 * updates the play state and calls the BasePlayer listeners; the prepared message calls start(),
 * which seeks first when a start time was given. mVrPlayer is null before play and after release,
 * and the methods that use it check for null first.
 */
package com.valsaro.player;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.qf56.qfvr.sdk.Interface.DecoderType;
import com.qf56.qfvr.sdk.media.IPlayer;
import com.qf56.qfvr.sdk.media.VrPlayer;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.sohu.android.plugin.widget.PluginToast;
import com.valsaro.api.SohuCacheIndicator;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.widget.SohuVrView;

import java.io.IOException;

public class SohuVrPlayer extends com.valsaro.player.BasePlayer{
    /****************** log *******************/
    private static final String TAG = "SohuVrPlayer";

    // 消息枚举
    private static final int MSG_BUFFERING_UPDATE = 0xff0001;
    /**
     * Message codes carried in msg.what from the SDK callbacks to mListenerHandler; handleMessage
     * acts on the prepared, buffering, error and complete codes, and any other code reaches its
     * default branch.
     */
    private static final int MSG_PREPARED = 0xff0002;
    private static final int MSG_ERROR_REPORT = 0xff0003;
    private static final int MSG_COMPLETE = 0xff0004;
    private static final int MSG_VIDEO_SIZE_CHANGED = 0xff0005;
    private static final int MSG_CATON_ANALYSIS = 0xff0007;
    private static final int MSG_DECODE_TYPE_CHANGE = 0xff0008;

    /**
     * Created anew on every play call; its surface is what mVrPlayer renders into.
     */
    private SohuVrView mPlayView;

    /**
     * Start offset in milliseconds taken from play; start() uses it once by seeking and then sets
     * it to 0, so later start() calls play without seeking.
     */
    private int mStartTime;

    /**
     * Both handlers return true, so the detector treats a tap as consumed even when no click
     * listener is set.
     */
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // 双击全屏或还原
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mOnVideoViewClickListener != null) {
                mOnVideoViewClickListener.onDoubleTap(e);
            }
            return true;
        }

        // 单击暂停或开始或控制条显示隐藏
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnVideoViewClickListener != null) {
                mOnVideoViewClickListener.onSingleTapConfirmed(e);
            }
            return true;
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the player; SDK callbacks post here and the BasePlayer listeners and state
     * changes then run on that thread.
     */
    private Handler mListenerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogManager.d(TAG, "handleMessage msg:" + msg.what);

            switch (msg.what) {
                case MSG_PREPARED:
                    // The state is set before the listener runs, and start() follows regardless of
                    // mAutoPlay, which is only logged.
                    setPlayState(STATE_PREPARED);
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(SohuVrPlayer.this);
                    }

                    LogManager.d(TAG, "MSG_PREPARED, mAutoPlay:" + mAutoPlay);
                    // 准备完成后直接开始播放
                    start();

                    break;

                case MSG_BUFFERING_UPDATE:
                    // Every buffering message first sets PREPARING; a value of 100 (sent by
                    // onBufferingEnd) moves the state on to PLAYING, but only when a buffered
                    // listener is set, since that check sits inside the null test. Example:
                    // onBufferingUpdate(45, 300) gives arg1 45 and arg2 300, so the listener gets
                    // 45 and the state stays PREPARING.
                    setPlayState(STATE_PREPARING);
                    if (mOnBufferedListener != null) {
                        mOnBufferedListener.onBuffered(SohuVrPlayer.this, msg.arg1);
                        if (msg.arg1 == 100) {
                            setPlayState(STATE_PLAYING);
                        }
                    }
                    break;

                case MSG_ERROR_REPORT:
                    // arg1 is the SDK error code; arg2 is always 0 as posted by mErrorListener.
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(SohuVrPlayer.this, msg.arg1, msg.arg2);
                    }
                    break;

                case MSG_COMPLETE:
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(SohuVrPlayer.this);
                    }
                    // The completion listener runs before the state changes, so during the
                    // callback it still sees the previous state.
                    setPlayState(STATE_COMPLETED);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Null until play creates it and set back to null by release.
     */
    private VrPlayer mVrPlayer;

    /**
     * The SDK listeners below do no work themselves; the registered ones post a message so the
     * real handling happens in mListenerHandler.
     */
    private IPlayer.OnPreparedListener mPreparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IPlayer mp) {
            LogManager.d(TAG, "onPrepared");
            mListenerHandler.sendEmptyMessage(MSG_PREPARED);
        }
    };

    private IPlayer.OnUpdatePositionListener mUpdatePositionListener = new IPlayer.OnUpdatePositionListener() {

        @Override
        public void onUpdatePosition(int position) {
            LogManager.d(TAG, "onUpdatePosition -- position = " + position);
        }
    };
    private IPlayer.OnCompletionListener mCompletionListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IPlayer mp) {
            LogManager.d(TAG, "onCompletion ");
            mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
        }
    };
    private IPlayer.OnCachingUpdateListener mCachingUpdateListener = new IPlayer.OnCachingUpdateListener() {
        @Override
        public void onCachingUpdate(IPlayer player, int percent) {
            LogManager.d(TAG, "onCachingUpdate percent = " + percent);
        }
    };

    private IPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener = new IPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IPlayer mp, int width, int height) {
            LogManager.d(TAG, "onVideoSizeChanged width = " + width + ", height = " + height);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width,
                    height));
        }
    };
    /**
     * The error code travels in arg1 of the message.
     */
    private IPlayer.OnErrorListener mErrorListener = new IPlayer.OnErrorListener() {
        @Override
        public boolean onError(IPlayer mp, int errorCode) {
            LogManager.d(TAG, "onError errorCode = " + errorCode);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT, errorCode, 0));
            return false;
        }
    };

    /**
     * All three buffering callbacks map to the one message code: start sends 0 percent, end sends
     * 100, and an update sends the SDK's percent in arg1 and speed in arg2.
     */
    private IPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingStart(IPlayer mp) {
            LogManager.d(TAG, "onBufferingStart ");
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, 0, 0));
        }

        @Override
        public void onBufferingUpdate(IPlayer mp, int percent, int speed) {

            LogManager.d(TAG, "onBufferingUpdate  percent = " + percent + ", speed = " + speed);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, percent, speed));

        }
        @Override
        public void onBufferingEnd(IPlayer mp){
            LogManager.d(TAG, "onBufferingEnd ");
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, 100, 0));

        }
    };

    /**
     * Only logs surface events; the surface given to VrPlayer is read from the view in play.
     */
    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogManager.e(TAG, "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogManager.e(TAG, "surfaceChanged");

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogManager.e(TAG, "surfaceDestroyed");
        }
    };

    public SohuVrPlayer() {
        super();
        // Marks this player as the VR type for BasePlayer.
        setType(TYPE_VR);
    }

    /**
     * 播放
     *
     * @param uri
     *            播放的uri
     * @param start
     *            开始播放的时间点
     * @param videoType
     * @param isAsync
     * @param isHuYou
     * @param unplayAudio
     * @param duration
     * @param sohuCacheIndicator
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    @Override
    public void play(String uri, int start, int videoType, boolean isAsync, boolean isHuYou, boolean unplayAudio, int duration, SohuCacheIndicator sohuCacheIndicator) throws IllegalArgumentException, IllegalStateException, IOException {
        // The steps run in a set order: the view must exist before VrPlayer is built with it, the
        // listeners are set before the data source and preparation, and prepareAsync comes last.
        LogManager.d(TAG, "SohuVrPlayer uri = " + uri + ", start : " + start);

        mStartTime = start;
        // A fresh view per call means each play replaces the view from any earlier call.
        mPlayView = new SohuVrView(AppContext.getContext());
        mPlayView.setGestureListener(mGestureListener);
        mPlayView.setCallback(mSHCallback);
        LogManager.d(TAG, "SohuVrPlayer 111");
        // The listener receives the view before any VrPlayer is attached to it.
        if (mOnVideoViewBuildListener != null) {
            mOnVideoViewBuildListener.onBuild(mPlayView);
        }
        mVrPlayer = new VrPlayer(AppContext.getContext(), mPlayView);
        mVrPlayer.setSurface(mPlayView.getSurface());
        mVrPlayer.setOnPreparedListener(mPreparedListener);
        mVrPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mVrPlayer.setOnErrorListener(mErrorListener);
        mVrPlayer.setOnCompletionListener(mCompletionListener);

        // The decoder comes from PlayerBlackList: a value of 1 selects hardware and any other
        // value selects software, so 0 or 2 both give software.
        DecoderType decodeType = DecoderType.DECODER_TYPE_SOFTWARE;
        LogManager.d(TAG, "getSohuVrPlayer DecoderType = " + PlayerBlackList.getInstance().getVrDecodeType());
                if (PlayerBlackList.getInstance().getVrDecodeType() == 1) {
                    decodeType = DecoderType.DECODER_TYPE_HARDWARE;
                } else {
                    decodeType = DecoderType.DECODER_TYPE_SOFTWARE;
                }
        LogManager.d(TAG, "setSohuVrPlayer DecoderType = " + decodeType.getValue());
        // 解码类型 软、硬判断
        mVrPlayer.setDataSource(AppContext.getContext(), uri, decodeType,0,0,0);
        mVrPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mVrPlayer.setScreenOnWhilePlaying(true);
        LogManager.d(TAG, "prepareAsync(0)");
        // The seconds argument is only logged by prepareAsync; the start offset is applied later
        // in start().
        prepareAsync(0);
    }

    @Override
    public void setDisplay() {
    }

    @Override
    public void prepare(int sec) throws IOException, IllegalStateException {

    }

    /**
     * 在开始播放之前异步调用这个函数加载数据
     *
     * @throws IllegalStateException
     */
    @Override
    public void prepareAsync(int sec) throws IllegalStateException {
        LogManager.d(TAG, "prepareAsync, sec" + sec);
        if (mVrPlayer != null) {
            // The state becomes PREPARING and 0 percent is reported before the SDK is asked to
            // prepare; completion arrives later through mPreparedListener as MSG_PREPARED. With no
            // player this does nothing.
            setPlayState(STATE_PREPARING);
            if (mOnBufferedListener != null) {
                mOnBufferedListener.onBuffered(SohuVrPlayer.this, 0);
            }
            mVrPlayer.prepareAsync();
        }
    }

    /**
     * 开始播放
     *
     * @throws IllegalStateException
     */
    @Override
    public void start() throws IllegalStateException {
        LogManager.d(TAG, "start()");

        // Does nothing while already playing. When a start offset is pending, this call only seeks
        // and clears it, without calling mVrPlayer.start(). Example: play(uri, 30000, ...) leads
        // to prepared, then start() calls seekTo(30000), which sets PREPARING and reports 0
        // percent, and mStartTime becomes 0.
        if (!isPlaying()) {
            if (mVrPlayer != null) {
                if (mStartTime > 0) { // 开始播放时间大于0调用seek接口
                    seekTo(mStartTime);
                    mStartTime = 0;
                    LogManager.d(TAG, "start() mStartTime > 0 , mStartTime = " + mStartTime);
                } else {
                    // In debug builds a toast shows whether the SDK chose hardware or software
                    // decoding.
                    if(Constants.DEBUG && mVrPlayer != null){
                        DecoderType dcType = mVrPlayer.getDecodeType();
                        String showStr = "VR测试:";
                        if(dcType == DecoderType.DECODER_TYPE_HARDWARE){
                            showStr += "硬解播放";
                        }else{
                            showStr += "~软解~播放";
                        }
                        PluginToast.makeText(AppContext.getContext(),  showStr , Toast.LENGTH_LONG).show();
                    }
                    mVrPlayer.start();
                    // The state is set to PLAYING right after the SDK start call, without waiting
                    // for a callback.
                    setPlayState(STATE_PLAYING);
                }
            }
        }
    }

    /**
     * 停止播放
     *
     * @throws IllegalStateException
     */
    @Override
    public void stop() throws IllegalStateException {
        LogManager.d(TAG, "stop()");
        // With no player the state is left unchanged.
        if (mVrPlayer != null) {
            mVrPlayer.stop();
            setPlayState(STATE_STOPPED);
        }
    }

    /**
     * 暂停播放 只用在播放时有效
     *
     * @throws IllegalStateException
     */
    @Override
    public void pause() throws IllegalStateException {
        LogManager.d(TAG, "pause()");
        // Pausing is ignored unless isPlaying() is true, and the state moves to PAUSED only when a
        // player exists.
        if (isPlaying()) {
            if (mVrPlayer != null) {
                mVrPlayer.pause();
                setPlayState(STATE_PAUSED);
            }
        }
    }

    /**
     * This method and the setters below are empty; the audio stream type and screen-on flag are
     * applied directly on mVrPlayer in play.
     */
    @Override
    public void reset() {

    }

    /**
     *
     * @param streamtype
     */
    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setDataSource(String path, int startPos, int videoType, int decodeType)
                throws IOException, IllegalArgumentException, IllegalStateException {
    }
    @Override
    public void setVolume(boolean hasVol) {

    }

    @Override
    public int getVolume(){
        // Always returns 0.
        return 0;
    }

    /**
     * 获取视频的宽度
     *
     * @return
     */
    @Override
    public int getVideoWidth() {
        // Returns 0 when no player exists yet or after release.
        int vw = mVrPlayer == null ? 0 : mVrPlayer.getVideoWidth();
        LogManager.d(TAG, "getVideoWidth:" + vw);
        return vw;
    }

    /**
     * 获取视频的高度
     *
     * @return
     */
    @Override
    public int getVideoHeight() {
        int vh = mVrPlayer == null ? 0 : mVrPlayer.getVideoHeight();
        LogManager.d(TAG, "getVideoHeight:" + vh);

        return vh;
    }

    @Override
    public int getBufferSpeed() {
        return 0;
    }

    /**
     * 获取音频的sessionId
     *
     * @return
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * 跳到指定的时间点
     *
     * @param msec
     *            跳转的时间点
     * @throws IllegalStateException
     */
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        LogManager.d(TAG, "seekTo, msec:" + msec);

        // The state change and the 0 percent report happen before any check, so they occur even
        // when no seek follows. The SDK seek runs only when msec is within the duration: with a
        // duration of 60000, seekTo(90000) sets PREPARING but skips the seek.
        setPlayState(STATE_PREPARING);
        if (mOnBufferedListener != null) {
            mOnBufferedListener.onBuffered(this, 0);
        }
        if (mVrPlayer != null && mVrPlayer.getDuration() >= msec) {
            mVrPlayer.seekTo(msec);
        }
    }

    /**
     * 返回当前播放时间
     *
     * @return
     */
    @Override
    public int getCurrentPosition() {
        int curPos = mVrPlayer == null ? 0 : mVrPlayer.getCurrentPosition();

        // Negative SDK positions are clamped to 0, as is the case of no player.
        if (curPos < 0)
            curPos = 0;
        LogManager.d(TAG, "getCurrentPosition, curPos:" + curPos);

        return curPos;
    }

    @Override
    public int getCachePostion() {
        return 0;
    }

    /**
     * 返回视频的总时长
     *
     * @return
     */
    @Override
    public int getDuration() {
        int duration = mVrPlayer == null ? 0 : mVrPlayer.getDuration();

        // Negative durations are clamped to 0 as well.
        if (duration < 0)
            duration = 0;

        LogManager.d(TAG, "getDuration, duration:" + duration);

        return duration;
    }

    /**
     * 释放player
     */
    @Override
    public void release() {
        LogManager.d(TAG, "release");

        // Listeners are removed first so no callbacks reach the caller during teardown; the SDK
        // player is then stopped, detached from its display, reset and released, and the field is
        // nulled so later calls skip it.
        unRegisterListeners();
        if (mVrPlayer != null) {
            mVrPlayer.stop();
            mVrPlayer.setDisplay(null);
            mVrPlayer.reset();
            mVrPlayer.release();
            mVrPlayer = null;
        }

        setPlayState(STATE_STOPPED, false);
    }

    @Override
    public Object GetMediacodecObj() {
        return null;
    }

    @Override
    public void setPlayerMode(VRPlayerMode mode) {
        // The mode is pushed to the SDK only when it differs from the current one and a player
        // exists.
        if(mVrPlayer != null && mode != mVrPlayer.getVRPlayMode()){
            mVrPlayer.setVRPlayMode(mode);
        }
    }

    @Override
    public void visualAngleReset() {
        LogManager.d(TAG, "visualAngleReset()");
        if (mVrPlayer != null) {
            LogManager.d(TAG, "VrPlayer.visualAngleReset();");
            // Forwarded to the SDK only when a player exists; before play this is a no-op.
            mVrPlayer.visualAngleReset();
        }
    }

    /**
     * @param enable
     *            true ,触发事件; false, 不触发事件
     */
    @Override
    public void setTouchEnable(boolean enable) {

        LogManager.d(TAG, "setTouchEnable()");
        if (mVrPlayer != null) {
            LogManager.d(TAG, "VrPlayer.setTouchEnable();");

            // The flag is passed straight to the SDK; with no player the call only logs.
            mVrPlayer.setTouchEnable(enable);
        }
    }
}

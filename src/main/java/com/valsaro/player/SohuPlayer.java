/*
 * Adapts the SohuMediaPlayer engine to the BasePlayer interface and renders video into a
 * SohuTextureView. play() stores the request, builds and attaches a view in video mode, then calls
 * startPlay(), which initialises the engine, clears pending messages, picks a decode type, fills a
 * SohuMediaPlayerItem through setDataSource() and prepares it. Engine callbacks arrive in
 * mSohuMediaPlayerListener, which only posts messages to mListenerHandler; the handler moves the
 * play state and notifies the BasePlayer listeners, and starts playback after preparation when
 * mAutoPlay is set. release() drops the engine, after which the getters return 0 and the commands
 * do nothing until init() runs again from startPlay().
 */
package com.valsaro.player;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.sohu.android.plugin.widget.PluginToast;
import com.sohu.player.DLog;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;
import com.sohu.player.SohuMediaPlayerUtil;
import com.valsaro.api.SohuCacheIndicator;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.widget.SohuTextureView;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SohuPlayer extends BasePlayer {

    /**
     * stayAwake() acquires or releases this lock only when it is not null; release() drops the
     * reference.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Created by init() and set to null by release(); every accessor checks it and returns 0 or
     * null when it is absent.
     */
    private SohuMediaPlayer mSohuMediaPlayer = null;

    /**
     * Log tag used by every LogManager call in this class.
     */
    private static final String SohuPlayer = "SohuPlayer";

    private SohuTextureView mTextureView;
    /**
     * Combined with mStayAwake in updateSurfaceScreenOn(): the screen stays on only when both are
     * true.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    /**
     * Message codes posted by the engine listener and dispatched in
     * mListenerHandler.handleMessage; each has one case there.
     */
    private static final int MSG_BUFFERING_UPDATE = 0xFF0001;
    private static final int MSG_PREPARED = 0xFF0002;
    private static final int MSG_ERROR_REPORT = 0xFF0003;
    private static final int MSG_COMPLETE = 0xFF0004;
    private static final int MSG_VIDEO_SIZE_CHANGED = 0xFF0005;
    private static final int MSG_CATON_ANALYSIS = 0xFF0007;
    private static final int MSG_DECODE_TYPE_CHANGE = 0xFF0008;

    /**
     * Request parameters saved by play() and read later by startPlay() and setDataSource().
     */
    private boolean isAsync;//是否异步处理
    private String mUri;
    private int mStart;
    private int mVideoType;
    /**
     * mIsHuYou, mUnplayAudio, mDuration and mSohuCacheIndicator are read only when setDataSource()
     * builds the engine item.
     */
    private boolean mIsHuYou;
    private boolean mUnplayAudio;
    private int mDuration;
    private SohuCacheIndicator mSohuCacheIndicator;

    public SohuPlayer() {
        setType(TYPE_SOHU);
        init();
    }

    /**
     * Does nothing while an engine exists, so startPlay() can call it on every play and it
     * rebuilds the engine only after release(). If the engine reports itself unsupported, it is
     * created but gets no files path, no listener and no init call, so no callbacks and no
     * prepared message follow.
     */
    private void init() {
        if (mSohuMediaPlayer == null) {
            mSohuMediaPlayer = new SohuMediaPlayer();
            if (!SohuMediaPlayer.isSupportSohuPlayer()) {
                LogManager.d(SohuPlayer, "SohuMediaPlayer is not supported");
            } else {
                if (Constants.DEBUG) {
                    DLog.setSHOW_LOG(Constants.DEBUG);
                }
                LogManager.d(SohuPlayer, "DLog.setSHOW_LOG = " + Constants.DEBUG);

                // The application's data directory with File.separator appended, handed to the
                // engine before init.
                String filesPath = AppContext.getContext().getApplicationInfo().dataDir + File.separator;
                LogManager.d(SohuPlayer, "SohuMediaPlayer setAppFilesPath" + filesPath);
                mSohuMediaPlayer.setAppFilesPath(filesPath);
                LogManager.d(SohuPlayer, "SohuMediaPlayer setPlayListener:mSohuMediaPlayerListener");
                // The listener is registered before init(960, 480), so events raised during setup
                // reach the handler.
                mSohuMediaPlayer.setPlayListener(mSohuMediaPlayerListener);

                LogManager.d(SohuPlayer, "SohuMediaPlayer.init(960, 480)");
                mSohuMediaPlayer.init(960, 480);
            }
        }
    }

    @Override
    public void setDataSource(String path, int startPos, int videoType, int decodeType) {
        LogManager.d(SohuPlayer, "jdoe setDataSource, path:" + path + ", startPos:" + startPos
            + ", videoType:" + videoType + ", decodeType:" + decodeType);
        if (mSohuMediaPlayer != null) {
            SohuMediaPlayerItem item = new SohuMediaPlayerItem();
            item.decodeType = (mIsHuYou && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT )? 0 : decodeType;
            LogManager.d(SohuPlayer, "jdoe setDataSource item.decodeType = " + item.decodeType);

            item.path = path;
            LogManager.d(SohuPlayer, "jdoe setDataSource item.path = " + item.path);

            item.startPos = startPos;
            LogManager.d(SohuPlayer, "jdoe setDataSource item.startPos = " + item.startPos);

            item.isForHuYou = mIsHuYou;
            LogManager.d(SohuPlayer, "jdoe setDataSource item.isForHuYou = " + item.isForHuYou);

            item.unplayAudio = mUnplayAudio;
            LogManager.d(SohuPlayer, "jdoe setDataSource item.unplayAudio = " + item.unplayAudio);

            // 如果是虎游还得设置缓存各种参数
            if (mIsHuYou) {
                item.duration = mDuration;
                LogManager.d(SohuPlayer, "jdoe setDataSource item.duration = " + item.duration);

                if ((path.equals("nopath") || path.contains("m3u8")) && mSohuCacheIndicator != null && mSohuCacheIndicator.isUsefull()) {
                    LogManager.d(SohuPlayer, "jdoe setDataSource 缓存 = ");
                    item.isStartServer = 1;
                    item.vid = String.valueOf(mSohuCacheIndicator.getVid());
                    item.site = String.valueOf(mSohuCacheIndicator.getSite());
                    item.defType = mSohuCacheIndicator.getDefinition();

                    // Global cache limits from PlayerSettings are applied before the item is
                    // handed to the engine.
                    SohuMediaPlayerUtil.setMaxCacheSpace(PlayerSettings.getPlayerCacheSize(), PlayerSettings.getPlayerCacheTime(), PlayerSettings.getPlayerCachePath());
                }
            }
            mSohuMediaPlayer.setDataSource(item);
        }
    }

    @Override
    public void setDisplay() {
        LogManager.d(SohuPlayer, "setDisplay");
        if (mSohuMediaPlayer != null) {
            LogManager.d(SohuPlayer, "mSohuMediaPlayer.setTextureDisplay(mTextureView);");
            mSohuMediaPlayer.setTextureDisplay(mTextureView);
        }
        updateSurfaceScreenOn();
    }

    @Override
    public void prepare(int seek) {
        LogManager.d(SohuPlayer, "prepare, sec:" + seek);

        if (mSohuMediaPlayer != null) {
            setPlayState(STATE_PREPARING);
            if (mOnBufferedListener != null) {
                mOnBufferedListener.onBuffered(this, 0);
            }
            mSohuMediaPlayer.prepare(seek);
        }
    }

    @Override
    public void prepareAsync(int seek) {
        LogManager.d(SohuPlayer, "jdoe prepareAsync, sec" + seek);

        if (mSohuMediaPlayer != null) {
            setPlayState(STATE_PREPARING);
            if (mOnBufferedListener != null) {
                mOnBufferedListener.onBuffered(this, 0);
            }
            mSohuMediaPlayer.prepareAsync(seek);
        }
    }


    @Override
    public void start() {
        LogManager.d(SohuPlayer, "start()");

        setVolume(PlayerManager.mHasVol);

        if (isPlaying()) {
            LogManager.d(SohuPlayer, "isPlaying() = true");
            return;
        }
        stayAwake(true);
        if (mSohuMediaPlayer != null) {
            if (mSohuMediaPlayer.play()) {
                setPlayState(STATE_PLAYING);
            }
        }
    }

    @Override
    public void stop() {
        LogManager.d(SohuPlayer, "stop()");
        stayAwake(false);
        if (mSohuMediaPlayer != null) {
            if (mSohuMediaPlayer.stop()) {
                setPlayState(STATE_STOPPED);
            }
        }
    }

    @Override
    public void pause() {
        LogManager.d(SohuPlayer, "pause()");
        if (!isPlaying()) {
            return;
        }
        stayAwake(false);
        if (mSohuMediaPlayer != null) {
            if (mSohuMediaPlayer.pause()) {
                LogManager.d(SohuPlayer, "mSohuMediaPlayer.pause()");
                setPlayState(STATE_PAUSED);
            }
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        LogManager.d(SohuPlayer, "setScreenOnWhilePlaying, screenOn:" + screenOn);
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mTextureView == null) {
                LogManager.w("setScreenOnWhilePlaying(true) is ineffective without mTextureView");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Records whether playback wants the device awake and recomputes the screen-on flag; start()
     * passes true, pause(), stop() and release() pass false.
     */
    private void stayAwake(boolean awake) {
        LogManager.d(SohuPlayer, "stayAwake, awake:" + awake);
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * For example, mScreenOnWhilePlaying true while paused (mStayAwake false) lets the screen turn
     * off; both must be true to keep it on.
     */
    private void updateSurfaceScreenOn() {
        LogManager.d(SohuPlayer, "updateSurfaceScreenOn");

        if (mTextureView != null) {
            mTextureView.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public int getVideoWidth() {
        int width = mSohuMediaPlayer == null ? 0 : mSohuMediaPlayer.getVideoWidth();
        LogManager.d(SohuPlayer, "getVideoWidth:" + width);
        return width;
    }

    @Override
    public int getVideoHeight() {
        int height = mSohuMediaPlayer == null ? 0 : mSohuMediaPlayer.getVideoHeight();
        LogManager.d(SohuPlayer, "getVideoHeight:" + height);
        return height;
    }

    @Override
    public void seekTo(int msec) {
        mAutoPlay = true;
        LogManager.d(SohuPlayer, "seekTo, msec:" + msec);
        setPlayState(STATE_PREPARING);
        if (mOnBufferedListener != null) {
            mOnBufferedListener.onBuffered(this, 0);
        }
        if (mSohuMediaPlayer != null) {
            if (mSohuMediaPlayer.getDuration() >= msec) {
                mSohuMediaPlayer.seekTo(msec);
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        int p = mSohuMediaPlayer == null ? 0 : mSohuMediaPlayer.getPlayPostion();
        return p < 0 ? 0 : p;
    }

    @Override
    public int getCachePostion() {
        int p = mSohuMediaPlayer == null ? 0 : mSohuMediaPlayer.getCachePostion();
        return p < 0 ? 0 : p;
    }

    @Override
    public int getDuration() {
        int p = mSohuMediaPlayer == null ? 0 : mSohuMediaPlayer.getDuration();
        return p < 0 ? 0 : p;
    }

    @Override
    public void release() {
        LogManager.d(SohuPlayer, "release");
        stayAwake(false);
        updateSurfaceScreenOn();

        unRegisterListeners();

        if (mSohuMediaPlayer != null) {
            mSohuMediaPlayer.release();
            mSohuMediaPlayer = null;
        }
        mWakeLock = null;
        setPlayState(STATE_STOPPED, false);
    }

    @Override
    public void reset() {
        LogManager.d(SohuPlayer, "reset()");
        setAutoPlay(true);
        mListenerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setVolume(boolean hasVol) {
        LogManager.d(SohuPlayer, "setVolume() 1, " + hasVol);

        if (mSohuMediaPlayer != null) {
            LogManager.d(SohuPlayer, "setVolume() 2, " + hasVol);
            mSohuMediaPlayer.setVolume(hasVol ? 1 : 0);
        }
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public int getBufferSpeed() {
        return mSohuMediaPlayer == null ? 0 : mSohuMediaPlayer.GetCurrentSpeed();
    }

    @Override
    public int getAudioSessionId() {
        return mSohuMediaPlayer == null ? 0 : mSohuMediaPlayer.GetAudioSessionId();
    }

    @Override
    public Object GetMediacodecObj() {
        return mSohuMediaPlayer == null ? null : mSohuMediaPlayer.GetMediacodecObj();
    }

    @Override
    public void setPlayerMode(VRPlayerMode playerMode) {
        // do nothing
    }

    @Override
    public void visualAngleReset() {
        // do nothing
    }

    @Override
    public void setTouchEnable(boolean touchEnable) {
        // do nothing
    }

    @Override
    public void play(String url, int startTime, int videoType, boolean prepareAsync, boolean isHuYou, boolean unplayAudio, int duration, SohuCacheIndicator sohuCacheIndicator)
            throws IllegalArgumentException, IllegalStateException, IOException {

        if (mSohuMediaPlayer != null) {
            mUri = url;
            mStart = startTime;
            mVideoType = videoType;
            mIsHuYou = isHuYou;
            mUnplayAudio = unplayAudio;
            mDuration = duration;
            mSohuCacheIndicator = sohuCacheIndicator;
            isAsync = prepareAsync;
            if(mMode == MODE_VIDEO){
                SohuTextureView srf = new SohuTextureView(AppContext.getContext());
                mTextureView = srf;
                setDisplay();
                if(mOnVideoViewBuildListener != null) mOnVideoViewBuildListener.onBuild(srf);
                startPlay();
            }
        }
    }

    /**
     * Order matters: init() restores an engine after release(), reset() clears stale messages,
     * then the item is set and prepared. Decode type is taken from PlayerSettings only when the
     * blacklist returns 1; any other value gives 0. IllegalArgumentException and
     * IllegalStateException are logged and swallowed here, so play() does not pass them to its
     * caller.
     */
    void startPlay() {
        init();
        reset();
        try {
            int decodetype = 0;
            LogManager.d(SohuPlayer, "blacklist return value = " + PlayerBlackList.getInstance().getSohuDecodeType());
            if(PlayerBlackList.getInstance().getSohuDecodeType() == 1) {
                decodetype = PlayerSettings.getDecodeType();
            } else {
                decodetype = 0;
            }
            LogManager.d(SohuPlayer, "play video type = " + decodetype);
            setDataSource(mUri, mStart, mVideoType, decodetype);
            if(mMode == MODE_VIDEO){
                //do nothing
            }

            setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Enables screen-on while playing; the screen is actually kept on only after start()
            // sets mStayAwake.
            setScreenOnWhilePlaying(true);

            LogManager.d(SohuPlayer, "************isAsync:" + isAsync);
            LogManager.d(SohuPlayer, "jdoe prepare before mStart : " + mStart);
            if (isAsync) {
                prepareAsync(0);
            } else {
                prepare(0);
            }
            LogManager.d(SohuPlayer, "************after prepare:" + isAsync);

        } catch (IllegalArgumentException e) {
            LogManager.e(SohuPlayer, e.toString());
        } catch (IllegalStateException e) {
            LogManager.e(SohuPlayer, e.toString());
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs SohuPlayer, and all listener notifications run on that thread.
     */
    private Handler mListenerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogManager.d(SohuPlayer, "mListenerHandler,msg:" + msg.what);
            switch (msg.what) {
                case MSG_ERROR_REPORT:
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(SohuPlayer.this, msg.arg1, msg.arg2);
                    }
                    break;
                // Any buffering report moves the state back to PREPARING and forwards the percent
                // from arg1; buffering start arrives here as 0.
                case MSG_BUFFERING_UPDATE:
                    setPlayState(STATE_PREPARING);
                    if (mOnBufferedListener != null) {
                        mOnBufferedListener.onBuffered(SohuPlayer.this, msg.arg1);
                    }
                    break;
                // Reports 100% buffered, sets PREPARED and calls onPrepared before choosing
                // between start() and PAUSED, so a listener that changes mAutoPlay in onPrepared
                // decides the outcome.
                case MSG_PREPARED:
                    if (mOnBufferedListener != null) {
                        mOnBufferedListener.onBuffered(SohuPlayer.this, 100);
                    }
                    setPlayState(STATE_PREPARED);
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(SohuPlayer.this);
                    }
                    LogManager.d(SohuPlayer, "MSG_PREPARED, mAutoPlay:" + mAutoPlay);
                    if (mAutoPlay) {
                        start();
                    } else {
                        setPlayState(STATE_PAUSED);
                    }
                    break;
                case MSG_COMPLETE:
                    setPlayState(STATE_COMPLETED);
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(SohuPlayer.this);
                    }
                    break;
                // The view resizes itself before the external listener sees the new size.
                case MSG_VIDEO_SIZE_CHANGED:
                    if (mTextureView != null) {
                        mTextureView.onVideoSizeChanged(SohuPlayer.this, msg.arg1, msg.arg2);
                    }
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(SohuPlayer.this, msg.arg1, msg.arg2);
                    }
                    break;

                // obj carries the string built by onCatonAnalysis.
                case MSG_CATON_ANALYSIS:
                    if (mOnCatonAnalysisListener != null) {
                        mOnCatonAnalysisListener.onReportCatonInfo((String) msg.obj);
                    }
                    break;
                case MSG_DECODE_TYPE_CHANGE:
                    LogManager.d(SohuPlayer, "MSG_DECODE_TYPE_CHANGE");
                    break;
            }
        }
    };

    /**
     * Every callback only logs or posts a message; all state changes happen later in
     * mListenerHandler. Play position, duration and decoder status are logged but not forwarded.
     */
    private SohuMediaPlayerListener mSohuMediaPlayerListener = new SohuMediaPlayerListener() {

        @Override
        public void onErrorReport(int err_type, int err_value) {
            LogManager.d(SohuPlayer, "onErrorReport, code:" + err_type + ", extra:" + err_value);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT, err_type, err_value));
        }

        @Override
        public void onUpdatePlayPosition(int position) {
            LogManager.v(SohuPlayer, "onUpdatePlayPosition:" + position);
        }

        @Override
        public void onUpdateDuration(int duration) {
            LogManager.v(SohuPlayer, "onUpdateDuration:" + duration);
        }

        @Override
        public void onPrepared() {
            LogManager.d(SohuPlayer, "onPrepared()");
            // Reads the engine field once into a local; after release() the callback is ignored.
            SohuMediaPlayer player = mSohuMediaPlayer;
            if (player == null) {
                return;
            }
            int width = player.getVideoWidth();
            int height = player.getVideoHeight();
            // The size message is queued before MSG_PREPARED, and the handler processes them in
            // order, so the view has its dimensions before onPrepared and start().
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height));
            mListenerHandler.sendEmptyMessage(MSG_PREPARED);
            // Debug builds show a toast telling whether hardware or software decoding is in use.
            if(Constants.DEBUG && mSohuMediaPlayer != null){
                PluginToast.makeText(AppContext.getContext(), mSohuMediaPlayer.isHardwareDecodePlay() ? "测试:播放使用硬解" : "测试:播放使用软解" , Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDLNANewVideoUrl(String url) {
        }

        @Override
        public void onComplete() {
            LogManager.d(SohuPlayer, "onComplete()");
            mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
        }

        @Override
        public void onBufferingStart() {
            LogManager.v(SohuPlayer, "onBufferingStart");
            LogManager.d(SohuPlayer, "onBufferingUpdate start");
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, 0, 0));
        }

        @Override
        public void onBufferingUpdate(int percent, int speed) {
            LogManager.d(SohuPlayer, "onBufferingUpdate, percent:" + percent);
            // Only the percent is forwarded; speed is dropped and can be read through
            // getBufferSpeed().
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, percent, 0));
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            LogManager.d(SohuPlayer, "jdoe onVideoSizeChanged, width:" + width + ", height:" + height);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height));
        }

        @Override
        public void onDecoderStatusReport(int i, String s) {
            LogManager.v(SohuPlayer, "onDecoderStatusReport: " + i + " , " + s);
        }

        @Override
        public void onCatonAnalysis(String info) {
            LogManager.d(SohuPlayer, "jdoe13 onCatonAnalysis, info:" + info);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_CATON_ANALYSIS, info));
        }

        @Override
        public void onDecodeTypeChange(int type) {
            LogManager.d(SohuPlayer, "onDecodeTypeChange, type:" + type);
            // The new type travels in arg1; the handler only logs it.
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_DECODE_TYPE_CHANGE, type, 0));
        }
    };

}

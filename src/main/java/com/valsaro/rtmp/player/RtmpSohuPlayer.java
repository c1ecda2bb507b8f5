/*
 * Wraps a SohuMediaPlayer engine to play a live RTMP stream into an RtmpTextureView, and tracks a
 * simple play state that is reported to optional listeners. play() builds a fresh view, hands it
 * to the build listener and starts an asynchronous prepare. The engine's callbacks are turned into
 * messages on mListenerHandler, and listener work and state changes run in handleMessage. Once
 * prepared, the handler applies the stored mute flag and either starts playback or marks the
 * player paused, depending on mAutoPlay. release() tears down the engine and clears every
 * listener, so a new instance is needed to play again.
 */
package com.valsaro.rtmp.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.sohu.android.plugin.widget.PluginToast;
import com.sohu.player.DLog;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;
import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.widget.RtmpTextureView;

import java.io.File;

@TargetApi(14)
public class RtmpSohuPlayer {

	private final static String TAG = RtmpSohuPlayer.class.getSimpleName();

	/**
	 * Message codes posted from mSohuMediaPlayerListener to mListenerHandler; for buffering, error
	 * and size messages, arg1 and arg2 carry the two int values of the engine callback.
	 */
	private final static int MSG_BUFFERING_UPDATE = 0xff0001;// buffer信息更新
	private final static int MSG_PREPARED = 0xff0002;// 准备完成
	private final static int MSG_ERROR_REPORT = 0xff0003;// 播放出错
	private final static int MSG_COMPLETE = 0xff0004;// 播放完成
	private final static int MSG_VIDEO_SIZE_CHANGED = 0xff0005;// 视频大小变化
	private final static int MSG_CATON_ANALYSIS = 0xff0007;// 视频卡顿率
	private final static int MSG_DECODE_TYPE_CHANGE = 0xff0008;//解码方式更新

	private SohuMediaPlayer mSohuMediaPlayer = null;
	private RtmpTextureView mVideoView;
	private String mUri;
	protected boolean mAutoPlay = true;
	private boolean mAdaptScreen;// 是否宽高自适应
	private boolean mScreenOnWhilePlaying;// 是否保持屏幕
	private boolean mStayAwake;
	private PowerManager.WakeLock mWakeLock = null;// 屏幕常亮

	private OnRtmpVideoViewBuildListener mOnRtmpVideoViewBuildListener;
	private OnRtmpVideoSizeChangedListener mOnRtmpVideoSizeChangedListener;
	private OnRtmpBufferedListener mOnRtmpBufferedListener;
	private OnRtmpStateChangedListener mOnRtmpStateChangedListener;
	private OnRtmpPreparedListener mOnRtmpPreparedListener;
	private OnRtmpCompletionListener mOnRtmpCompletionListener;
	private OnRtmpErrorListener mOnRtmpErrorListener;
	private OnRtmpCatonAnalysisListener mOnRtmpCatonAnalysisListener;

	/**
	 * Values held in mPlayState; isPlaying(), isPaused() and the other queries compare against
	 * these, and state listeners receive them as playState.
	 */
	public final static int STATE_STOPPED = 0;
	public final static int STATE_PREPARING = 1;
	public final static int STATE_PREPARED = 2;
	public final static int STATE_PAUSED = 3;
	public final static int STATE_PLAYING = 4;
	public final static int STATE_COMPLETED = 5;

	/**
	 * Guards reads and writes of mPlayState only; listener callbacks in setPlayState are made
	 * outside this lock.
	 */
	private final Object mPlayStateLock = new Object();
	private int mPlayState = STATE_STOPPED;
	private Context mContext;
	private boolean noVolume = false;

	private boolean isHardware;

	public RtmpSohuPlayer(Context _context,boolean isHardware) {
		this.mContext = _context;
		this.isHardware = isHardware;
		init();
	}

	/**
	 * method desc：参数初始化操作
	 */
	private void init() {
		// Creates the engine only once per instance, because startPlay() calls init() again on
		// each play. If the device is unsupported, the method returns before the listener is set
		// and before the engine's init, so no engine callbacks are wired up.
		if (mSohuMediaPlayer == null) {
			mSohuMediaPlayer = new SohuMediaPlayer();
			if (!SohuMediaPlayer.isSupportSohuPlayer()) {
				LogManager.d(TAG, "SohuMediaPlayer is not supported");
				return;
			}
			DLog.setSHOW_LOG(Constants.DEBUG);
			// The app's private data directory plus a trailing separator is given to the engine as
			// its files path.
			String filepath = mContext.getApplicationInfo().dataDir
					+ File.separator;
			this.mSohuMediaPlayer.setAppFilesPath(filepath);
			mSohuMediaPlayer.setPlayListener(mSohuMediaPlayerListener);
			mSohuMediaPlayer.init(
					DeviceConstants.getInstance().mScreenWidth,
					DeviceConstants.getInstance().mScreenHeight);
		}
	}

	/**
	 * method desc：初始化mediaplayer，生成textureview等业务
	 * 
	 * @param uri
	 * @param adaptScreen
	 *            ：是否需要宽高比例自适应
	 */
	public void play(String uri, boolean adaptScreen) {
		// The build listener is told to remove existing views before the null check, so it still
		// fires even after release() has cleared the engine; release() also nulls this listener.
		if(mOnRtmpVideoViewBuildListener!=null){
			mOnRtmpVideoViewBuildListener.onReMoveAll();
		}
		if (mSohuMediaPlayer == null) {
			return;
		}
		mUri = uri;
		mAdaptScreen = adaptScreen;
		LogManager.d(TAG, "new TextureView");
		// Each call creates a new texture view, which is attached to the engine before the
		// listener adds it, and then playback starts.
		mVideoView = new RtmpTextureView(mContext);
		setDisplay(mVideoView);
		if(mOnRtmpVideoViewBuildListener!=null){
			mOnRtmpVideoViewBuildListener.onRtmpBuild(mVideoView);
		}
		startPlay();
	}

	private void startPlay() {
		// reset() drops pending handler messages from an earlier session and sets mAutoPlay back
		// to true, so a setAutoPlay(false) made before play() is overwritten.
		init();
		reset();
		int decodeType = 0;// 0表示软解码，1表示硬解码
		int returnType = PlayerBlackList.getInstance().getSohuDecodeType();
		LogManager.d(TAG, "blacklist return value = " + returnType);
		// The configured decode type is used only when the blacklist returns 1; any other value,
		// for example 0 or 2, forces 0 (software).
		if (returnType == 1) {
			decodeType = PlayerSettings.getDecodeType();
		} else {
			decodeType = 0;
		}
		LogManager.d(TAG, "play decode type = " + decodeType);
		setDataSource(mUri, decodeType);
		setScreenOnWhilePlaying(true);
		prepareAsync(0);
	}

	/**
	 * @param path
	 * @param decoderType
	 */
	private void setDataSource(String path, int decoderType) {
		// The item's decodeType is set from isHardware, given in the constructor: 1 when true, 0
		// when false. The stream is flagged as live media.
		LogManager.d(TAG, "jdoe setDataSource, path:" + path);
		if (mSohuMediaPlayer != null) {
			SohuMediaPlayerItem sohuMediaPlayerItem = new SohuMediaPlayerItem();
			if(isHardware){
				sohuMediaPlayerItem.decodeType = 1;
			}else{
				sohuMediaPlayerItem.decodeType = 0;
			}
			LogManager.d(TAG, "jdoe setDataSource item.decodeType = "
					+ sohuMediaPlayerItem.decodeType);
			sohuMediaPlayerItem.path = path;
			sohuMediaPlayerItem.isLiveMedia = true;
			// 设置URL
			mSohuMediaPlayer.setDataSource(sohuMediaPlayerItem);

		}
	}

	/**
	 * 设置渲染View
	 */
	private void setDisplay(RtmpTextureView videoView) {
		LogManager.d(TAG, "setDisplay");
		if (null != mSohuMediaPlayer) {
			// The engine is given mVideoView, which play() assigns just before this call.
			mSohuMediaPlayer.setTextureDisplay(mVideoView);
		}
		updateSurfaceScreenOn();
	}

	/**
	 * The engine receives the int unchanged; startPlay() passes 0.
	 */
	private void prepareAsync(int isUseMemCache) {
		LogManager.d(TAG, "prepareAsync, sec" + isUseMemCache);
		if (mSohuMediaPlayer != null) {
			// The state becomes PREPARING and listeners get a 0% buffering report before the
			// engine starts preparing, so a UI can show loading right away.
			setPlayState(STATE_PREPARING);
			if(mOnRtmpBufferedListener!=null){
				mOnRtmpBufferedListener.onRtmpBuffered(this, 0, 0);
			}
			mSohuMediaPlayer.prepareAsync(isUseMemCache);
		}
	}

	/**
	 * 播放
	 */
	public void start() {
		LogManager.d(TAG, "start()");
		// A second call while PLAYING does nothing. The wake lock and screen-on flag are set
		// before play() is tried, and the state moves to PLAYING only if play() returns true; the
		// stored mute flag is then applied (0 mutes, 1 is full volume).
		if (!isPlaying()) {
			stayAwake(true);
			if (mSohuMediaPlayer != null && mSohuMediaPlayer.play()) {
				setPlayState(STATE_PLAYING);
				mSohuMediaPlayer.setVolume(noVolume ? 0 : 1);
			}
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		LogManager.d(TAG, "pause()");
		// Acts only from PLAYING, so pausing from PREPARING or PAUSED is ignored. The state
		// becomes PAUSED only if the engine's pause() returns true.
		if (isPlaying()) {
			stayAwake(false);
			if (mSohuMediaPlayer != null) {
				if (mSohuMediaPlayer.pause()) {
					LogManager.d(TAG, "mSohuMediaPlayer.pause()");
					setPlayState(STATE_PAUSED);
				}
			}
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		LogManager.d(TAG, "stop()");
		// The state becomes STOPPED only when the engine's stop() returns true; after release()
		// the engine is null and the state is left as it is.
		stayAwake(false);
		if (mSohuMediaPlayer != null && mSohuMediaPlayer.stop()) {
			setPlayState(STATE_STOPPED);
		}
	}

	/**
	 * 释放数据
	 */
	public void release() {
		LogManager.d(TAG, "release");
		// stayAwake(false) clears the keep-screen-on flag on the current view before the engine
		// goes away. The final STOPPED is set with isInner false, so no state callback fires; the
		// listeners are already null by then.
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

	public void setNoVolume(boolean isNoVolume) {
		this.noVolume = isNoVolume;
		// Volume is applied here only while playing; otherwise start() or MSG_PREPARED applies the
		// stored flag. 0 mutes and 1 is full volume.
		if (isPlaying() && mSohuMediaPlayer != null) {
			mSohuMediaPlayer.setVolume(this.noVolume ? 0 : 1);
		}
	}

	/**
	 * 监听反注册，恢复为默认
	 */
	private void unRegisterListeners() {
		// Only the references held here are cleared; messages already queued on mListenerHandler
		// still run but find null listeners.
		mOnRtmpVideoViewBuildListener = null;
		mOnRtmpVideoSizeChangedListener = null;
		mOnRtmpBufferedListener= null;
		mOnRtmpStateChangedListener= null;
		mOnRtmpPreparedListener= null;
		mOnRtmpCompletionListener= null;
		mOnRtmpErrorListener= null;
		mOnRtmpCatonAnalysisListener= null;
	}



	/**
	 * 获取视频宽度
	 * 
	 * @return
	 */
	public int getVideoWidth() {
		// Returns 0 once release() has nulled the engine.
		int videoWidth =  mSohuMediaPlayer == null ?  0 : mSohuMediaPlayer.getVideoWidth();
		LogManager.d(TAG, "getVideoWidth:" + videoWidth);
		return videoWidth;
	}

	/**
	 * 获取视频高度
	 * 
	 * @return
	 */
	public int getVideoHeight() {
		int videoHeight =  mSohuMediaPlayer == null ?  0 : mSohuMediaPlayer.getVideoHeight();
		LogManager.d(TAG, "getVideoHeight:" + videoHeight);
		return videoHeight;
	}

	@SuppressWarnings("deprecation")
	private void updateSurfaceScreenOn() {
		LogManager.d(TAG, "updateSurfaceScreenOn");
		if (mVideoView != null) {
			// The screen stays on only while both flags are true, for example after
			// setScreenOnWhilePlaying(true) plus start(); pause(), stop() or release() clears
			// mStayAwake and turns it off.
			mVideoView.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	/**
	 * method desc：清除数据，恢复某些变量为初始化状态，准备开始一轮新的播放，或者复用
	 */
	public void reset() {
		LogManager.d(TAG, "reset()");
		setAutoPlay(true);
		// Clearing all callbacks and messages (a null token) keeps late engine events from the
		// previous stream from reaching listeners after a restart.
		mListenerHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 准备好后是否自动播放,开放给用户使用
	 * 
	 * @param autoPlay
	 */
	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	/**
	 * method desc：播放的时候设置屏幕常亮
	 * 
	 * @param screenOn
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
		LogManager.d(TAG, "setScreenOnWhilePlaying, screenOn:" + screenOn);
		// Skips the view update when the value has not changed.
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	/**
	 * method desc：保持屏幕常亮的操作
	 * 
	 * @param awake
	 */
	private void stayAwake(boolean awake) {
		LogManager.d(TAG, "stayAwake, awake:" + awake);
		// The wake lock is acquired or released only when its held state differs from the request,
		// and when mWakeLock is null only the flag and the view are updated.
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

	public int getPlayState() {
		synchronized (mPlayStateLock) {
			return mPlayState;
		}
	}

	public void setPlayState(int state) {
		setPlayState(state, true);
	}

	/**
	 * method desc：设置播放状态
	 * 
	 * @param state
	 * @param isInner
	 */
	public void setPlayState(int state, boolean isInner) {
		// -1 is never a valid state, so it only appears in the log if the lock block is skipped,
		// which cannot happen here.
		int oldState = -1;
		synchronized (mPlayStateLock) {
			oldState = mPlayState;
			mPlayState = state;
		}
		LogManager.d(TAG, "currentstat=" + state + "&&&&& oldstat=" + oldState);
		// Listeners fire only when the state actually changes, for example PREPARED to PLAYING but
		// not PLAYING to PLAYING, and not for calls with isInner false.
		if (isInner && oldState != state && mOnRtmpStateChangedListener != null) {
			mOnRtmpStateChangedListener.onRtmpStateChanged(this, mPlayState);
		}
	}

	/**
	 * 返回SDK内部的播放状态
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		// Reads the state twice under the lock, once for the log and once for the result.
		LogManager.d(TAG, "isPlaying() mPlayState = " + getPlayState());
		return getPlayState() == STATE_PLAYING;
	}

	/**
	 * 返回SDK内部的播放状态
	 * 
	 * @return
	 */
	public boolean isPreparing() {
		return getPlayState() == STATE_PREPARING;
	}

	/**
	 * 返回SDK内部的播放状态
	 * 
	 * @return
	 */
	public boolean isPrepared() {
		return getPlayState() == STATE_PREPARED;
	}

	/**
	 * 返回SDK内部的播放状态
	 * 
	 * @return
	 */
	public boolean isPaused() {
		return getPlayState() == STATE_PAUSED;
	}

	/**
	 * 返回SDK内部的播放状态
	 * 
	 * @return
	 */
	public boolean isStopped() {
		return getPlayState() == STATE_STOPPED;
	}

	/**
	 * 返回SDK内部的播放状态
	 * 
	 * @return
	 */
	public boolean isComplete() {
		return getPlayState() == STATE_COMPLETED;
	}

	public void setOnRtmpVideoViewBuildListener(OnRtmpVideoViewBuildListener listener) {
		this.mOnRtmpVideoViewBuildListener = listener;
	}

	public void setOnRtmpVideoSizeChangedListener(OnRtmpVideoSizeChangedListener listener) {
		this.mOnRtmpVideoSizeChangedListener = listener;
	}

	public void setOnRtmpBufferedListener(OnRtmpBufferedListener listener) {
		this.mOnRtmpBufferedListener = listener;
	}

	public void setOnRtmpStateChangedListener(OnRtmpStateChangedListener listener) {
		this.mOnRtmpStateChangedListener = listener;
	}

	public void setOnRtmpPreparedListener(OnRtmpPreparedListener listener) {
		this.mOnRtmpPreparedListener = listener;
	}

	public void setOnRtmpCompletionListener(OnRtmpCompletionListener listener) {
		this.mOnRtmpCompletionListener = listener;
	}
	
	public void setOnRtmpErrorListener(OnRtmpErrorListener listener) {
		this.mOnRtmpErrorListener = listener;
	}
	public void setOnRtmpCatonAnalysisListener(OnRtmpCatonAnalysisListener listener) {
		this.mOnRtmpCatonAnalysisListener = listener;
	}

	
	public interface OnRtmpVideoViewBuildListener {
		void onRtmpBuild(RtmpTextureView videoView);
		void onReMoveAll();
	}
	
	public interface OnRtmpVideoSizeChangedListener {
		void onRtmpVideoSizeChanged(RtmpSohuPlayer player, int width, int height);
	}
	
	public interface OnRtmpBufferedListener {
		void onRtmpBuffered(RtmpSohuPlayer player, int percent, int speed);
	}

	public interface OnRtmpStateChangedListener {
		void onRtmpStateChanged(RtmpSohuPlayer player, int playState);
	}

	public interface OnRtmpPreparedListener {
		void onRtmpPrepared(RtmpSohuPlayer player);
	}

	public interface OnRtmpCompletionListener {
		void onRtmpCompletion(RtmpSohuPlayer player);
	}
	
	public interface OnRtmpErrorListener {
		/**
		 * The boolean result is not used by the handler here.
		 */
		boolean onRtmpError(RtmpSohuPlayer player, int errorCode, int errorExType);
	}
	public interface OnRtmpCatonAnalysisListener {
		public void onRtmpReportCatonInfo(String catonInfo);
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this player, so
	 * all listener callbacks and state changes from engine events run on that thread.
	 */
	private Handler mListenerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogManager.d(TAG, "mListenerHandler,msg:" + msg.what);
			switch (msg.what) {
			case MSG_DECODE_TYPE_CHANGE:
				//解码方式更新
				LogManager.d(TAG, "MSG_DECODE_TYPE_CHANGE");
				break;
				
			case MSG_BUFFERING_UPDATE:
				// A buffering update forces PREPARING unless playback is already running, in which
				// case the state stays PLAYING.
				if (!isPlaying()) {
					setPlayState(STATE_PREPARING);
				}
				if (mOnRtmpBufferedListener != null) {
					mOnRtmpBufferedListener.onRtmpBuffered(RtmpSohuPlayer.this, msg.arg1, msg.arg2);
				}
				break;
			case MSG_PREPARED:
				// Applies the stored mute flag, reports 100% buffered and sets PREPARED before the
				// prepared callback. State listeners then see PREPARED followed by PLAYING from
				// start(), or PAUSED when auto play is off.
				if (mSohuMediaPlayer != null) {
					mSohuMediaPlayer.setVolume(noVolume ? 0 : 1);
				}
				if(mOnRtmpBufferedListener!=null){
					mOnRtmpBufferedListener.onRtmpBuffered(RtmpSohuPlayer.this, 100, 0);
				}
				
				setPlayState(STATE_PREPARED);
				if (mOnRtmpPreparedListener != null) {
					mOnRtmpPreparedListener.onRtmpPrepared(RtmpSohuPlayer.this);
				}
				LogManager.d(TAG, "MSG_PREPARED, mAutoPlay:" + mAutoPlay);
				if (mAutoPlay) {
					start();
				} else {
					setPlayState(STATE_PAUSED);
				}
				break;
			case MSG_ERROR_REPORT:
				if (mOnRtmpErrorListener != null) {
					mOnRtmpErrorListener.onRtmpError(RtmpSohuPlayer.this, msg.arg1, msg.arg2);
				}
				break;
			case MSG_COMPLETE:
				// The completion listener runs before the state changes to COMPLETED, so during
				// the callback the player still reports its previous state.
				if (mOnRtmpCompletionListener != null) {
					mOnRtmpCompletionListener.onRtmpCompletion(RtmpSohuPlayer.this);
				}
				setPlayState(STATE_COMPLETED);
				break;
			case MSG_VIDEO_SIZE_CHANGED:
				// The view is resized first, then the external listener gets the same width and
				// height.
				if (mVideoView != null) {
					mVideoView.onRtmpVideoSizeChanged(RtmpSohuPlayer.this, msg.arg1, msg.arg2);
				}
				if (mOnRtmpVideoSizeChangedListener != null) {
					mOnRtmpVideoSizeChangedListener.onRtmpVideoSizeChanged(RtmpSohuPlayer.this, msg.arg1, msg.arg2);
				}
				break;
			case MSG_CATON_ANALYSIS:
				if (mOnRtmpCatonAnalysisListener != null) {
					// The info string travels in msg.obj through obtainMessage(what, obj) and is
					// cast back here.
					mOnRtmpCatonAnalysisListener.onRtmpReportCatonInfo((String) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * Engine callbacks that matter for the UI are posted to mListenerHandler, not handled inline.
	 * Duration, position, decoder status and the engine's own size changes are only logged.
	 */
	private SohuMediaPlayerListener mSohuMediaPlayerListener = new SohuMediaPlayerListener() {

		@Override
		public void onUpdateDuration(int duration) {
			LogManager.v(TAG, "onUpdateDuration:" + duration);
		}

		@Override
		public void onUpdatePlayPosition(int position) {
			LogManager.v(TAG, "onUpdatePlayPosition:" + position);
		}

		@Override
		public void onBufferingStart() {
			LogManager.d(TAG, "onBufferingUpdate start");
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
					MSG_BUFFERING_UPDATE, 0, 0));
		}

		@Override
		public void onBufferingUpdate(int percent, int videoDownloadSpeed) {
			LogManager.d(TAG, "onBufferingUpdate, percent:" + percent
					+ " , speed:" + videoDownloadSpeed);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
					MSG_BUFFERING_UPDATE, percent, videoDownloadSpeed));
		}

		/**
		 * buffer播放出错回调
		 */
		@Override
		public void onErrorReport(int error_code, int error_extype) {
			LogManager.d(TAG, "onErrorReport, code:" + error_code
					+ ", extra:" + error_extype);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
					MSG_ERROR_REPORT, error_code, error_extype));
		}

		@Override
		public void onComplete() {
			LogManager.d(TAG, "onComplete()");
			mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
		}

		@Override
		public void onPrepared() {
			LogManager.d(TAG, "onPrepared()");
			
			// MSG_PREPARED is queued before the size message on the same handler, so the prepared
			// handling runs first. The size comes from the engine here, on the callback thread,
			// and is sent only when adaptScreen was requested in play().
			mListenerHandler.sendEmptyMessage(MSG_PREPARED);
			if (mAdaptScreen && null != mSohuMediaPlayer) {
				int valsaRoWidth = mSohuMediaPlayer.getVideoWidth();
				int valsaRoHeight = mSohuMediaPlayer.getVideoHeight();

				LogManager.d(TAG, "Valsaro width=" + valsaRoWidth
						+ ";height=" + valsaRoHeight);
				mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
						MSG_VIDEO_SIZE_CHANGED, valsaRoWidth, valsaRoHeight));
			}
			
			if (Constants.DEBUG && mSohuMediaPlayer != null) {
				// In debug builds a long toast reports whether the engine chose hardware or
				// software decoding.
				PluginToast.makeText(
						mContext,
						mSohuMediaPlayer.isHardwareDecodePlay() ? "测试:播放使用硬解"
								: "测试:播放使用软解", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onDecodeTypeChange(int type) {
			LogManager.d(TAG, "onDecodeTypeChange, type:" + type);
			//解码方式更新
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
					MSG_DECODE_TYPE_CHANGE, type, 0));
		}

		@Override
		public void onDecoderStatusReport(int bit_flag,String decoder_status) {
			LogManager.v(TAG, "onDecoderStatusReport: " + bit_flag + " , "
					+ decoder_status);
			
		}

		@Override
		public void onDLNANewVideoUrl(String new_url) {

		}

		@Override
		public void onCatonAnalysis(String info) {
			LogManager.d(TAG, "onCatonAnalysis, info:" + info);
			// obtainMessage(what, obj) leaves arg1 and arg2 at 0 and carries info as the message
			// object.
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
					MSG_CATON_ANALYSIS, info));
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			// Only logged; the size reaches the view and listeners solely through onPrepared when
			// adaptScreen is set.
			LogManager.d(TAG, "onVideoSizeChanged, width:" + width + ", height:"
					+ height);
			
		}
	};

}

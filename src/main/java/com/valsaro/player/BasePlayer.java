/*
 * Abstract base for player back ends that keeps the state they all share: the type (system, Sohu
 * or VR), the video/audio mode, the autoplay flag, the play state and one slot per listener kind.
 * The media operations are abstract, so each subclass supplies them and fires the protected
 * listener fields itself. Only the play state is guarded by a lock, and setPlayState tells the
 * state listener of a change after leaving that lock. Listeners are set one at a time and most are
 * cleared together by unRegisterListeners.
 */
package com.valsaro.player;

import android.view.MotionEvent;

import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.valsaro.api.SohuCacheIndicator;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.widget.SohuDisPlayView;

import java.io.IOException;

public abstract class BasePlayer {

	private static final String TAG = "BasePlayer";

	/**
	 * Receives the confirmed single tap and the double tap on the video view, kept in
	 * mOnVideoViewClickListener.
	 */
	public interface OnVideoViewClickListener {
		public void onSingleTapConfirmed(MotionEvent event);

		public void onDoubleTap(MotionEvent event);
	}

	/**
	 * Values for mMode, stored by setMode without any range check.
	 */
	public static final int MODE_VIDEO = 0;

	public static final int MODE_AUDIO = 1;

	/**
	 * Guards mPlayState only; the type, mode, autoplay flag and listener fields are read and
	 * written without it.
	 */
	private final Object mPlayStateLock = new Object();
	/**
	 * Play states are plain ints and setPlayState accepts any value with no transition check, so
	 * callers must pass one of these constants.
	 */
	public static final int STATE_STOPPED = 0;

	public static final int STATE_PREPARING = 1;

	public static final int STATE_PREPARED = 2;

	public static final int STATE_PAUSED = 3;

	public static final int STATE_PLAYING = 4;

	public static final int STATE_COMPLETED = 5;

	/**
	 * 场景key，当前的播放位置
	 */
	public static final String SCENE_CURRENT_POSITION = "current_position";

	/**
	 * 系统播放器
	 */
	public static final int TYPE_SYSTEM = 0x00;

	/**
	 * 搜狐播放器
	 */
	public static final int TYPE_SOHU = 0x01;

	/**
	 * 全景播放器
	 */
	public static final int TYPE_VR = 0x02;

	/**
	 * Defaults to 0, which equals TYPE_SYSTEM, until a subclass calls setType.
	 */
	private int mType;// 播放器类型
	protected int mMode = MODE_VIDEO;
	private int mPlayState = STATE_STOPPED;// 播放器状态
	protected boolean mAutoPlay = true;

	public interface OnStateChangedListener {
		public void onStateChanged(BasePlayer player, int state);
	}

	public interface OnPreparedListener {
		public void onPrepared(BasePlayer player);
	}

	public interface OnCompletionListener {
		public void onCompletion(BasePlayer player);
	}

	public interface OnBufferedListener {
		public void onBuffered(BasePlayer player, int percent);
	}

	public interface OnSeekCompleteListener {
		public void onSeekComplete(BasePlayer player);
	}

	public interface OnVideoSizeChangedListener {
		public void onVideoSizeChanged(BasePlayer player, int width, int height);
	}

	public interface OnErrorListener {
		public boolean onError(BasePlayer player, int code, int extra);
	}

	public interface OnCatonAnalysisListener {
		public void onReportCatonInfo(String str);
	}

	public interface OnVideoViewBuildListener {
		public void onBuild(SohuDisPlayView sohuDisPlayView);
	}

	/**
	 * Each listener field may be null, so every call site must check it before use, as
	 * setPlayState does.
	 */
	protected OnStateChangedListener mOnStateChangedListener;

	protected OnPreparedListener mOnPreparedListener;

	protected OnCompletionListener mOnCompletionListener;

	protected OnBufferedListener mOnBufferedListener;

	protected OnSeekCompleteListener mOnSeekCompleteListener;

	protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	protected OnErrorListener mOnErrorListener;

	protected OnCatonAnalysisListener mOnCatonAnalysisListener;

	protected OnVideoViewBuildListener mOnVideoViewBuildListener;
	protected OnVideoViewClickListener mOnVideoViewClickListener;

	public int getType() {
		return mType;
	}

	/**
	 * 设置播放器类型
	 */
	protected void setType(int type) {
		this.mType = type;
	}

	public int getPlayState() {
		synchronized (mPlayStateLock) {
			return mPlayState;
		}
	}

	public void setPlayState(int playState) {
		setPlayState(playState, true);
	}

	/**
	 * With forceupdate false the state still changes but no listener is told, which lets a
	 * subclass update the state silently.
	 */
	public void setPlayState(int playState, boolean forceupdate) {
		int oldstat;
		synchronized (mPlayStateLock) {
			// Reading the old value and writing the new one inside the same lock means the change
			// check below compares against exactly the value that was replaced.
			oldstat = mPlayState;
			mPlayState = playState;
		}
		LogManager.d(TAG, "currentstat=" + playState + "&&&&&        oldstat="
				+ oldstat);
		// Example: in STATE_PLAYING (4), setPlayState(STATE_PAUSED) reports 3 to the listener;
		// calling it again with 3 sends no callback because the old and new values match.
		if (forceupdate && oldstat != playState) {
			if (null != mOnStateChangedListener) {
				// The listener runs outside the lock, so other threads can read or set the state
				// while it executes.
				mOnStateChangedListener.onStateChanged(this, mPlayState);
			}
		}
	}

	/**
	 * These checks all go through getPlayState, so each one takes the lock and sees the latest
	 * stored state.
	 */
	public boolean isPlaying() {
		return getPlayState() == STATE_PLAYING;
	}

	public boolean isPreparing() {
		return getPlayState() == STATE_PREPARING;
	}

	public boolean isPrepared() {
		return getPlayState() == STATE_PREPARED;
	}

	public boolean isPaused() {
		return getPlayState() == STATE_PAUSED;
	}

	public boolean isStopped() {
		return getPlayState() == STATE_STOPPED;
	}

	public boolean isComplete() {
		return getPlayState() == STATE_COMPLETED;
	}

	// 是否自动播放
	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	public boolean isAutoPlay() {
		return mAutoPlay;
	}

	// 设置当前播放模式：视频、音乐
	public void setMode(int mode) {
		mMode = mode;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.mOnStateChangedListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		this.mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.mOnCompletionListener = listener;
	}

	public void setOnBufferedListener(OnBufferedListener listener) {
		this.mOnBufferedListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		this.mOnSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		this.mOnVideoSizeChangedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.mOnErrorListener = listener;
	}

	public void setOnCatonAnalysisListener(OnCatonAnalysisListener listener) {
		this.mOnCatonAnalysisListener = listener;
	}

	public void setOnVideoViewBuildListener(OnVideoViewBuildListener listener) {
		this.mOnVideoViewBuildListener = listener;
	}

	public void setOnVideoViewClickListener(OnVideoViewClickListener listener) {
		this.mOnVideoViewClickListener = listener;
	}

	/**
	 * Leaves mOnStateChangedListener and mOnVideoViewBuildListener set; only the other listener
	 * fields are reset to null.
	 */
	protected void unRegisterListeners() {
		mOnBufferedListener = null;
		mOnCatonAnalysisListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnPreparedListener = null;
		mOnSeekCompleteListener = null;
		mOnVideoSizeChangedListener = null;
		mOnVideoViewClickListener =null;
	}

	public abstract void setAudioStreamType(int streamtype);

	public abstract int getAudioSessionId();

	/**
	 * Subclasses define what versionId, sourceType and from mean; the declared exceptions let them
	 * report a bad path or a call in the wrong state.
	 */
	public abstract void setDataSource(String path, int versionId,
			int sourceType, int from) throws IOException,
			IllegalArgumentException, IllegalStateException;

	public abstract void prepareAsync(int from) throws IllegalStateException;

	public abstract void prepare(int from) throws IOException,
			IllegalStateException;

	public abstract void start() throws IllegalStateException;

	public abstract void pause() throws IllegalStateException;

	public abstract void stop() throws IllegalStateException;

	public abstract void reset();

	public abstract void release();

	public abstract void seekTo(int positioninms) throws IllegalStateException;

	public abstract int getBufferSpeed();

	public abstract int getCachePostion();

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract int getVideoHeight();

	public abstract int getVideoWidth();

	public abstract void setDisplay();

	public abstract int getVolume();

	public abstract void setTouchEnable(boolean pTouchEnable);

	public abstract void setVolume(boolean leftVolumnLeftEnabled);

	public abstract void visualAngleReset();

	public abstract void setScreenOnWhilePlaying(boolean screenOn);

	public abstract void setPlayerMode(VRPlayerMode mode);

	/**
	 * Declares the same exceptions as setDataSource, so callers must handle I/O failures as well
	 * as argument and state errors.
	 */
	public abstract void play(String playUrl, int versionId, int sourceType,
			boolean subtitleFlag, boolean seamlessFlag, boolean seekFlag,
			int seekValue, SohuCacheIndicator indicator)
			throws IllegalArgumentException, IllegalStateException, IOException;

	/**
	 * Returned as a plain Object, so the caller must know the subclass's actual type and cast it.
	 */
	public abstract Object GetMediacodecObj();
}

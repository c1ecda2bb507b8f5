/*
 * Wraps the Android MediaPlayer behind BasePlayer. play() stores the request; in video mode it
 * builds a SystemVideoView and waits for its surface to be created before calling startPlay(), and
 * in other modes it starts at once. startPlay() releases any previous MediaPlayer, builds a new
 * one with listeners, then sets the source, display and stream type and prepares it, either
 * synchronously or asynchronously. The MediaPlayer callbacks turn native events into play-state
 * changes and buffered percentages, 0 while waiting and 100 when ready, and pass them to the
 * listeners held by the base class.
 */
package com.valsaro.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;

import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.valsaro.api.SohuCacheIndicator;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.widget.SystemVideoView;

import java.io.IOException;

/**
 * <p/>
 * 系统播放器封装
 * <p/>
 */
public class SystemPlayer extends BasePlayer {
	private static final String TAG = "SystemPlayer";

	/**
	 * Replaced on every startPlay(), so listeners reach a player only through init().
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Returned as the position while the player is not prepared. It is stored by setDataSource,
	 * seekTo and surfaceDestroyed, applied by onPrepared when it is greater than 0, and then
	 * cleared.
	 */
	private int mStartPos = 0; // 设置的开始播放位置
	/**
	 * Last duration read in a playable state, kept for states where MediaPlayer cannot be queried;
	 * release() sets it back to 0.
	 */
	private int mDuration = 0; // 时长

	private SystemVideoView mVideoView;
	/**
	 * The arguments of the last play() call, kept so that startPlay() can run later from
	 * surfaceCreated.
	 */
	private String mUri;
	private int mStart;
	private int mVideoType;
	private boolean isAsync;

	public SystemPlayer() {
		setType(TYPE_SYSTEM);
		init();
	}

	/**
	 * Creates a fresh MediaPlayer and attaches all seven listeners; it runs from the constructor
	 * and again from startPlay() after the old player is released.
	 */
	private void init() {
		LogManager.d(TAG, "init");
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnBufferingUpdateListener(bufferUpdateListener);
		mMediaPlayer.setOnCompletionListener(completeListener);
		mMediaPlayer.setOnInfoListener(infoListener);
		mMediaPlayer.setOnErrorListener(errorListener);
		mMediaPlayer.setOnPreparedListener(preparedListener);
		mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
		mMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
	}

	@Override
	public void setDisplay() {
		// Needs mVideoView, which only play() sets in MODE_VIDEO; startPlay() calls this only in
		// that mode.
		mMediaPlayer.setDisplay(mVideoView.getHolder());
	}

	@Override
	public void prepare(int sec) throws IOException, IllegalStateException {
		LogManager.d(TAG, "prepare, sec:" + sec);
		// Reports 0% buffered before preparing; the 100% report comes later from preparedListener
		// or seekCompleteListener.
		setPlayState(STATE_PREPARING);
		if (this.mOnBufferedListener != null) {
			this.mOnBufferedListener.onBuffered(this, 0);
		}
		mMediaPlayer.prepare();
	}

	@Override
	public void prepareAsync(int sec) throws IllegalStateException {
		LogManager.d(TAG, "prepareAsync, sec:" + sec);
		setPlayState(STATE_PREPARING);
		if (this.mOnBufferedListener != null) {
			this.mOnBufferedListener.onBuffered(this, 0);
		}
		mMediaPlayer.prepareAsync(); // prepare async to not block main thread
	}

	@Override
	public void start() throws IllegalStateException {
		LogManager.d(TAG, "start");
		// Repeated start calls do nothing, and each real start applies the shared mute flag again.
		if (!isPlaying()) {
			setPlayState(STATE_PLAYING);
			setVolume(PlayerManager.mHasVol);
			mMediaPlayer.start();
		}
	}

	@Override
	public void stop() {
		// A preparing player is reset instead; reset() sets STOPPED, so the block below is then
		// skipped.
		if (isPreparing()) {
			reset();
		}
		if (!isStopped()) {
			LogManager.d(TAG, "stop");
			try {
				mMediaPlayer.stop();
				// The state changes only if stop succeeds; an IllegalStateException is only logged
				// and the earlier state remains.
				setPlayState(STATE_STOPPED);
				mMediaPlayer.reset();
			} catch (IllegalStateException e) {
				LogManager.e(TAG, e.toString());
			}
		}
	}

	@Override
	public void pause() throws IllegalStateException {
		LogManager.d(TAG, "pause");
		if (isPlaying()) {
			mMediaPlayer.pause();
			setPlayState(STATE_PAUSED);
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {// 视频跳转
		// Keeps the position before the state turns PREPARING, so getCurrentPosition() still
		// returns it until the seek completes.
		mStartPos = getCurrentPosition();
		LogManager.d(TAG, "mStartPos=" + mStartPos);
		mAutoPlay = true;

		LogManager.d(TAG, "seekTo, msec:" + msec);
		setPlayState(STATE_PREPARING);

		// The seek that onPrepared issues skips this 0% report. Example: with startPos 5000,
		// onPrepared sets the flag and calls seekTo(5000); no 0% is sent, and onSeekComplete then
		// reports 100% and readiness.
		if (!isFirstPlayToSeek && this.mOnBufferedListener != null) {
			// 如果是首次seek,缓冲在OnPrepared中置100%,在第一次seek对应的OnSeekComplete中第二次置100%
			this.mOnBufferedListener.onBuffered(this, 0);
		}
		mMediaPlayer.seekTo(msec);
	}

	@Override
	public int getCurrentPosition() {
		// While preparing or stopped it returns the stored mStartPos rather than querying
		// MediaPlayer.
		if (isPlaying() || isPaused() || isPrepared()) { // 如果在执行prepare时seek(setPlayState(STATE_BUFFERING),此时没执行prepared，则返回mStartPos)
			LogManager.d(TAG, "getCurrentPosition(mMediaPlayer.getCurrentPosition())=" + mMediaPlayer.getCurrentPosition());
			return mMediaPlayer.getCurrentPosition();
		} else {
			LogManager.d(TAG, "getCurrentPosition(mStartPos)=" + mStartPos);
			return mStartPos;
		}
	}

	@Override
	public int getCachePostion() {
		return 0;
	}

	@Override
	public int getDuration() {
		// mDuration is refreshed only in these states; in others the last value, or 0 after
		// release, is returned.
		if (isPlaying() || isPaused() || isPrepared()) { // 如果在执行prepare时seek(setPlayState(STATE_BUFFERING),此时没执行prepared，则返回mDuration)
			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		} else {
			return mDuration;
		}
	}

	@Override
	public void release() {
		// Positions are zeroed so that a later getCurrentPosition or getDuration does not report
		// the old media.
		mMediaPlayer.release();
		unRegisterListeners();
		setPlayState(STATE_STOPPED, false);
		mStartPos = 0;
		mDuration = 0;
	}

	@Override
	public void reset() {// 设置回到闲置状态
		// Errors from reset are only logged; auto-play is restored so that the next prepare starts
		// playback by itself.
		try {
			mMediaPlayer.reset();
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
		setAutoPlay(true);
		setPlayState(STATE_STOPPED, false);
		
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		this.mMediaPlayer.setAudioStreamType(streamtype);
	}

	@Override
	public void setDataSource(String path, int startPos, int videoType, int decodeType) throws IllegalArgumentException, IllegalStateException, IOException {// 设置播放本地文件或网络链接
		LogManager.d(TAG, "path:" + path + ",startPos:" + startPos + ",videoType:" + videoType + ",decodeType:" + decodeType);
		LogManager.d(TAG, "path:" + path);
		LogManager.d("SohuSDKPlayer", "SystemPlayer => setDataSource : " + path);
		// The start position is only stored here and applied in onPrepared; videoType and
		// decodeType are only logged.
		mMediaPlayer.setDataSource(path);
		mStartPos = startPos;
	}

	@Override
	public void setVolume(boolean hasVol) {
		LogManager.d(TAG, "setVolume() 1, " + hasVol);
		if (mMediaPlayer != null) {
			LogManager.d(TAG, "setVolume() 2, " + hasVol);
			// Volume is either full (1) or silent (0) on both channels, with no level in between.
			mMediaPlayer.setVolume(hasVol ? 1 : 0, hasVol ? 1 : 0);
		}
	}

	/**
	 * 部分系统不支持部分设置
	 */
	final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LogManager.d(TAG, "infoListener what=" + what);
			// Buffering info codes are handled only on GINGERBREAD and later; returning false
			// marks the info as not handled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// BUFFERING_START moves to PREPARING with 0%; BUFFERING_END reports 100% and sets
				// PLAYING.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					setPlayState(STATE_PREPARING);
					if (mOnBufferedListener != null)
						mOnBufferedListener.onBuffered(SystemPlayer.this, 0);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					if (mOnBufferedListener != null)
						mOnBufferedListener.onBuffered(SystemPlayer.this, 100);
					setPlayState(STATE_PLAYING);
				}
			}
			return false;
		}
	};
	
	/**
	 * True only between onPrepared issuing its start-position seek and the matching
	 * onSeekComplete.
	 */
	private boolean isFirstPlayToSeek = false;
	final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			LogManager.d(TAG, "onPrepared, autoPlay:" + mAutoPlay);

			// Without auto-play it reports 100% and goes to PAUSED, without starting and without
			// calling the prepared listener.
			if (mAutoPlay) {
				// With a start position, readiness is delayed until the seek completes.
				if (mStartPos > 0) { // 播放前跳转，buffering中
					isFirstPlayToSeek = true;
					seekTo(mStartPos); // 执行视频跳转
					mStartPos = 0; // 清空记录
				} else {
					isFirstPlayToSeek = false;
					if (mOnBufferedListener != null) {
						mOnBufferedListener.onBuffered(SystemPlayer.this, 100);
					}
					
					// The outside listener is called before the state becomes PREPARED and before
					// start().
					if (mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(SystemPlayer.this);
					}
					setPlayState(STATE_PREPARED);
					start(); // 进行视频播放
				}
			} else {
				if (mOnBufferedListener != null) {
					mOnBufferedListener.onBuffered(SystemPlayer.this, 100);
				}
				setPlayState(STATE_PAUSED);
			}
			
		}
	};

	final MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			LogManager.d(TAG, "onCompletion");
			setPlayState(STATE_COMPLETED);
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(SystemPlayer.this);
			}
		}
	};

	/**
	 * Buffering percentages are only logged; buffer progress is reported through the info and seek
	 * paths.
	 */
	final MediaPlayer.OnBufferingUpdateListener bufferUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			LogManager.d(TAG, "onBufferingUpdate, percent:" + percent);
		}
	};

	final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			LogManager.d(TAG, "onSeekComplete isFirstPlayToSeek = " + isFirstPlayToSeek);// 完成buffering
			// Every completed seek reports 100% buffered.
			if (mOnBufferedListener != null) {
				mOnBufferedListener.onBuffered(SystemPlayer.this, 100);
			}
			// For the start-position seek, this completion stands in for onPrepared and then
			// clears the flag.
			if (isFirstPlayToSeek) {

				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(SystemPlayer.this);
				}
				setPlayState(STATE_PREPARED);
				isFirstPlayToSeek = false;
			}
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(SystemPlayer.this);
			}
		}
	};

	final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			LogManager.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
			if (mVideoView != null) {
				// The view applies the new size before the outside listener is told.
				mVideoView.onVideoSizeChanged(SystemPlayer.this, width, height);//VideoView响应宽高变化
			}
			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(SystemPlayer.this, width, height);
			}
		}
	};

	final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogManager.d(TAG, "onError, what:" + what + ", extra:" + extra);
			// reset() sets STOPPED, so the stop() that follows skips its block. With no listener
			// it returns true, and Android then does not call the completion listener.
			reset();
			stop();
			boolean ret = true;
			if (mOnErrorListener != null) {
				ret = mOnErrorListener.onError(SystemPlayer.this, what, extra);
			}
			return ret;
		}
	};

	@Override
	public void play(String uri, int start, int videoType, boolean isAsync, boolean isHuYou, boolean unplayAudio, int duration,SohuCacheIndicator sohuCacheIndicator) throws IllegalArgumentException, IllegalStateException, IOException {
		mUri = uri;
		mStart = start;
		mVideoType = videoType;
		this.isAsync = isAsync;
		// Lets surfaceCreated start playback; surfaceDestroyed clears it, so a surface that is
		// created again does not restart until play() runs again.
		needStart = true;
		// In MODE_VIDEO nothing plays until the view is attached and its surface exists.
		if (this.mMode == MODE_VIDEO) { //若模式为播放模式，则创建SurfaceView
			SystemVideoView view = new SystemVideoView(AppContext.getContext());
			view.getHolder().addCallback(mSHCallback);// 添加回调函数
			this.mVideoView = view;
			if (mOnVideoViewBuildListener != null) {
				mOnVideoViewBuildListener.onBuild(view);
			}
		} else {// 否则直接启动播放
			startPlay();
		}
	}
	
	private boolean needStart = false;
	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {//surface创建销毁、大小变化时用于处理回调函数
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogManager.d(TAG, "surfaceDestroyed");
			// Saves the position before stopping, so it can still be read while stopped.
			mStartPos = getCurrentPosition();
			stop();
			needStart = false;
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogManager.d(TAG, "surfaceCreated");
			if (needStart) { //是否需要播放
				startPlay(); // 开始播放
			}
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LogManager.d(TAG, "surfaceChanged, width:" + width + ", height:" + height);
		}
	};
	
	/**
	 * Each call starts from a new MediaPlayer built from the stored play() arguments.
	 */
	void startPlay() {
		LogManager.d(TAG, "startPlay");
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		init();
		boolean success = false;
		try {
			setDataSource(mUri, mStart, mVideoType, PlayerSettings.getDecodeType());
			if (this.mMode == MODE_VIDEO) {
				setDisplay();
			}
			setAudioStreamType(AudioManager.STREAM_MUSIC);
			setScreenOnWhilePlaying(true);
			if (isAsync) { //prepare是否为异步
				prepareAsync(mStart);
			} else {
				prepare(mStart); // 进行视频缓冲前的准备工作
			}
			success = true;
		} catch (IllegalArgumentException e) {
			LogManager.e(TAG, e.toString());
		} catch (IllegalStateException e) {
			LogManager.e(TAG, e.toString());
		} catch (IOException e) {
			LogManager.e(TAG, e.toString());
		}
		// Any failure resets the player and reports an error to the listener with what and extra
		// both 0.
		if (!success) {
			reset();
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, 0, 0);
			}
		}
	}

	@Override
	public int getVolume() {
		// Always returns 0, as getBufferSpeed does below.
		return 0;
	}


	@Override
	public int getBufferSpeed() {
		return 0;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer.getAudioSessionId();
	}

    @Override
	public Object GetMediacodecObj() {return null;}

    /**
     * These VR mode, touch and view-angle hooks do nothing for this player.
     */
    @Override
    public void setPlayerMode(VRPlayerMode playermode) {
	}
	@Override
	public void setTouchEnable(boolean enabled) {
	}
	@Override
	public void visualAngleReset() {
	}
}

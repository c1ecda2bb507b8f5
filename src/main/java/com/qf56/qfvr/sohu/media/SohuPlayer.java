/*
 * Adapts the SohuMediaPlayer engine to the IPlayer interface. Lifecycle and query calls go to the
 * engine, and the engine's SohuMediaPlayerListener events are turned into calls on whichever
 * IPlayer listeners the caller has set. The SurfaceView comes from the constructor, the engine is
 * sized from the screen metrics, and setDisplay later hands that view to the engine. While
 * playing, a Handler polls cache progress once per DELAY_TIME and reports it as a percentage.
 * Surface events come from the engine through mDisplayCallback and go to the listener given in
 * setDisplayCallback.
 */
package com.qf56.qfvr.sohu.media;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.sohu.player.IDisplayCallback;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SohuPlayer implements IPlayer {
	private SohuMediaPlayer mPlayer;
	private SurfaceView mSurfaceView;

	/**
	 * Set while a chain of delayed UPDATE_CACHE_MESSAGE ticks is active, so start cannot begin a
	 * second chain and each tick knows whether to reschedule itself.
	 */
	private final AtomicBoolean mTimerRunning;

	/**
	 * Receives the surface events the engine relays through mDisplayCallback; while it is null,
	 * those events are dropped.
	 */
	private SurfaceHolder.Callback mDisplayListener;

	private static final int UPDATE_CACHE_MESSAGE = 100;
	/**
	 * Milliseconds between cache-progress reports.
	 */
	private static final int DELAY_TIME = 1000;

	public SohuPlayer(Context context, View playView) {

		// Runs first so that mSurfaceView is ready for setDisplay; a play view that is not a
		// SurfaceView leaves mSurfaceView null.
		attachPlayView(playView);

		mPlayer = new SohuMediaPlayer();
		mPlayer.setPlayListener(mSohuListener);
		// Needs an SDK above JELLY_BEAN_MR1 and an Activity context; the Activity's window manager
		// gives the real size of the default display, including system decoration areas.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity){
			Activity activity = (Activity)context;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			int size_before_width  = dm.widthPixels;
    		int size_before_height = dm.heightPixels;
    		
    		LogManager.i("abc---------SohuPlayer(),activity  new SohuMediaPlayer, width = "+dm.widthPixels+", height = "+dm.heightPixels);
            mPlayer.init(dm.widthPixels, dm.heightPixels);
		}else{
			// Resource metrics may leave out system decoration areas, so init can receive a size
			// smaller than the physical screen.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			LogManager.i("abc---------SohuPlayer(),context  new SohuMediaPlayer, width = "+dm.widthPixels+", height = "+dm.heightPixels);
	        mPlayer.init(dm.widthPixels, dm.heightPixels);
		}
		
		

		mTimerRunning = new AtomicBoolean(false);

		// Reports the cache progress every DELAY_TIME ms while the timer runs
		mHandler = new Handler() {
			// The Handler is built without a Looper argument, so it binds to the Looper of the
			// thread that runs the constructor, and each tick runs on that thread.
			public void handleMessage(android.os.Message msg) {
				if (msg.what == UPDATE_CACHE_MESSAGE) {
					updateCache();
					if (mTimerRunning.get()) {
						mHandler.sendMessageDelayed(
								Message.obtain(mHandler, UPDATE_CACHE_MESSAGE),
								DELAY_TIME);
					}
				}
			}
		};
	}

	@Override
	public void start() throws IllegalStateException {
		// The timer starts before play, so the first cache report comes DELAY_TIME ms after start.
		startPositionTimer();
		mPlayer.play();
	}

	@Override
	public void pause() throws IllegalStateException {
		stopPositionTimer();
		mPlayer.pause();
	}

	@Override
	public void stop() throws IllegalStateException {
		stopPositionTimer();
		mPlayer.stop();
	}

	@Override
	public void reset() throws IllegalStateException {
		// Only the cache polling stops here; the engine itself receives no call.
		stopPositionTimer();
	}

	@Override
	public void release() throws IllegalStateException {
		stopPositionTimer();
		mPlayer.release();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		mPlayer.seekTo(msec);
	}

	@Override
	public void setDataSource(Context context, String path,
			DecoderType decodeType, int seekPos, int isStartServer,
			int isOverlap) throws IOException, IllegalArgumentException,
			IllegalStateException {

		// The source is packed into one SohuMediaPlayerItem: seekPos becomes the start position
		// and the decoder type is sent as its numeric value. The app's data directory, with a
		// trailing slash, is then set as the engine's files path.
		SohuMediaPlayerItem item = new SohuMediaPlayerItem();

		item.path = path;
		item.startPos = seekPos;
		item.decodeType = decodeType.getValue();
		item.isStartServer = isStartServer;
		item.isOverlap = isOverlap;

		mPlayer.setDataSource(item);

		String mDataDir = context.getApplicationInfo().dataDir + "/";
		mPlayer.setAppFilesPath(mDataDir);
	}

	@Override
	public void setSurface(Surface surface) {

	}

	@Override
	public void setDisplay(View playView) {
		// The argument is only checked for null; the engine is always given the SurfaceView
		// attached in the constructor, not this argument.
		if (playView != null) {
			if (mSurfaceView != null) {
				if (mPlayer != null) {
					mPlayer.setDisplay(mSurfaceView);
				}
			} else {
				LogManager.e("SohuPlayer, setDisplay mSurfaceView is null");
			}
		}
	}

	private void attachPlayView(View playView) {
		if (playView != null) {
			if (playView instanceof SurfaceView) {
				mSurfaceView = (SurfaceView) playView;
			}
		} else {
			LogManager.e("SohuPlayer attachPlayView, playView is null");
		}
	}

	@Override
	public void setVolume(float volume) {
		// The engine takes only on or off: any positive volume, such as 0.3, maps to 1, and 0 or a
		// negative value maps to 0.
		int volumeLevel = (volume > 0) ? 1 : 0;
		mPlayer.setVolume(volumeLevel);
	}

	@Override
	public void setDisplayCallback(SurfaceHolder.Callback displayListener) {
		// The listener is removed from the holder, where SohuPlayViewSelector registered it, and
		// is then driven by the engine through mDisplayCallback.
		if (mSurfaceView != null)
			mSurfaceView.getHolder().removeCallback(displayListener);
		mDisplayListener = displayListener;
		mPlayer.setDisplayCallback(mDisplayCallback);
	}

	@Override
	public void setAudioStreamType(int streamtype) {

	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {

	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		mPlayer.prepareAsync(0);
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public int getVideoWidth() {
		return mPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getPlayPostion();
	}

	@Override
	public DecoderType getDecodeType() {
		// Returns DECODER_TYPE_UNKNOW when there is no engine; otherwise the engine's
		// hardware-decode flag picks the hardware or the software type.
		return mPlayer == null ? DecoderType.DECODER_TYPE_UNKNOW : (mPlayer
				.isHardwareDecodePlay() ? DecoderType.DECODER_TYPE_HARDWARE
				: DecoderType.DECODER_TYPE_SOFTWARE);
	}

	private OnPreparedListener mPreparedListener;

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

	}

	private OnCompletionListener mCompletionListener;

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mCompletionListener = listener;
	}

	private OnUpdatePositionListener mUpdatePositionListener;

	@Override
	public void setOnUpdatePositionListener(OnUpdatePositionListener listener) {
		mUpdatePositionListener = listener;
	}

	private OnErrorListener mErrorListener;

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mErrorListener = listener;
	}

	private OnBufferingUpdateListener mBufferingUpdateListener;

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mBufferingUpdateListener = listener;
	}

	private SohuMediaPlayerListener mSohuListener = new SohuMediaPlayerListener() {

		@Override
		public void onDLNANewVideoUrl(String url) {

		}

		@Override
		public void onBufferingStart() {
			// The start of buffering is reported as a buffering update with percent and speed both
			// 0.
			if (mBufferingUpdateListener != null)
				mBufferingUpdateListener.onBufferingUpdate(SohuPlayer.this, 0,
						0);
		}

		@Override
		public void onBufferingUpdate(int percent, int speed) {
			if (mBufferingUpdateListener != null)
				mBufferingUpdateListener.onBufferingUpdate(SohuPlayer.this,
						percent, speed);
		}

		@Override
		public void onCatonAnalysis(String info) {
			if (mCatonListener != null) {
				mCatonListener.onCatonAnalysis(SohuPlayer.this, info);
			}
		}

		@Override
		public void onComplete() {
			if (mCompletionListener != null) {
				mCompletionListener.onCompletion(SohuPlayer.this);
			}
		}

		@Override
		public void onDecodeTypeChange(int type) {

		}

		@Override
		public void onDecoderStatusReport(int bit_flag, String report) {
			if (mDecoderStatusAnalysisListener != null) {
				mDecoderStatusAnalysisListener
						.onDecoderStatusReportInfo(SohuPlayer.this, bit_flag,
								report);
			}
		}

		@Override
		public void onErrorReport(int errType, int errValue) {
			// Only the error type is forwarded; errValue is dropped.
			if (mErrorListener != null) {
				mErrorListener.onError(SohuPlayer.this, errType);
			}
		}

		@Override
		public void onPrepared() {
			if (mPreparedListener != null) {
				mPreparedListener.onPrepared(SohuPlayer.this);
			}
		}

		@Override
		public void onUpdateDuration(int duration) {
		}

		@Override
		public void onUpdatePlayPosition(int position) {
			if (mUpdatePositionListener != null) {
				mUpdatePositionListener.onUpdatePosition(position);
			}
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			// The size-change listener field has no setter in this class, so this call happens
			// only if that field has been given a value some other way.
			if (mVideoSizeChangedListener != null) {
				mVideoSizeChangedListener.onVideoSizeChanged(SohuPlayer.this,
						width, height);
			}
		}
	};
	/**
	 * Passes the engine's surface events on to the SurfaceHolder.Callback from setDisplayCallback,
	 * and drops them while none is set.
	 */
	private IDisplayCallback mDisplayCallback = new IDisplayCallback() {
		@Override
		public void surfaceDestoryed(SurfaceHolder holder) {
			if (mDisplayListener != null) {
				mDisplayListener.surfaceDestroyed(holder);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mDisplayListener != null) {
				mDisplayListener.surfaceCreated(holder);
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (mDisplayListener != null) {
				mDisplayListener.surfaceChanged(holder, format, width, height);
			}
		}
	};

	private OnCachingUpdateListener mOnCachingUpdateListener;

	@Override
	public void setOnCachingUpdateListener(OnCachingUpdateListener listener) {
		mOnCachingUpdateListener = listener;
	}

	private OnCatonListener mCatonListener;

	@Override
	public void setOnCatonListener(OnCatonListener listener) {
		mCatonListener = listener;
	}

	/**
	 * Assigned in the constructor and used only for the cache-polling messages.
	 */
	private Handler mHandler;

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.SOHU_TYPE;
	}

	private OnDecoderStatusAnalysisListener mDecoderStatusAnalysisListener;

	@Override
	public void setOnDecoderStatusAnalysisListener(
			OnDecoderStatusAnalysisListener listener) {
		mDecoderStatusAnalysisListener = listener;
	}

	private OnVideoSizeChangedListener mVideoSizeChangedListener;

	@Override
	public void afterChangeOrientation() {
		mPlayer.afterChangeOrientation();
	}

	@Override
	public void setGestureListener(GestureDetector.SimpleOnGestureListener gestureListener) {
		
	}

	private void startPositionTimer() {
		// compareAndSet lets only the first start call schedule a tick; further calls while the
		// timer runs do nothing.
		if (mTimerRunning.compareAndSet(false, true)) {
			mHandler.sendMessageDelayed(
					Message.obtain(mHandler, UPDATE_CACHE_MESSAGE), DELAY_TIME);
		}
	}

	private void stopPositionTimer() {
		// Pending ticks are removed and the flag is cleared, so no more reports come until the
		// next start.
		if (mTimerRunning.get()) {
			mHandler.removeMessages(UPDATE_CACHE_MESSAGE);
		}
		mTimerRunning.set(false);
	}

	private void updateCache() {
		// The engine is not queried at all while no caching listener is set.
		if (mOnCachingUpdateListener != null) {
			int cachePosition = mPlayer.getCachePostion();
			int duration = mPlayer.getDuration();

			// A duration of 0, such as before it is known, returns early to avoid dividing by
			// zero.
			if (duration == 0) {
				return;
			}

			// Integer percent of duration that is cached, e.g. cache 30000 and duration 120000
			// give 30000*100/120000 = 25; a negative result is not reported.
			int percent = cachePosition * 100 / duration;

			if (percent < 0) {
				return;
			}
			mOnCachingUpdateListener.onCachingUpdate(this, percent);
		}
	}

	@Override
	public void setVRPlayMode(VRPlayerMode playModel) {
		
	}

	@Override
	public VRPlayerMode getVRPlayMode() {
		return null;
	}

	@Override
	public void visualAngleReset() {
		
	}

	@Override
	public void setTouchEnable(boolean gyroEnabled) {
		
	}

}

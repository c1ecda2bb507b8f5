/*
 * SurfaceView variant of the aspect-fit video view, supplying the fitting step that
 * RtmpVideoView's measure and layout depend on. The player's size callback stores the video
 * dimensions and calls updateDisplayParams. That method computes the fitted size into the
 * inherited mMeasuredWidth/Height and requests layout, so the base onMeasure and onLayout can size
 * and center the surface. The fitting arithmetic is the same as RtmpTextureView's.
 */
package com.valsaro.rtmp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.player.RtmpSohuPlayer;

public class RtmpValsaRoView extends RtmpVideoView implements RtmpSohuPlayer.OnRtmpVideoSizeChangedListener {
	private static final String TAG = RtmpValsaRoView.class.getSimpleName();

	private double screenAspectRatio;

	protected int mVideoWidth = 0;
	protected int mVideoHeight = 0;

	private double mVideoAspectRatio = 0;

	public RtmpValsaRoView(Context context) {
		super(context);
		init(context);
	}

	public RtmpValsaRoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	};

	public RtmpValsaRoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	};

	/**
	 * Every constructor runs this, setting a normal surface type and caching the holder in the
	 * base class's mSurfaceHolder field.
	 */
	private void init(Context context) {
		mVideoWidth = 0;
		mVideoHeight = 0;

		getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		mSurfaceHolder = getHolder();
	}

	@Override
	public void onRtmpVideoSizeChanged(RtmpSohuPlayer player, int width, int height) {
		LogManager.d(TAG, "onRtmpVideoSizeChanged, width:" + width + ", height:" + height);

		mVideoWidth = player.getVideoWidth();
		mVideoHeight = player.getVideoHeight();

		updateDisplayParams();
	}

	/**
	 * 更新播放相关参数，若更新成功，需调用requestLayout()
	 */
	@Override
	protected void updateDisplayParams() {
		// Nothing happens until a nonzero video size arrives, so the integer divisions in
		// updateLogicVideoSize never divide by zero.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			mVideoAspectRatio = 1.0 * mVideoWidth / mVideoHeight;
			updateLogicVideoSize();
		}
	}

	private boolean updateLogicVideoSize() {
		LogManager.d(TAG, "updateLogicVideoSize mLayoutWidth: " + mLayoutWidth + ", mLayoutHeight: " + mLayoutHeight + ",screenAspectRatio: " + screenAspectRatio);
		screenAspectRatio = 1.0 * mLayoutWidth / mLayoutHeight;
		// 计算逻辑窗口大小
		int tempLogicVideoWidth = mLayoutWidth;
		int tempLogicVideoHeight = mLayoutHeight;

		// Example: a 1920x1080 box (1.78) with 640x480 video (1.33) is wider, so the width becomes
		// 640*1080/480 = 1440, giving a 1440x1080 surface that the base class centers at left 240.
		if (mVideoWidth * tempLogicVideoHeight == mVideoHeight * tempLogicVideoWidth) {
			tempLogicVideoHeight = mVideoHeight * tempLogicVideoWidth / mVideoWidth;
		} else if (screenAspectRatio > mVideoAspectRatio) {// 屏幕更宽
			tempLogicVideoWidth = mVideoWidth * tempLogicVideoHeight / mVideoHeight;
		} else {
			tempLogicVideoHeight = mVideoHeight * tempLogicVideoWidth / mVideoWidth;
		}

		boolean changed = false;
		// 设置逻辑窗口大小
		if ((tempLogicVideoWidth != mMeasuredWidth) || (tempLogicVideoHeight != mMeasuredHeight)) {
			changed = true;
			// A ratio gap below 0.03 fills the full box; this is checked only when the fitted size
			// differs from the stored one.
			if (Math.abs(screenAspectRatio - mVideoAspectRatio) < 0.03) {
				LogManager.d(TAG, "abs < 0.03");

				mMeasuredWidth = mLayoutWidth;
				mMeasuredHeight = mLayoutHeight;

			} else {
				LogManager.d(TAG, "abs >= 0.03");
				mMeasuredWidth = tempLogicVideoWidth;
				mMeasuredHeight = tempLogicVideoHeight;
			}
		}
		LogManager
				.d(TAG, "videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight + ", mMeasuredWidth:" + mMeasuredWidth + ", mMeasuredHeight:" + mMeasuredHeight
						+ ", targetVideoWidth:" + tempLogicVideoWidth + ", targetVideoHeight:" + tempLogicVideoHeight);
		requestLayout();
		return changed;
	}
}

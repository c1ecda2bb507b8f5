package com.valsaro.player.widget;

import android.content.Context;

import com.valsaro.player.BasePlayer;
import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.widget.RtmpValsaRoView;

/**
 * 系统播放器的渲染视图(SurfaceView)。视频适配窗口大小、测量与居中沿用RtmpValsaRoView
 */
public class SystemVideoView extends RtmpValsaRoView implements SohuDisPlayView {
	private static final String TAG = "SystemVideoView";

	private boolean mNeedClip = false;

	public SystemVideoView(Context context) {
		super(context);
	}

	@Override
	public void setLayoutSize(int width, int height, boolean needClip) {
		mNeedClip = needClip;
		setLayoutSize(width, height);
	}

	public void onVideoSizeChanged(BasePlayer player, int width, int height) {
		LogManager.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
		mVideoWidth = width;
		mVideoHeight = height;
		updateDisplayParams();
	}

	@Override
	protected void updateDisplayParams() {
		super.updateDisplayParams();
		if (mNeedClip) {
			int[] size = clipSize(mMeasuredWidth, mMeasuredHeight, mLayoutWidth, mLayoutHeight);
			mMeasuredWidth = size[0];
			mMeasuredHeight = size[1];
		}
	}

	/**
	 * 剪切模式：把完整显示在窗口内的视频大小按比例放大到填满窗口，超出部分由窗口剪切
	 * 
	 * @return {宽, 高}
	 */
	static int[] clipSize(int width, int height, int layoutWidth, int layoutHeight) {
		if (width > 0 && height > 0) {
			if (width < layoutWidth) {
				height = height * layoutWidth / width;
				width = layoutWidth;
			} else if (height < layoutHeight) {
				width = width * layoutHeight / height;
				height = layoutHeight;
			}
		}
		return new int[] { width, height };
	}
}

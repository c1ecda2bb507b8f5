package com.valsaro.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.valsaro.player.BasePlayer;
import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.widget.RtmpTextureView;

/**
 * 搜狐播放器的渲染视图(TextureView)。视频适配窗口大小、测量与居中沿用RtmpTextureView
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SohuTextureView extends RtmpTextureView implements SohuDisPlayView {
	private static final String TAG = "SohuTextureView";

	private boolean mNeedClip = false;

	public SohuTextureView(Context context) {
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
			int[] size = SystemVideoView.clipSize(mMeasuredWidth, mMeasuredHeight, mLayoutWidth, mLayoutHeight);
			mMeasuredWidth = size[0];
			mMeasuredHeight = size[1];
		}
	}
}

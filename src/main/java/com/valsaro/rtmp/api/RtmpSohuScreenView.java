/*
 * A RelativeLayout that hosts the player's texture view: each time the player builds a new view,
 * onRtmpBuild replaces every child with it, centred and filling the layout. It then keeps that
 * view and pushes later size changes to it instead of to the parent class.
 */
package com.valsaro.rtmp.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.player.RtmpSohuPlayer;
import com.valsaro.rtmp.widget.RtmpTextureView;

public class RtmpSohuScreenView extends RelativeLayout implements RtmpSohuPlayer.OnRtmpVideoViewBuildListener {
	private static final String TAG = RtmpSohuScreenView.class.getSimpleName();
	private RtmpTextureView mCurrentVideoView = null;

	public RtmpSohuScreenView(Context context) {
		super(context);
		addValsaRoView();
	}

	public RtmpSohuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addValsaRoView();
	}

	public RtmpSohuScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addValsaRoView();
	}

	public void setRtmpValsaRoBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}

	@SuppressWarnings("deprecation")
	public void setRtmpValsaRoBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	/**
	 * @param color
	 *            背景颜色
	 */
	public void setRtmpValsaRoBackgroundColor(int color) {
		super.setBackgroundColor(color); // 添加一个纯色的背景
	}

	private void addValsaRoView() {

	}

	@Override
	public void onRtmpBuild(RtmpTextureView videoView) {
		LogManager.d(TAG, "getChildCount 1 = " + getChildCount());
		removeAllViews();
		LogManager.d(TAG, "getChildCount 2 = " + getChildCount());
		// Every earlier child is removed first, so at most one video view is shown.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(videoView, params);
		LogManager.d(TAG, "getChildCount 3 = " + getChildCount());
		if (videoView != null) {
			// Before the first layout, getWidth and getHeight can still be 0. onSizeChanged later
			// passes the real size to the stored view.
			videoView.setLayoutSize(RtmpSohuScreenView.this.getWidth(), RtmpSohuScreenView.this.getHeight());
		}
		mCurrentVideoView = videoView;
	}

	@Override
	public void onReMoveAll() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Once a video view is stored, new sizes go to it and the parent's onSizeChanged is not
		// called.
		if (mCurrentVideoView != null) {
			mCurrentVideoView.setLayoutSize(w, h);
		} else {
			super.onSizeChanged(w, h, oldw, oldh);
		}

	}

}

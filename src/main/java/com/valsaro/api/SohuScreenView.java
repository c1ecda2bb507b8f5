/*
 * A RelativeLayout that hosts one video render view at a time. Each constructor builds a
 * SystemVideoView, installs it through onBuild and hides it. onBuild is also reachable as
 * PlayEvent's view-build callback and replaces any existing child with the given view.
 * onSizeChanged keeps that view informed of this layout's size and the clip flag. A surface
 * callback records the render view's dimensions in SohuScreenChange once its surface is created.
 */
package com.valsaro.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.widget.SohuDisPlayView;
import com.valsaro.player.widget.SohuScreenChange;
import com.valsaro.player.widget.SohuVrView;
import com.valsaro.player.widget.SystemVideoView;

/**
 * <p>
 * 简介：视频播放窗口,承载视频渲染视图
 * </p>
 */
public final class SohuScreenView extends RelativeLayout implements PlayEvent.OnVideoViewBuildListener {
	
	private static final String TAG = "SohuScreenView"; 
	
	private SohuDisPlayView mCurrentVideoView = null;  // 视频渲染视图
	/**
	 * Read only when onBuild or onSizeChanged passes a size to the render view, so a change takes
	 * effect at the next build or resize.
	 */
	private boolean mNeedClip = false;
	/**
	 * <p>根据上下文生成一个视频窗口</p>
	 * @param context Context
	 */
	public SohuScreenView(Context context) {
		super(context);
		addValsaRoView();
	}
	
	/**
	 * <p>根据上下文和属性集合生成一个视频窗口</p>
	 * @param context Context
	 * @param attrs 窗口的属性集合 AttributeSet
	 */
	public SohuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addValsaRoView();
	}

	/**
     * <p>根据上下文和属性集合生成一个视频窗口</p>
	 * @param context Context
	 * @param attrs 窗口的属性集合 AttributeSet
	 * @param defStyle  窗口的style值设置
	 */
	public SohuScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addValsaRoView();
	}
	
	/**
	 * 设置背景,由于使用的是SurfaceView做为基础播放视图,所以调用此函数设置背景
	 * <p>id应该放到drawable下面,例如:setValsaRoBackgroundResource(R.drawable.player_backgroud)</p>
	 * @param resid ID
	 */
	public void setValsaRoBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}
	
	/**
	 * 设置背景,由于使用的是SurfaceView做为基础播放视图,所以调用此函数设置背景
	 * @param background Drawable
	 */
	public void setValsaRoBackgroundDrawable(Drawable background){
		super.setBackgroundDrawable(background);
	}
	
	/**
	 * 设置背景,由于使用的是SurfaceView做为基础播放视图,所以调用此函数设置背景
	 * @param color
	 */
	public void setValsaRoBackgroundColor(int color){
		super.setBackgroundColor(color);
	}
	
	/**
	 * <p>设置渲染视图布局时是否需要剪切</p>
	 * @param needClip
	 */
	public void setNeedClip(boolean needClip) {
		mNeedClip = needClip;
	}
	
	/**
	 * <p>添加播放器视图</p>
	 */
	private void addValsaRoView() {
		Log.d(TAG, "addSohuVideoView()~~");
		final SystemVideoView view = new SystemVideoView(getContext());
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Note the argument order: height first, then width.
				SohuScreenChange.getInstance().setmScreen(view.getHeight(), view.getWidth());
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				
			}
		});
		onBuild(view);
		// Hidden right after it is installed, so the initial render view does not show.
		view.setVisibility(View.GONE);
	}
	
	@Override
	public void onBuild(SohuDisPlayView sohuDisPlayView) {
		LogManager.d(TAG, "onBuild, SohuDisPlayView");
		// Clearing the children first means a second build replaces the previous render view
		// instead of stacking on it.
		removeAllViews();
		LayoutParams lp = null;
		// VR views fill the layout and all other views get a 1x1 layout; both are centered by the
		// rule below.
		if (sohuDisPlayView instanceof SohuVrView) {
			LogManager.d(TAG, "onBuild, sohuDisPlayView instanceof SohuVrView");
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			LogManager.d(TAG, "onBuild, sohuDisPlayView not instanceof SohuVrView!");
			//渲染视图大小设为1x1
			lp = new LayoutParams(1, 1);
		}
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (sohuDisPlayView != null) {
			// During a constructor call this layout has not been measured yet, so getWidth and
			// getHeight are 0 here; onSizeChanged later forwards the real size.
			sohuDisPlayView.setLayoutSize(this.getWidth(), this.getHeight(), mNeedClip);
		}
		View view = (View) sohuDisPlayView;
		this.addView(view, lp);
		mCurrentVideoView = sohuDisPlayView;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		LogManager.d(TAG, "onSizeChanged, w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
		// Once a render view exists it receives the new size and clip flag, and the superclass
		// handler runs only when there is none. For example, a resize from 0x0 to 1080x608 calls
		// setLayoutSize(1080, 608, mNeedClip).
		if (mCurrentVideoView != null) {
			mCurrentVideoView.setLayoutSize(w, h, mNeedClip);
		}else{
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}
}

/*
 * TextureView that sizes itself to show video at its source aspect ratio and centers itself inside
 * a layout box. The player's size callback stores the video dimensions and setLayoutSize stores
 * the box; both, like onSizeChanged, call updateDisplayParams. That method computes the fitted
 * size into mMeasuredWidth/Height and requests layout. onMeasure then reports that size and
 * onLayout centers the view, while before a size is known the view behaves as a plain TextureView.
 */
package com.valsaro.rtmp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.player.RtmpSohuPlayer;

@TargetApi(14)
public class RtmpTextureView extends TextureView implements RtmpSohuPlayer.OnRtmpVideoSizeChangedListener{

	private final static String TAG ="RtmpTextureView";
	
	private double screenAspectRatio;
	
    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    
    private double mVideoAspectRatio = 0;
    
    protected int mMeasuredWidth = 0;
    protected int mMeasuredHeight = 0;
    
    protected int mLayoutWidth = 0;
    protected int mLayoutHeight = 0;

	
	public RtmpTextureView(Context context) {
		super(context);
	}

	public RtmpTextureView(Context context, AttributeSet attrs) {
		 super(context, attrs);
	}

	public RtmpTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
        // A zero measured size means no fit has been computed yet, so normal measurement applies.
        if (mMeasuredWidth > 0 && mMeasuredHeight > 0) {
            setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        
		// Centering needs a changed layout and a fitted size no larger than the box. Example: a
		// 720x1280 box with a 720x360 fit gives top (1280-360)/2 = 460 and bottom 820.
		if (changed && (mLayoutWidth > 0) && (mLayoutHeight > 0) && (mMeasuredWidth > 0) && (mMeasuredHeight > 0) && (mLayoutWidth >= mMeasuredWidth) && (mLayoutHeight >= mMeasuredHeight)) {
            // center the view
            int newLeft = (mLayoutWidth - mMeasuredWidth) / 2;
            int newTop = (mLayoutHeight - mMeasuredHeight) / 2;
            layout(newLeft, newTop, mLayoutWidth-newLeft, mLayoutHeight-newTop);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		 updateDisplayParams();
	}
	
    
    public final void setLayoutSize(int width, int height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
        
        updateDisplayParams();
    }
    
	
	@Override
	public void onRtmpVideoSizeChanged(RtmpSohuPlayer player, int width, int height) {
		LogManager.d(TAG, "onRtmpVideoSizeChanged, width:" + width + ", height:" + height);
		
		// The size arguments are only logged; the dimensions are read back from the player.
		mVideoWidth = player.getVideoWidth();
		mVideoHeight = player.getVideoHeight();
		
		updateDisplayParams();
	}
	
    protected void updateDisplayParams() {
        // Nothing happens until the player reports a nonzero size, so the integer divisions by
        // video width and height never see zero.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mVideoAspectRatio = 1.0 * mVideoWidth / mVideoHeight;
            updateLogicVideoSize();
        }
    }
	
	
	private boolean updateLogicVideoSize(){
		LogManager.d(TAG,"updateLogicVideoSize mLayoutWidth: " + mLayoutWidth + ", mLayoutHeight: " + mLayoutHeight + ",screenAspectRatio: " +screenAspectRatio);
		screenAspectRatio = 1.0 * mLayoutWidth / mLayoutHeight;
		//计算逻辑窗口大小
		int tempLogicVideoWidth = mLayoutWidth;
		int tempLogicVideoHeight = mLayoutHeight;
		
		// The cross-multiplied comparison detects equal aspect ratios without rounding; otherwise
		// the side that would overflow the box is scaled. Example: a 720x1280 box and 1280x640
		// video give a narrower box, so the height becomes 640*720/1280 = 360.
		if(mVideoWidth * tempLogicVideoHeight == mVideoHeight * tempLogicVideoWidth){
			tempLogicVideoHeight = mVideoHeight * tempLogicVideoWidth / mVideoWidth;
		}else if(screenAspectRatio > mVideoAspectRatio){//屏幕更宽
			tempLogicVideoWidth = mVideoWidth * tempLogicVideoHeight / mVideoHeight;
		}else{
			tempLogicVideoHeight = mVideoHeight * tempLogicVideoWidth / mVideoWidth;
		}
		
		boolean changed = false;
		//设置逻辑窗口大小 
		if((tempLogicVideoWidth != mMeasuredWidth) || (tempLogicVideoHeight != mMeasuredHeight)){
			changed = true;
			// When the box and video ratios differ by less than 0.03, the view fills the whole box
			// instead, so slight stretching replaces thin bars; a 1920x1080 box (1.778) with 1.75
			// video fills fully.
			if(Math.abs(screenAspectRatio - mVideoAspectRatio) < 0.03){
				LogManager.d(TAG,"abs < 0.03");
				
				mMeasuredWidth = mLayoutWidth;
				mMeasuredHeight = mLayoutHeight;
				
			}else{
				LogManager.d(TAG,"abs >= 0.03");
				mMeasuredWidth = tempLogicVideoWidth;
				mMeasuredHeight = tempLogicVideoHeight;
			}
		}
		LogManager.d(TAG,"videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight + 
				", mMeasuredWidth:" + mMeasuredWidth + ", mMeasuredHeight:" + mMeasuredHeight + 
				", targetVideoWidth:" + tempLogicVideoWidth + ", targetVideoHeight:" + tempLogicVideoHeight);
		// requestLayout is issued whether or not the fitted size changed.
		requestLayout();
		return changed;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

	
}

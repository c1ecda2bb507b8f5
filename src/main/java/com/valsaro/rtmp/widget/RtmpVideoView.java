/*
 * Abstract SurfaceView that takes its measured size from a precomputed fit and centers itself
 * inside a layout box. Subclasses implement updateDisplayParams to fill mMeasuredWidth/Height from
 * the box and video sizes, and it is called from setLayoutSize and onSizeChanged. onMeasure uses
 * that size once both values are positive, and onLayout then places the view centered in the box.
 */
package com.valsaro.rtmp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class RtmpVideoView extends SurfaceView {
    
    
    protected SurfaceHolder mSurfaceHolder;
    
    protected int mMeasuredWidth = 0;
    protected int mMeasuredHeight = 0;
    
    protected int mLayoutWidth = 0;
    protected int mLayoutHeight = 0;
    
    public RtmpVideoView(Context context) {
        super(context);
    };
    
    public RtmpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    };
    
    public RtmpVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    };
    
    /**
     * The caller supplies the box the video must fit; if either side is zero, onLayout never
     * centers.
     */
    public final void setLayoutSize(int width, int height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
        
        updateDisplayParams();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayParams();
    }
    
    protected abstract void updateDisplayParams();
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero values mean no fit exists yet, so the SurfaceView's own measurement is kept.
        if (mMeasuredWidth > 0 && mMeasuredHeight > 0) {
            setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Centering runs only on a changed layout with a computed size no larger than the box;
        // otherwise the default layout is kept. Example: a 1920x1080 box with a 1440x1080 fit
        // gives left 240, top 0, right 1680, bottom 1080.
        if (changed && (mLayoutWidth > 0) && (mLayoutHeight > 0) && (mMeasuredWidth > 0) && (mMeasuredHeight > 0) && (mLayoutWidth >= mMeasuredWidth) && (mLayoutHeight >= mMeasuredHeight)) {
            // center the view
            int newLeft = (mLayoutWidth - mMeasuredWidth) / 2;
            int newTop = (mLayoutHeight - mMeasuredHeight) / 2;
            layout(newLeft, newTop, mLayoutWidth-newLeft, mLayoutHeight-newTop);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

}

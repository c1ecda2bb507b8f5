package com.qf56.qfvr.sdk.rajawali;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 显示CardboardHeadTrackRenderer的GLSurfaceView。子类先setRenderer再setSurfaceRenderer，
 * onResume/onPause同时开始/停止头部跟踪，宿主Activity需要调用它们。
 */
public class RajawaliCardboardView extends GLSurfaceView {

    private CardboardHeadTrackRenderer mRenderer;

    public RajawaliCardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 只记下渲染器；setRenderer已由子类调用，不能再调一次
     */
    public void setSurfaceRenderer(CardboardHeadTrackRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    public void onResume() {
        super.onResume();
        mRenderer.resumeTracking();
    }

    @Override
    public void onPause() {
        mRenderer.pauseTracking();
        super.onPause();
    }
}

package com.qf56.qfvr.sdk.Interface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染器GL surface创建和改变的回调
 */
public interface RenderSurfaceListener {
    void onRenderSurfaceCreate(GL10 gl, EGLConfig config);

    void onRenderonSurfaceChanged(GL10 gl, int width, int height);
}

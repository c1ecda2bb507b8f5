/*
 * Each frame reads the latest head pose from a Cardboard HeadTracker into a reused 16-float
 * buffer, runs it through a matrix and hands it to applyHeadView, which loads it into
 * cameraMatrix. The directRender flag picks both where that pose is applied and which of two
 * render calls draws the frame. Tracking starts in resumeTracking and stops in pauseTracking or
 * d(). Surface creation and size changes reach an optional RenderSurfaceListener once the
 * superclass has handled them.
 */
package com.qf56.qfvr.sdk.rajawali;

import android.content.Context;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.qf56.qfvr.sdk.Interface.RenderSurfaceListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.e.b;
import org.rajawali3d.h.d;

/**
 * 从 HeadTracker 获取头部姿态来驱动相机的渲染器
 */
public class CardboardHeadTrackRenderer extends d {

    /**
     * Holds the elapsed time of the frame just drawn; it is set only after the render call
     * returns.
     */
    protected double lastFrameTime;
    protected b headViewMatrix = new b();
    protected org.rajawali3d.e.d cameraMatrix = new org.rajawali3d.e.d();
    /**
     * Buffer for the 4x4 head-view matrix; getLastHeadView overwrites all 16 values at offset 0 on
     * every frame.
     */
    protected float[] headViewValues;
    private b headTrackMatrix = new b();
    private HeadTracker headTracker;
    private boolean directRender;
    private RenderSurfaceListener surfaceListener;

    public CardboardHeadTrackRenderer(Context context) {
        this(context, 0.06);
    }

    public CardboardHeadTrackRenderer(Context context, double zFar) {
        super(context, zFar);
        headTracker = HeadTracker.createFromContext(context);
        headViewValues = new float[16];
    }


    /**
     * The pose is applied before either render path runs, so each frame is drawn with the head
     * orientation read in that same call.
     */
    @Override
    protected void a(double ellapsedTime) {

        headTracker.getLastHeadView(headViewValues, 0);
        headTrackMatrix.a(headViewValues);
        headTrackMatrix.b();
        applyHeadView(headTrackMatrix.e());

        // With directRender true the superclass version of a draws the frame; with false, b draws
        // it instead.
        if (directRender) {
            super.a(ellapsedTime);
        } else {
            b(ellapsedTime);
        }

        lastFrameTime = ellapsedTime;

    }

    public void setSurfaceListener(RenderSurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public void setDirectRender(boolean directRender) {
        this.directRender = directRender;
    }

    /**
     * Callers may pass any 16-value matrix here. The result goes to a different target depending
     * on directRender, so flipping that flag redirects the pose from the next call on.
     */
    public void applyHeadView(float[] headView) {
        headViewMatrix.a(headView);
        cameraMatrix.a(headViewMatrix);

        if (isDirectRender()) {
            a(cameraMatrix);
        } else {
            m().b(cameraMatrix);
        }
    }

    /**
     * Sets the stereo cameras' orientation, as applyHeadView's direct-render branch does.
     */
    public void applyDirectRotation(org.rajawali3d.e.d rotation) {
        a(rotation);
    }

    public boolean isDirectRender() {
        return directRender;
    }

    /**
     * When C is set, k().c() and p() run before the tracker restarts; otherwise only the tracker
     * starts.
     */
    public void resumeTracking() {
        if (C) {
            k().c();
            p();
        }
        headTracker.startTracking();

    }

    public void pauseTracking() {
        q();
        headTracker.stopTracking();
    }

    @Override
    public void d() {
        super.d();
        // Head tracking stops after the superclass's d() has run.
        headTracker.stopTracking();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // The listener is optional and sees the new width and height only after the superclass has
        // handled them.
        if (surfaceListener != null)
            surfaceListener.onRenderonSurfaceChanged(gl, width, height);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        if (surfaceListener != null) {
            surfaceListener.onRenderSurfaceCreate(gl, config);

        }
    }
}

/*
 * Shows a picture through a PictureRenderer and drives it from touch and VR mode changes. Drags
 * become renderer rotation except in GYROSCOPE mode. setVRMode moves the renderer between single
 * 360, double 360 and flat states by toggling direct render and switching sphere or flat geometry.
 * When the surface is destroyed, the current mode is saved and the view drops back to single 360.
 * On the next surface size change, a delayed task restores the saved mode.
 */
package com.qf56.qfvr.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.qf56.qfvr.sdk.Interface.RenderSurfaceListener;
import com.qf56.qfvr.sdk.input.ControlMode;
import com.qf56.qfvr.sdk.input.PictureRenderer;
import com.qf56.qfvr.sdk.rajawali.RajawaliCardboardView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VRImageView extends RajawaliCardboardView {

    private PictureRenderer mRender;
    private GestureDetector mDetector;
    /**
     * Mode last applied by setVRMode; every transition in setVRMode is chosen by comparing against
     * this value.
     */
    private VRPlayerMode mCurrentPlayMode;
    /**
     * Mode to restore once the surface comes back; null means no restore is pending.
     */
    private VRPlayerMode mTempPlayMode;


    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false in GYROSCOPE mode lets onTouchEvent pass the down event to the
            // superclass instead of consuming it.
            return mRender.getMode() != ControlMode.GYROSCOPE;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mRender.getMode() != ControlMode.GYROSCOPE) {
                // Distances follow GestureDetector's sign rule, previous position minus current,
                // and are passed on unchanged.
                mRender.onTouchDrag(distanceX, distanceY);
            } else {
                return false;
            }
            return true;
        }
    }

    public VRImageView(Context context) {
        this(context, null);
    }

    public VRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private RenderSurfaceListener mRenderSurfaceListener = new RenderSurfaceListener() {

        @Override
        public void onRenderSurfaceCreate(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onRenderonSurfaceChanged(GL10 gl, int width, int height) {
            // Posted to the view's message queue with a 500 ms delay. Example: the surface is
            // destroyed in VRDouble360Mode, so renderReset saves Double and switches to Single.
            // When this task runs, Double differs from Single, so setVRMode(Double) turns direct
            // render back on. The pending mode is cleared either way.
            VRImageView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTempPlayMode != null && mTempPlayMode != mCurrentPlayMode) {
                        setVRMode(mTempPlayMode);
                    }
                    mTempPlayMode = null;
                }
            },500);

        }
    };

    /**
     * The EGL version is set before setRenderer, as GLSurfaceView requires, and the listener is
     * attached before the renderer is installed. The starting mode is single 360, which is the
     * state setVRMode's first transition compares against.
     */
    private void init(Context context) {
        setEGLContextClientVersion(2);
        setKeepScreenOn(true);
        mRender = new PictureRenderer(context);
        mRender.setSurfaceListener(mRenderSurfaceListener);
        setRenderer(mRender);
        setSurfaceRenderer(mRender);
        mRender.setMode(ControlMode.MIX);
        mDetector = new GestureDetector(new GestureListener());
        mCurrentPlayMode = VRPlayerMode.VRSingle360Mode;
    }

    /**
     * The current mode must be saved before setVRMode overwrites it. Dropping to single 360 turns
     * direct render off and restores the sphere before the renderer is destroyed.
     */
    private void renderReset() {
        mTempPlayMode = mCurrentPlayMode;
        setVRMode(VRPlayerMode.VRSingle360Mode);
        mRender.onDestroy();
    }

    public ControlMode getHeadTrackModel() {
        return mRender.getMode();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events the detector does not consume fall through to the superclass.
        return mDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
    }

    /**
     * 位置校准
     */
    public void positionRefix(boolean calibrate) {
        mRender.setSensorActive(calibrate);
    }

    public void setHeadTrackModel(ControlMode mode) {
        mRender.setMode(mode);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (mRender != null) {
            mRender.setPicture(bitmap);
        }
    }

    public void setImageResource(int resId) {
        if (mRender != null) {
            mRender.setPictureResource(resId);
        }
    }

    /**
     * Equal modes return at once. Double 360 coming from single only turns on direct render;
     * coming from flat it first switches to the sphere. Single 360 coming from double turns direct
     * render off; otherwise it switches to the sphere. Flat coming from single only switches
     * geometry; otherwise it also turns direct render off. If the current mode is null, or the
     * mode matches none of these, the value is recorded without touching the renderer.
     */
    public void setVRMode(VRPlayerMode mode) {
        if (mCurrentPlayMode != null) {
            if (mode == mCurrentPlayMode) {
                return;
            } else if (mode == VRPlayerMode.VRDouble360Mode) {
                if (mCurrentPlayMode == VRPlayerMode.VRSingle360Mode) {
                    mRender.setDirectRender(true);
                } else {
                    mRender.switchToSphere();
                    mRender.setDirectRender(true);
                }
            } else if (mode == VRPlayerMode.VRSingle360Mode) {
                if (mCurrentPlayMode == VRPlayerMode.VRDouble360Mode) {
                    mRender.setDirectRender(false);
                } else {
                    mRender.switchToSphere();
                }

            } else if (mode == VRPlayerMode.VRNomalMode) {
                if (mCurrentPlayMode == VRPlayerMode.VRSingle360Mode) {
                    mRender.switchToFlat();
                } else {
                    mRender.setDirectRender(false);
                    mRender.switchToFlat();
                }
            }
        }
        mCurrentPlayMode = mode;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The renderer is reset before the superclass handles the destroyed surface.
        renderReset();
        super.surfaceDestroyed(holder);
    }

}

/*
 * Plays VR video through a VideoRenderer. The renderer hands back the video Surface, which is
 * stored and passed to the media player when that player is a VrPlayer. Touch goes to a
 * GestureDetector that turns drags into renderer rotation outside GYROSCOPE mode and forwards
 * single and double taps to an optional client listener. Touch handling can be switched off
 * entirely. VR mode changes toggle direct render and sphere or flat geometry. On surface
 * destruction the current mode is saved, the view resets to single 360 and the stored Surface is
 * cleared. A task posted after the next surface size change restores the saved mode.
 */
package com.qf56.qfvr.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.qf56.qfvr.sdk.Interface.RenderSurfaceListener;
import com.qf56.qfvr.sdk.Interface.VRSurfaceListener;
import com.qf56.qfvr.sdk.input.ControlMode;
import com.qf56.qfvr.sdk.input.VideoRenderer;
import com.qf56.qfvr.sdk.media.IPlayer;
import com.qf56.qfvr.sdk.media.VrPlayer;
import com.qf56.qfvr.sdk.rajawali.RajawaliCardboardView;
import com.qf56.qfvr.sdk.utils.LogManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * VR视频播放GLSurfaceview
 */
public class VRVideoSurfaceView extends RajawaliCardboardView {
    private VideoRenderer mRender;
    private GestureDetector mDetector;
    private VRPlayerMode mCurrentPlayMode;
    /**
     * Latest Surface supplied by the renderer; null until then and again after renderReset.
     */
    private Surface mSurface;
    private IPlayer mMediaPlayer;
    private GestureDetector.SimpleOnGestureListener mGestureListener;

    /**
     * Mode to restore after the surface is recreated; null when nothing is pending.
     */
    private VRPlayerMode mTempPlayMode;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps go to the client's listener when one is set; otherwise the base class default
            // result is used.
            return mGestureListener != null ? mGestureListener.onSingleTapConfirmed(e) : super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mGestureListener != null ? mGestureListener.onDoubleTap(e) : super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false in GYROSCOPE mode leaves the down event to the superclass.
            return mRender.getMode() != ControlMode.GYROSCOPE;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mRender.getMode() != ControlMode.GYROSCOPE) {
                mRender.onTouchDrag(distanceX, distanceY);
            } else {
                return false;
            }
            return true;
        }
    }

    private VRSurfaceListener mVRSurfaceListener = new VRSurfaceListener() {

        @Override
        public void setSurface(Surface surface) {
            mSurface = surface;
            // Only a VrPlayer receives the Surface here. For any other IPlayer, or none, the
            // Surface is just stored and can be read through getSurface().
            if (mMediaPlayer != null && mMediaPlayer instanceof VrPlayer) {
                LogManager.i("VRVideoSurfaceView, setSurface mMediaPlayer is not null, player setSurface");
                ((VrPlayer) mMediaPlayer).setSurface(surface);
            } else {
                LogManager.i("VRVideoSurfaceView, setSurface mMediaPlayer is null");
            }
        }
    };

    private RenderSurfaceListener mRenderSurfaceListener = new RenderSurfaceListener() {

        @Override
        public void onRenderSurfaceCreate(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onRenderonSurfaceChanged(GL10 gl, int width, int height) {
            // Runs 500 ms later on the view's queue. If the surface was destroyed in VRNomalMode,
            // renderReset saved Normal and went to Single; here Normal differs from Single, so
            // setVRMode(Normal) switches back to flat geometry. The pending mode is then cleared.
            VRVideoSurfaceView.this.postDelayed(new Runnable() {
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

    public VRVideoSurfaceView(Context context) {
        this(context, null);
    }

    public VRVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogManager.e("GLSurfaceView, surfaceChanged");
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogManager.e("GLSurfaceView, surfaceCreated");
        super.surfaceCreated(holder);

    }

    /**
     * The EGL version is set before setRenderer. Both listeners are attached before the renderer
     * is installed: one receives the video Surface, the other receives GL surface events.
     */
    private void init(Context context) {
        setEGLContextClientVersion(2);
        setKeepScreenOn(true);
        mRender = new VideoRenderer(context);
        mRender.setSurfaceListener(mVRSurfaceListener);
        mRender.setSurfaceListener(mRenderSurfaceListener);
        setRenderer(mRender);
        setSurfaceRenderer(mRender);
        mRender.setMode(ControlMode.MIX);
        mCurrentPlayMode = VRPlayerMode.VRSingle360Mode;
        mDetector = new GestureDetector(new GestureListener());
    }

    /**
     * The mode is saved before setVRMode overwrites it. mSurface is cleared so getSurface returns
     * null until the renderer supplies a new Surface through setSurface.
     */
    private void renderReset() {
        mTempPlayMode = mCurrentPlayMode;
        setVRMode(VRPlayerMode.VRSingle360Mode);
        mRender.onDestroy();
        mSurface = null;
    }

    public ControlMode getHeadTrackModel() {
        return mRender.getMode();
    }

    public Surface getSurface() {
        return mSurface;
    }

    public boolean getTouchEnable() {
        return mRender.isEnabled();
    }

    public VRPlayerMode getmCurrentPlayMode() {
        return mCurrentPlayMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While touch is disabled the detector is skipped, so neither drags nor tap forwarding
        // happen.
        if (!mRender.isEnabled()) {
            return super.onTouchEvent(event);
        }

        // Events the detector leaves unconsumed fall through to the superclass.
        return mDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
    }

    /**
     * 位置校准
     */
    public void positionRefix(boolean calibrate) {
        mRender.setSensorActive(calibrate);
    }

    /**
     * Adds the callback to the holder; it is called alongside this view's own surface callbacks.
     */
    public void setCallback(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        mGestureListener = listener;
    }

    public void setHeadTrackModel(ControlMode mode) {
        mRender.setMode(mode);
    }

    /**
     * If set after the renderer has already delivered a Surface, the player is not given it here
     * and must read it through getSurface().
     */
    public void setMediaPlayer(IPlayer player) {
        mMediaPlayer = player;
    }

    public void setTouchEnable(boolean enable) {
        mRender.setEnabled(enable);
    }

    /**
     * Equal modes return at once. Going to double 360 always turns on direct render, switching to
     * the sphere first unless coming from single. Going to single 360 turns direct render off when
     * coming from double, and otherwise switches to the sphere. Going to flat switches geometry,
     * also turning direct render off unless coming from single. A null current mode is just
     * replaced.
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
        LogManager.e("GLSurfaceView, surfaceDestroyed");
        // The reset, including clearing mSurface, runs before the superclass handles the destroyed
        // surface.
        renderReset();
        super.surfaceDestroyed(holder);
    }

}

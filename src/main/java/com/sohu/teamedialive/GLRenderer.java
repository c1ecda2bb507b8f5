/*
 * Renders camera frames from an external OES texture through a GLSurfaceView. The constructor
 * creates the texture and a SurfaceTexture bound to it. onSurfaceCreated registers a
 * frame-available listener that asks TeaMediaCamera to render, and it builds the Preview. Each
 * onDrawFrame then latches the newest image, reads its transform matrix, and passes both to
 * Preview.draw with an identity MVP matrix. setPreviewSize should run before onSurfaceCreated so
 * the Preview is built with real dimensions; later calls forward the size to the existing Preview.
 * adjustImageRotation and changePreview call mPreview directly, so they assume onSurfaceCreated
 * has already run.
 */
package com.sohu.teamedialive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "TeaMediaGLRenderer";


    private SurfaceTexture mSurfaceTexture;
    protected boolean mDebugFace = false;
    protected boolean mIsFrontCamera = true;
    protected Handler mHandler;

    /**
     * 屏幕横竖向
     */
    protected int mScreenOrientation;
    private Context mContext;

    private int mPreviewWidth;
    private int mPreviewHeight;


    /**
     * Texture transform refreshed from the SurfaceTexture on every frame; it is passed to
     * Preview.draw alongside the texture id.
     */
    private final float[] mStMatrix = new float[16];
    /**
     * Vertex transform handed to Preview through setMatrix; it is reset to identity at surface
     * creation, on surface change and before each draw.
     */
    private final float[] mMvpMatrix = new float[16];

    private Preview mPreview;

    private int mTextureId = 100;

    /**
     * The GL calls here need a GL context current on the calling thread. The texture uses
     * clamp-to-edge wrapping and nearest filtering. The SurfaceTexture built on it is what
     * getTexture hands out for a frame producer to write into.
     */
    public GLRenderer(Context context) {
        mContext = context;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

        mTextureId = textures[0];

        mSurfaceTexture = new SurfaceTexture(mTextureId);
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }


    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        // updateTexImage must precede getTransformMatrix so the matrix describes the frame just
        // latched; both must run on the thread that owns the GL context.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mStMatrix);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The current preview size is passed to Preview on every frame, so a size stored by
        // setPreviewSize reaches the drawing code on the next draw.
        mPreview.resetTextureData(mPreviewWidth, mPreviewHeight);
        if (Build.MODEL.equals("Nexus 5X")) {
            int cameraType = TeaMediaCamera.getInstance().getCameraPosition() - 1;
            if (cameraType == 0) {
                Matrix.rotateM(mMvpMatrix, 0, -180.0f, 0.0f, 0.0f, 1.0f);
            }
        }
        Matrix.setIdentityM(mMvpMatrix, 0);
        mPreview.setMatrix(mMvpMatrix, 0);
        mPreview.draw(mTextureId, mStMatrix);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport covers the whole surface. The null check covers a Preview that has not been
        // built yet.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Matrix.setIdentityM(mMvpMatrix, 0);
        if (mPreview != null) {
            mPreview.setMatrix(mMvpMatrix, 0);
        }
    }


    /**
     * Fits the preview into the surface while keeping its aspect ratio and centring it. For
     * example, a 1920x1080 preview on a 1080x2340 portrait surface gives ratio 1.777 and output
     * 1080x1920, with a y offset of (2340-1920)/2 = 210. The same preview on a 2340x1080 landscape
     * surface gives a 1920-wide output with an x offset of 210.
     */
    private void adjustViewPort(int surfaceWidth, int surfaceHeight) {
        float aspectRatio = mPreviewWidth / (float) mPreviewHeight;
        float outputWidth = 0;
        float outputHeight = 0;
        if (surfaceWidth < surfaceHeight) {
            outputWidth = surfaceWidth;
            outputHeight = outputWidth * aspectRatio;
            GLES20.glViewport(0, (int) ((surfaceHeight - outputHeight) / 2.0f), (int) outputWidth, (int) outputHeight);
        } else {
            outputHeight = surfaceHeight;
            outputWidth = outputHeight * aspectRatio;
            GLES20.glViewport((int) ((surfaceWidth - outputWidth) / 2.0f), 0, (int) outputWidth, (int) outputHeight);
        }
        Log.e(TAG, "setOutputSize: outputWidth:" + outputWidth + " outputHeight:" + outputHeight);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.e(TAG, "onSurfaceCreated");

        GLES20.glClearColor(0, 0, 0, 1);

        Matrix.setIdentityM(mMvpMatrix, 0);

        // Each new frame requests a render, so drawing follows frame arrival.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                TeaMediaCamera.getInstance().requestRender();
            }
        });

        // Built with whatever size setPreviewSize has stored, which is zero if it has not been
        // called yet.
        mPreview = new Preview(mPreviewWidth, mPreviewHeight);
        mPreview.setMatrix(mMvpMatrix, 0);
    }

    public void initEngine(Context context) {
        mContext = context;
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        mHandler = new Handler();
    }


    public void adjustImageRotation(final int rotation) {
        mPreview.adjustImageRotation(rotation);
    }

    public void setPreviewSize(int width, int height) {
        // The size is kept for building the Preview in onSurfaceCreated, and it is forwarded at
        // once when a Preview already exists.
        mPreviewWidth = width;
        mPreviewHeight = height;

        if (mPreview != null) {
            mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);
        }
    }

    public void setIsFront(boolean isFront) {
        mIsFrontCamera = isFront;
    }

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    public interface RenderListener {
        void onReady(SurfaceTexture surfaceTexture);
    }

    private RenderListener mListener;

    public RenderListener getRenderListener() {
        return mListener;
    }

    public Preview getPreview() {
        return mPreview;
    }

    public void setRenderListener(RenderListener listener) {
        this.mListener = listener;
    }


    /**
     * Frees the Preview first, then the SurfaceTexture, then the GL texture. Deleting the texture
     * needs the GL context current on this thread.
     */
    public void onDestroy() {
        if (mPreview != null) {
            mPreview.onDestroy();
        }
        mSurfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
    }


    public void changePreview() {
        mPreview.changePreview();
    }

}

/*
 * Drives one Android camera for live capture. It opens the camera facing the requested way and
 * configures it. Frames go to an OpenGL renderer texture for display, while a buffered preview
 * callback converts, optionally scales and smooths, paces and forwards YUV frames to native code
 * or a media thread. init must succeed before start, and start before frames flow; frames reach
 * the encoder only between setRecord and setSave, and stop and release tear the camera down. The
 * callback shares the camera, the chosen size vsize, a ten-slot ring of output arrays and the
 * pacing counters with the control methods; standalone YUV layout and rotation helpers sit
 * alongside.
 */
package com.sohu.teamedialive;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also a Handler.Callback, so a Handler built with this object can reopen the camera from a
 * message with the stored size and position.
 */
public class TeaMediaCamera implements Handler.Callback {
    /**
     * Lazily created by getInstance; the public constructor still allows separate instances that
     * share none of this state.
     */
    private static TeaMediaCamera instance = null;
    static int x = 0;
    private Camera camera = null;
    private final String TAG = "TeaMediaCamera";
    public final int BACK_CAMERA = 0;
    public final int FRONT_CAMERA = 1;
    /**
     * Value dropPreviewTimesBase falls back to whenever the measured preview rate does not exceed
     * the encode rate.
     */
    public final int DROP_PREVIEW_DEFAULT_TIMES_BASE = 10000;
    private int pic_width = 0;
    private int pic_height = 0;
    /**
     * Preview frames at least this wide go through ScaleYV12 into viewBuffer instead of being used
     * at preview size.
     */
    private int max_width = 2000;
    /**
     * Preview size chosen on the first full configuration; a reopen while isSetParameters is still
     * true reuses it for both picture and preview size.
     */
    private Camera.Size vsize = null;// 相机属性
    private SurfaceView mSurfaceview = null;// SurfaceView,用于处理显示
    private GLSurfaceView mGLSurfaceView = null;
    private GLRenderer mRenderer;
    private int vcolor = 0;
    /**
     * Subtracted from a microsecond wall-clock reading in onGetYuvFrame, so it must be in
     * microseconds; set by start.
     */
    public long baseTime = 0;   // 解码开始时的相对时间
    private YuvDataCallback callback = null;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK; // 相机类型(前置/后置)
    /**
     * Cleared by release, but rotateCamera drops the camera without release, so the reopened
     * camera takes the reuse branch in private_init.
     */
    private boolean isSetParameters = false;// 相机参数是否已经设置
    private Activity mActivity = null;
    private int imgFormat = 0;
    private boolean mIsMirrorMode = false;
    private int cameraOrientation;

    /**
     * 1 lets paced frames through to the encoder; setRecord sets it and setSave clears it.
     */
    private int isRecord = 0;
    /**
     * Counts frames handed to the media thread on the asynchronous path only.
     */
    public int vcount = 0;

    private int encodeFrameFPS;
    /**
     * Frame counter for a 15-frame window used to measure the preview rate.
     */
    private int previewFrameTimes = 0;
    private long firstPreviewTime = 0;
    private long lastPreviewTime = 0;
    private long curPreviewTime = 0;
    /**
     * Previous and current arrival times of recorded frames; both zero marks the first frame after
     * start or setRecord.
     */
    private long bakPreviewTime = 0;
    /**
     * Running sum of how many milliseconds frames arrived earlier than 66 ms; each full 66 drops
     * one frame.
     */
    private long detaPreviewTime = 0;
    /**
     * Derived as preview / (preview - encode); for example 30 fps preview and 20 fps encode give
     * 30 / 10 = 3.
     */
    private int dropPreviewTimesBase = DROP_PREVIEW_DEFAULT_TIMES_BASE;
    private int willEncodeFrameTimes = 0;
    private long firstWillEncodeTime = 0;
    private long lastWillEncodeTime = 0;

    /**
     * Receiver of a YUV buffer with its timestamp; setCallback stores one.
     */
    public interface YuvDataCallback {
        public int OnYuvData(byte[] buffer, long pts);
    }

    public int getPic_width() {
        return pic_width;
    }

    public int getPic_height() {
        return pic_height;
    }

    public void setCallback(YuvDataCallback callback) {
        this.callback = callback;
    }

    public void setColor(int color) {
        vcolor = color;
    }

    /**
     * Synchronized, so concurrent first calls still create a single shared instance.
     */
    public synchronized static TeaMediaCamera getInstance() {
        if (instance == null) {
            instance = new TeaMediaCamera();
        }
        return instance;
    }

    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();

    public TeaMediaCamera() {
    }

    private Handler myHandler = null;
    private int preview_width;
    private int preview_height;
    private int camera_position;
    private final int INIT_MSG = 1;

    /**
     * Returns false, so the owning Handler's own handleMessage also runs after this one.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case INIT_MSG: {
                private_init(preview_width, preview_height, camera_position);
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * Stores the requested preview size and position, and reads the output video size from the
     * live info. It opens and configures the camera, then attaches the renderer only if opening
     * returned 0. Returns 0 or -1.
     */
    public int init(int width, int height, int position, SurfaceView tsurfaceview) {
        Log.e(TAG, "init, w:" + width + ", h:" + height + ", position:" + position);
        this.preview_width = width;
        this.preview_height = height;
        this.camera_position = position;
        pic_width = TeaMediaLive.getInstance().getLiveInfo().videoWidth;
        pic_height = TeaMediaLive.getInstance().getLiveInfo().videoHeight;
        // A different view discards the renderer so initGL builds and attaches a new one; passing
        // the same view keeps the renderer and only re-points the texture.
        if (mGLSurfaceView != tsurfaceview) {
            this.mGLSurfaceView = null;
            this.mRenderer = null;
        }
        // tsurfaceview must really be a GLSurfaceView or this cast throws ClassCastException.
        this.mGLSurfaceView = (GLSurfaceView) tsurfaceview;
        int init_rst = private_init(this.preview_width, this.preview_height, camera_position);
        if (init_rst == 0)
            initGL();
        return init_rst;
    }

    /**
     * Needs setActivity first; without an activity it returns silently and the camera has no
     * preview texture.
     */
    private void initGL() {
        if (mActivity == null)
            return;
        if (mRenderer == null) {
            mRenderer = new GLRenderer(mActivity);
            try {
                // Camera output goes to the renderer's texture; the renderer draws it into the GL
                // view.
                camera.setPreviewTexture(mRenderer.getTexture());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // GLSurfaceView requires the context version and config chooser to be set before
            // setRenderer, hence this order.
            mGLSurfaceView.setEGLContextClientVersion(2);

            // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

            mRenderer.initEngine(mActivity);
            mRenderer.setPreviewSize(preview_width, preview_height);
            mGLSurfaceView.setRenderer(mRenderer);
            // With this mode a frame is drawn only when requestRender is called.
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } else {
            mRenderer.setPreviewSize(preview_width, preview_height);
            try {
                camera.setPreviewTexture(mRenderer.getTexture());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when no camera of the wanted facing opens, when the exact preview or picture size
     * is unsupported, or when the camera rejects the parameters; otherwise it installs the frame
     * callback and buffers and returns 0.
     */
    private int private_init(int width, int height, int position) {
        Log.e(TAG, "private_init");
        // Releasing an already open camera also clears isSetParameters, so the full configuration
        // branch runs again.
        if (camera != null) {
            release();
        }
        // A position matching neither constant keeps the previous cameraFacing.
        if (position == TeaMediaLiveInfo.CAM_POS_BACK) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (position == TeaMediaLiveInfo.CAM_POS_FRONT) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        int mCurrentCameraId = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Takes the first camera whose facing matches; if opening or the parameter round trip
            // throws, that camera is released and the search continues with the next index.
            for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    try {
                        camera = Camera.open(i);
                        Camera.Parameters mParameters = camera.getParameters();
                        camera.setParameters(mParameters);
                        mCurrentCameraId = i;
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "open camera failed");
                        if (camera != null) {
                            camera.release();
                        }
                        camera = null;
                    }
                }
            }
        }
        if (camera == null) {
            return -1;
        }

        // Without a match the id stays 0, but camera is null then and the method has already
        // returned -1.
        Camera.getCameraInfo(mCurrentCameraId, mCameraInfo);

        if (!isSetParameters) {
            Camera.Parameters parameters = camera.getParameters();

            setCameraFlashMode(parameters);
            setCameraWhiteBalance(parameters);
            setCameraSceneMode(parameters);
            setCameraFocusMode(parameters);

            // Both size helpers require an exact match with preview_width x preview_height and
            // release the camera on a miss. For example init(1280, 720, ...) on a camera without
            // 1280x720 returns -1 here.
            if (setCameraPictureSize(parameters) == null)
                return -1;
            Camera.Size size = setCametaPreviewSize(parameters);
            if (size == null)
                return -1;
            vsize = size;
            // The Camera API scales frame rates by 1000, so 15 * 1000 asks for a fixed 15 fps.
            chooseFixedPreviewFps(parameters, 15 * 1000);
            parameters.setRecordingHint(true);
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e(TAG, "camera.setParameters failed.");
                e.printStackTrace();
                // A rejected setParameters releases the camera and returns -1, so init does not
                // call initGL, and the preview callback and buffers below are not installed.
                release();
                return -1;
            }
            isSetParameters = true;
        } else {
            Camera.Parameters parameters = camera.getParameters();

            setCameraFlashMode(parameters);
            setCameraWhiteBalance(parameters);
            setCameraSceneMode(parameters);
            setCameraFocusMode(parameters);

            // The stored size is applied without checking the support lists again.
            parameters.setPictureSize(vsize.width, vsize.height);
            parameters.setPreviewSize(vsize.width, vsize.height);

            chooseFixedPreviewFps(parameters, 15 * 1000);
            parameters.setRecordingHint(true);
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e(TAG, "camera.setParameters failed.");
                e.printStackTrace();
                release();
                return -1;
            }
        }

        if (mActivity != null) {
        }

        // Sized as the larger of the preview and output area times 3/2, the 4:2:0 size of a full Y
        // plane plus two quarter-size chroma planes; 1280x720 gives 921600 * 3 / 2 = 1382400
        // bytes. stop nulls beautyBuffer, so it is reallocated on the next open.
        if (beautyBuffer == null)
            beautyBuffer = ByteBuffer.allocate(Math.max(vsize.width * vsize.height, pic_width * pic_height) * 3 / 2);

        if (yuv420Buffer == null)
            yuv420Buffer = ByteBuffer.allocate(Math.max(vsize.width * vsize.height, pic_width * pic_height) * 3 / 2);

        if (viewBuffer == null)
            viewBuffer = ByteBuffer.allocate(pic_width * pic_height * 3 / 2);

        // Each sent frame is copied into the next of these ten output-size arrays, so a slot
        // handed to the media thread is only overwritten ten frames later.
        YUVQueue = new ArrayList<byte[]>();
        for (int i = 0; i < 10; i++) {
            byte[] yuv = new byte[pic_width * pic_height * 3 / 2];
            YUVQueue.add(yuv);
        }

        encodeFrameFPS = TeaMediaLive.getInstance().getLiveInfo().frameRate;

        // Every return path below hands data back with addCallbackBuffer; a path that kept it
        // would drain the four buffers, and the camera would stop delivering frames.
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                previewFrameTimes++;
                // The first timestamp is taken at frame 1, so 15 frames span 14 intervals. For
                // example 15 frames in 0.5 s log 30 fps; with an encode rate of 20 the drop base
                // becomes 30 / (30 - 20) = 3.
                if(previewFrameTimes == 1) {
                    firstPreviewTime = System.currentTimeMillis();
                }else if(previewFrameTimes == 15) {
                    lastPreviewTime = System.currentTimeMillis();
                    double deletaTime = 1.0 * (lastPreviewTime - firstPreviewTime) / 1000.0;
                    int previewFrameFPS = (int)(previewFrameTimes / deletaTime);
                    Log.e(TAG, "onPreviewFrame.previewFrameFPS:" + previewFrameFPS);
                    previewFrameTimes = 0;
                    if(previewFrameFPS > encodeFrameFPS) {
                        dropPreviewTimesBase = previewFrameFPS / (previewFrameFPS - encodeFrameFPS);
                    }else {
                        dropPreviewTimesBase = DROP_PREVIEW_DEFAULT_TIMES_BASE;
                    }
                }

                // A second 15-frame counter over the same frames, only logged.
                willEncodeFrameTimes++;
                if(willEncodeFrameTimes == 1) {
                    firstWillEncodeTime= System.currentTimeMillis();
                }else if(willEncodeFrameTimes == 15) {
                    lastWillEncodeTime = System.currentTimeMillis();
                    double deletaTime = 1.0 * (lastWillEncodeTime - firstWillEncodeTime) / 1000.0;
                    int willEncodeFrameFPS = (int)(willEncodeFrameTimes / deletaTime);
                    Log.e(TAG, "onPreviewFrame.willEncodeFrameFPS:" + willEncodeFrameFPS);
                    willEncodeFrameTimes = 0;
                }
                if (isRecord == 1){
                    // The first recorded frame just stamps its arrival; with no previous time
                    // there is no interval to measure yet.
                    if(bakPreviewTime == 0 && curPreviewTime == 0){
                        bakPreviewTime = curPreviewTime;
                        curPreviewTime = System.currentTimeMillis();
                    }else {

                        bakPreviewTime = curPreviewTime;
                        curPreviewTime = System.currentTimeMillis();

                        // accumulate how much earlier than the 66 ms frame interval frames arrive
                        long delta = curPreviewTime - bakPreviewTime;
                        long standardDelta = 66;

                        // Positive when a frame came early and negative when late. Two frames
                        // arriving 33 ms apart add 33 each; at 66 one frame is dropped and 66 is
                        // taken off, which holds output near one frame per 66 ms.
                        long deta = standardDelta - delta;

                        detaPreviewTime += deta;

                    }
                }
                Log.e(TAG, "onPreviewFrame detaPreviewTime:" + detaPreviewTime);

                // With the in-house processing off, frames are only returned to the camera and
                // nothing is sent.
                if (isUseOurBeauty) {

                    long ztime1 = System.currentTimeMillis();
                    Log.e(TAG, "ztime1:" + ztime1);
                    // The camera's default preview format is NV21; this writes a planar copy at
                    // preview size into yuv420Buffer.
                    TeaMediaCamera.NV21_YUV420P(data, yuv420Buffer.array(), vsize.width, vsize.height);
                    long time15 = System.currentTimeMillis();
                    Log.e(TAG, "time15:" + time15);
                    ByteBuffer tmp = null;
                    // Wide frames are scaled to pic_height x pic_width, with the two output
                    // dimensions swapped. Narrower frames are used at preview size but labelled
                    // with the output size.
                    if (vsize.width >= max_width) {
                        TeaMediaCamera.ScaleYV12(yuv420Buffer.array(), viewBuffer.array(), vsize.width, vsize.height,
                                pic_height, pic_width);
                        tmp = viewBuffer;
                        viewBufferWidth = pic_height;
                        viewBufferHeight = pic_width;
                    } else {
                        tmp = yuv420Buffer;
                        viewBufferWidth = pic_width;
                        viewBufferHeight = pic_height;
                    }
                    // Smoothing writes into beautyBuffer with the fixed strength beautySigema, and
                    // that buffer becomes the frame sent on.
                    if (mIsShowBeautyFace) {
                        TeaMediaCamera.Beauty_Full_Image(tmp.array(), beautyBuffer.array(), viewBufferWidth, viewBufferHeight, beautySigema);
                        tmp = beautyBuffer;
                    }
                    long time2 = System.currentTimeMillis();
                    Log.e(TAG, "time2:" + time2);

                    // Without recording, the conversion still runs each frame but nothing is sent.
                    if(isRecord != 1) {
                        camera.addCallbackBuffer(data);
                        return;
                    }
                    if(detaPreviewTime >= 66) {
                        // frames are ahead of the target interval, drop this one
                        detaPreviewTime -= 66;
                        camera.addCallbackBuffer(data);
                        return;
                    }
                    Log.e(TAG, "onPreviewFrame onGetBeautyVideoFrame vcount:" + vcount);
                    // Keeps the ring index within 0..9 however long recording runs.
                    YUVIndex = YUVIndex % 10;
                    byte[] filterbuffer = YUVQueue.get(YUVIndex);
                    // Copies only one output-size frame, pic_width * pic_height * 3 / 2 bytes,
                    // from the processed buffer.
                    System.arraycopy(tmp.array(), 0, filterbuffer, 0, filterbuffer.length);
                    onGetBeautyVideoFrame(filterbuffer, viewBufferWidth, viewBufferHeight);

                    long ztime3 = System.currentTimeMillis();
                    Log.e(TAG, "ztime3:" + ztime3);
                    YUVIndex++;
                }

                camera.addCallbackBuffer(data);
            }
        });
        // Four callback buffers of preview area * 3/2, the NV21 frame size; 1280x720 gives 1382400
        // bytes each.
        camera.addCallbackBuffer(new byte[preview_height * preview_width * 3 / 2]);
        camera.addCallbackBuffer(new byte[preview_height * preview_width * 3 / 2]);
        camera.addCallbackBuffer(new byte[preview_height * preview_width * 3 / 2]);
        camera.addCallbackBuffer(new byte[preview_height * preview_width * 3 / 2]);

        Log.e(TAG, String.format("start to preview video"));
        return 0;
    }

    private ByteBuffer beautyBuffer;
    private ByteBuffer yuv420Buffer;
    /**
     * Dimensions of the frame currently being sent, set per frame by the callback.
     */
    private int viewBufferWidth;
    private int viewBufferHeight;
    /**
     * scaleData is a 4:2:0 buffer holding at least 480×480 and at least the video size. The rotate
     * type is 0 for back, 1 for front and −1 otherwise.
     */
    public void onGetBeautyVideoFrame(byte[] data, int width, int height) {
        // Reallocated only when missing or too small; a 640x480 output needs max(230400, 307200) *
        // 3 / 2 = 460800 bytes.
        if (scaleData == null || scaleData.length < Math.max(480*480, pic_width*pic_height)*3/2) {
            scaleData = new byte[Math.max(480*480, pic_width*pic_height)*3/2];
        }
        int cameraOrientation = 0;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraOrientation = 0;
        } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraOrientation = 1;
        } else {
            cameraOrientation = -1;
        }
        TeaMediaCamera.RotateScale420P(data,scaleData,width,height,480,480,cameraOrientation);
        if(vcolor==21 || vcolor ==20){
            TeaMediaCamera.YUV420P_NV12(data, scaleData, pic_width, pic_height);
            // The converted frame goes back into the ring slot, which is what is sent.
            System.arraycopy(scaleData, 0, data, 0, data.length);
        }
        onGetYuvFrame(data);
    }

    private byte[] scaleData;
    private byte[] filterBuffer;
    private ByteBuffer viewBuffer;

    private long startTime;
    private long endTime = 0;

    private ArrayList<byte[]> YUVQueue;
    private int YUVIndex = 0;

    private void onGetYuvFrame(byte[] buffer) {
        // Milliseconds are scaled to microseconds before baseTime is subtracted; the value passed
        // on is divided back to milliseconds.
        long pts = new Date().getTime() * 1000 - baseTime;
        // The asynchronous path sends the ring slot itself, as message type 2, to the media
        // thread. The other path calls native OnYuvData on the camera callback thread.
        if (TeaMediaLive.getInstance().getAsyncEncode()) {
            TeaMediaLiveMessage tteaMediaLiveMessage = new TeaMediaLiveMessage();
            tteaMediaLiveMessage.type = 2;
            tteaMediaLiveMessage.buffer = buffer;
            tteaMediaLiveMessage.pts = pts/1000;
            tteaMediaLiveMessage.len = buffer.length;
            vcount++;
            TeaMediaLive.getInstance().getMediaThread().sendData(tteaMediaLiveMessage);
        } else {
            OnYuvData(buffer, buffer.length, pts/1000);
        }
    }

    private boolean isUseOurBeauty = true;

    /**
     * Also turns off the renderer's YUV-buffer drawing, whichever value is passed.
     */
    public void setUseOurBeauty(boolean isUseOurBeauty) {
        this.isUseOurBeauty = isUseOurBeauty;
        Preview.isRenderYuvBuffer = false;
    }

    public void setDefaultMirrorMode(boolean isMirrorMode) {
        Preview.setIsMirrorMode(isMirrorMode);
    }

    public void setMirrorMode(boolean isMirrorMode) {
        // Needs the renderer, so only works after init has run with an activity set.
        Preview preview = mRenderer.getPreview();
        preview.setMirrorMode(isMirrorMode);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Re-attaches the texture only when camera, renderer and texture all exist; otherwise it does
     * nothing.
     */
    public void setCameraPreviewTexture() {
        try {
            if (camera!=null && mRenderer!=null && mRenderer.getTexture() != null)
                camera.setPreviewTexture(mRenderer.getTexture());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * First looks for a supported fixed range equal to the request, sets it and returns it.
     * Otherwise it guesses from the current range: a fixed range gives its value, and a variable
     * one gives half its maximum, so 15000-30000 yields 15000. The frame rate finally set on this
     * path is 30, since the last setPreviewFrameRate call replaces the earlier one.
     */
    public int chooseFixedPreviewFps(Camera.Parameters parms, int desiredThousandFps) {
        List<int[]> supported = parms.getSupportedPreviewFpsRange();
        for (int[] entry : supported) {
            if (entry[0] == entry[1] && entry[0] == desiredThousandFps) {
                parms.setPreviewFpsRange(entry[0], entry[1]);
                int fps = entry[0];
                return fps;
            }
        }

        int[] tmp = new int[2];
        parms.getPreviewFpsRange(tmp);
        int guess;
        if (tmp[0] == tmp[1]) {
            guess = tmp[0];
        } else {
            guess = tmp[1] / 2;
        }
        if (tmp[0] > desiredThousandFps) {
            parms.setPreviewFrameRate(tmp[0] / 1000);
        } else {
            parms.setPreviewFrameRate(desiredThousandFps / 1000);
        }
        parms.setPreviewFrameRate(30);

        Log.e(TAG, "Couldn't find match for " + desiredThousandFps + ", using " + guess);
        return guess;
    }

    /**
     * Starts from the first range. While the minimum is below 15000 it takes the next range
     * minimum of at least 15000, and while the maximum is at least 15000 it takes any smaller
     * maximum. For example [7500,30000], [15000,15000], [30000,30000] end at (15000, 15000).
     */
    public void setCameraPreviewFpsRange(Camera.Parameters mParameters) {
        int min_fps = 0;
        int max_fps = 0;
        List<int[]> listFps = mParameters.getSupportedPreviewFpsRange();
        for (int[] var : listFps) {
            Log.e(TAG, "camera preview fps is min " + var[0] + "  max  " + var[1]);
            if (min_fps == 0) {
                min_fps = var[0];
            }
            if (max_fps == 0) {
                max_fps = var[1];
            }
            if (min_fps < 15000 && var[0] >= 15000) {
                min_fps = var[0];
            }
            if (max_fps >= 15000 && var[1] < max_fps) {
                max_fps = var[1];
            }
        }
        Log.e(TAG, "choose camera preview fps is min " + min_fps + "  max  " + max_fps);
        mParameters.setPreviewFpsRange(min_fps, max_fps);
    }

    /**
     * Keeps the last supported size exactly equal to preview_width x preview_height. On a miss it
     * releases the camera and returns null, so callers must stop using the camera.
     */
    public Camera.Size setCametaPreviewSize(Camera.Parameters parameters) {
        Camera.Size size = null;
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();
        for (int i = 0; i < list.size(); ++i) {
            Camera.Size s = list.get(i);
            Log.e(TAG, String.format("camera supported preview size %dx%d", s.width, s.height));
            if (s.height == preview_height && s.width == preview_width) {
                size = s;
            }
        }
        if (size == null) {
            Log.e(TAG, String.format("find supported preview size %dx%d failed",
                    preview_width, preview_height));
            release();
        } else {
            parameters.setPreviewSize(size.width, size.height);
            Log.e(TAG, String.format("set the preview size in %dx%d", size.width, size.height));
        }

        return size;
    }

    /**
     * Same exact-match rule over picture sizes, releasing the camera and returning null on a miss.
     */
    public Camera.Size setCameraPictureSize(Camera.Parameters parameters) {
        Camera.Size size = null;
        List<Camera.Size> list = parameters.getSupportedPictureSizes();
        for (int i = 0; i < list.size(); ++i) {
            Camera.Size s = list.get(i);
            Log.e(TAG, String.format("camera supported picture size %dx%d", s.width, s.height));
            if (s.height == preview_height && s.width == preview_width) {
                size = s;
            }
        }
        if (size == null) {
            Log.i(TAG, String.format("find supported picture size %dx%d failed",
                    preview_width, preview_height));
            release();
        } else {
            parameters.setPictureSize(size.width, size.height);
            Log.e(TAG, String.format("set the picture size in %dx%d", size.width, size.height));
        }

        return size;
    }

    /**
     * flag is compared with CameraInfo.facing. Returns 1 only when both a 1280x720 picture size
     * and a 1280x720 preview size exist, otherwise 0. Camera.open is not caught here, so a camera
     * in use makes it throw.
     */
    public int isSupport720p(int flag) {
        int support_level = 0;

        Camera tmpcamera = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == flag) {
                    tmpcamera = Camera.open(i);
                    break;
                }
            }
        }
        if (tmpcamera == null)
            return support_level;

        Camera.Parameters parameters = tmpcamera.getParameters();
        Camera.Size pictsize = null;
        Camera.Size prevsize = null;
        List<Camera.Size> pictsizes = parameters.getSupportedPictureSizes();
        List<Camera.Size> prevsizes = parameters.getSupportedPreviewSizes();
        for (int i = 0; i < pictsizes.size(); ++i) {
            Camera.Size s = pictsizes.get(i);
            Log.e(TAG, String.format("camera supported picture size %dx%d", s.width, s.height));
            if (s.height == 720 && s.width == 1280)
                pictsize = s;
        }
        for (int i = 0; i < prevsizes.size(); ++i) {
            Camera.Size s = prevsizes.get(i);
            Log.e(TAG, String.format("camera supported preview size %dx%d", s.width, s.height));
            if (s.height == 720 && s.width == 1280)
                prevsize = s;
        }
        tmpcamera.release();

        if (prevsize == null || pictsize == null)
            support_level = 0;
        else {
            support_level = 1;
        }
        return support_level;
    }

    /**
     * Logs every supported format, then picks NV21 for one device model and YV12 for all others;
     * the choice is kept in imgFormat.
     */
    public void setCameraPreviewFormat(Camera.Parameters parameters) {
        List<Integer> supPreFmtList = parameters.getSupportedPreviewFormats();
        for(int num = 0; num < supPreFmtList.size(); num++) {
            Integer ISupPreFmt = supPreFmtList.get(num);
            Log.e(TAG, "Supported Preview Format :" + ISupPreFmt);
        }

        String model = TeaMediaLive.getInstance().getDeviceModel();
        if(model.equals("M355")) {
            imgFormat = ImageFormat.NV21;
            Log.e(TAG,  "device:"+model+" set NV21 Preview Format");
            parameters.setPreviewFormat(imgFormat);
        }else {
            imgFormat = ImageFormat.YV12;
            parameters.setPreviewFormat(imgFormat);
        }
    }

    /**
     * Prefers continuous video focus, then continuous picture focus; if neither is listed the
     * focus mode is left unchanged.
     */
    public void setCameraFocusMode(Camera.Parameters parameters) {
        if (parameters.getSupportedFocusModes() != null &&
                parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (parameters.getSupportedFocusModes() != null &&
                parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Applies each mode only when the support list is non-null and contains it, so unsupported
     * devices keep their defaults.
     */
    public void setCameraSceneMode(Camera.Parameters parameters) {
        if (parameters.getSupportedSceneModes() != null && parameters.getSupportedSceneModes().contains(
                Camera.Parameters.SCENE_MODE_AUTO)) {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }
    }

    public void setCameraFlashMode(Camera.Parameters parameters) {
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(
                Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    public void setCameraWhiteBalance(Camera.Parameters parameters) {
        if (parameters.getSupportedWhiteBalance() != null && parameters.getSupportedWhiteBalance().contains(
                Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
    }

    /**
     * Front cameras use 360 minus the sensor orientation, so 270 becomes 90; back cameras use the
     * orientation as is.
     */
    public void setCameraDisplayOrientation2(Camera.CameraInfo info) {
        int rotation = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (360 - info.orientation);
        } else {
            rotation = info.orientation;
        }
        camera.setDisplayOrientation(rotation);
    }

    /**
     * tfocusRect must be in the camera's area coordinates from -1000 to 1000. It becomes the only
     * focus and metering area with weight 1000, and focus switches to auto. Any failure is only
     * logged.
     */
    public void focusOnTouch(Rect tfocusRect) {
        try {
            List<Camera.Area> focusList = new ArrayList<Camera.Area>();
            Camera.Area focusArea = new Camera.Area(tfocusRect, 1000);
            focusList.add(focusArea);

            Camera.Parameters para = camera.getParameters();
            para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            para.setFocusAreas(focusList);
            para.setMeteringAreas(focusList);
            camera.setParameters(para);

            camera.autoFocus(mAutoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "unable to autofocus");
        }
    }

    public Camera.Size getResolution() {
        Camera.Parameters params = camera.getParameters();
        Camera.Size s = params.getPreviewSize();
        return s;
    }

    /**
     * On success it cancels autofocus on the stored camera, not on the camera passed in.
     */
    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera acamera) {
            if (success) {
                camera.cancelAutoFocus();
            }

        }
    };

    /**
     * Maps a point in preview pixels into the -1000..1000 area space. For a 1280x720 preview,
     * point (640, 360) and coefficient 1 give center (0, 0) and rect (-150, -150, 150, 150). Right
     * and bottom are derived from the already clamped left and top, so a rect at the far edge
     * shrinks while one at the near edge keeps its 300 size.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int centerX = (int) (x / getResolution().width * 2000f - 1000f);
        int centerY = (int) (y / getResolution().height * 2000f - 1000f);

        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Clears isSetParameters only when a camera was open; always returns 0.
     */
    public int release() {
        if (camera != null) {
            camera.release();
            camera = null;
            isSetParameters = false;
        }
        return 0;
    }

    /**
     * Resets the drift counters so pacing begins fresh, records the base time and starts the
     * preview; returns -1 when no camera is open.
     */
    public int start(long basetime) {
        if (camera != null) {
            Log.e(TAG, "start-- base time:" + basetime);
            baseTime = basetime;
            curPreviewTime = 0;
            bakPreviewTime = 0;
            detaPreviewTime = 0;
            camera.startPreview();
            return 0;
        } else {
            Log.w(TAG, "start-- camera is null");
            return -1;
        }
    }

    /**
     * Clears the preview callback, stops preview, stops renderer drawing and drops beautyBuffer so
     * the next open allocates it again. mRenderer must exist while a camera is open, or getPreview
     * throws.
     */
    public int stop() {
        Log.e(TAG, "stop start");
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();

            Preview preview = mRenderer.getPreview();
            Preview.willDraw = false;
            beautyBuffer = null;
            Log.e(TAG, "stop end");

            return 0;
        } else {
            Log.e(TAG, "stop-- camera is null");
            return -1;
        }
    }

    /**
     * Switches to torch when it is not on and supported, otherwise to off when that is supported;
     * a camera without flash modes is left alone.
     */
    public void toggleCameraFlashLight() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
                return;
            }

            List<String> flashModes = parameters.getSupportedFlashModes();
            // Check if camera flash exists
            if (flashModes == null) {
                return;
            }
            String flashMode = parameters.getFlashMode();
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
                    && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                // Turn on the flash
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } else if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)
                    && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                // Turn off the flash
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }

    private boolean mIsShowBeautyFace = false;

    /**
     * Keeps the local flag and the renderer's static flag in step.
     */
    public void setShowBeautyFace(boolean mIsShowBeautyFace) {
        this.mIsShowBeautyFace = mIsShowBeautyFace;
        Preview.setIsShowBeautyFace(mIsShowBeautyFace);
    }

    /**
     * Flips only the local flag and tells the renderer preview to change; unlike setShowBeautyFace
     * it does not set the renderer's static flag.
     */
    public void toggleFilterMode() {
        mIsShowBeautyFace = !mIsShowBeautyFace;
        Preview preview = mRenderer.getPreview();
        preview.changePreview();
    }

    /**
     * Needs an open camera, since it releases the camera directly after stop. That skips release,
     * leaving isSetParameters true, so the reopen reuses vsize. Preview restarts only when init
     * returns 0.
     */
    public void rotateCamera() {
        stop();

        camera.release();
        camera = null;

        // init() takes a position: 1 = back, 2 = front
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // cameraFacing briefly holds a position value; private_init maps it back to the facing
            // constant.
            cameraFacing = 2;
        } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraFacing = 1;
        }

        if (init(preview_width, preview_height, cameraFacing, mGLSurfaceView) == 0)
            camera.startPreview();
    }

    /**
     * Front adds 1 and back adds 2, so 0 means none, 1 front only, 2 back only and 3 both.
     */
    public int getValidCamera() {
        int front = 0;
        int back = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                front = 1;
            else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                back = 2;
        }
        return front + back;
    }

    /**
     * Camera.open() with no id opens the first back camera and may return null when there is none,
     * which still counts as usable here. Only an exception gives false.
     */
    public boolean isCanUse() {
        boolean isValid = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            isValid = false;
        }
        if (isValid) {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return isValid;
    }

    /**
     * Turns the facing constant into the position numbering that init takes: back 1, front 2.
     */
    public int getCameraPosition() {
        return cameraFacing + 1;
    }

    /**
     * Zeroing the drift state makes the first recorded frame only stamp a time.
     */
    public void setRecord() {
        isRecord = 1;
        bakPreviewTime = 0;
        curPreviewTime = 0;
        detaPreviewTime = 0;
    }

    public void setSave() {
        isRecord = 0;
    }

    /**
     * Output holds the Y plane, then the V plane, then the U plane, taken from NV21's interleaved
     * V/U pairs. For 1280x720, Y is 921600 bytes and each chroma plane 230400. data must be at
     * least as long as output.
     */
    public void nv21ToI420(byte[] data, byte[] output, int width, int height) {
        byte[] ret = output;
        int total = width * height;
        ByteBuffer bufferY = ByteBuffer.wrap(ret, 0, total);
        ByteBuffer bufferV = ByteBuffer.wrap(ret, total, total / 4);
        ByteBuffer bufferU = ByteBuffer.wrap(ret, total + total / 4, total / 4);
        bufferY.put(data, 0, total);
        // NV21 interleaves V and U after the Y plane
        for (int i = total; i < output.length; i += 2) {
            bufferV.put(data[i]);
            bufferU.put(data[i + 1]);
        }
    }

    /**
     * Copies Y, then interleaves the two quarter planes. With YV12's V-then-U plane order each
     * output pair is U then V.
     */
    private byte[] YV12toYUV420PackedSemiPlanar(byte[] input, byte[] output, int width, int height) {
        int frameSize = width * height;
        int qFrameSize = frameSize / 4;
        System.arraycopy(input, 0, output, 0, frameSize);
        for (int i = 0; i < qFrameSize; i++) {
            output[frameSize + i * 2] = input[frameSize + qFrameSize + i];
            output[frameSize + i * 2 + 1] = input[frameSize + i];
        }
        return output;
    }

    /**
     * Only the chroma planes are written to output, in swapped order, and they are then copied
     * back over input's chroma planes; the Y plane is not copied.
     */
    private byte[] YV12toYUV420Planar(byte[] input, byte[] output, int width, int height) {
        int frameSize = width * height;
        int qFrameSize = frameSize / 4;
        System.arraycopy(input, frameSize, output, frameSize + qFrameSize, qFrameSize);
        System.arraycopy(input, frameSize + qFrameSize, output, frameSize, qFrameSize);
        System.arraycopy(output, frameSize, input, frameSize, qFrameSize);
        System.arraycopy(output, frameSize + qFrameSize, input, frameSize + qFrameSize, qFrameSize);
        return output;
    }

    /**
     * Rotates semi-planar 4:2:0 data 90 degrees clockwise. Each source column is read bottom to
     * top into dst, and chroma moves as two-byte pairs over half the height. dst must hold width *
     * height * 3 / 2 bytes.
     */
    public void YUV420spRotate90(byte[] dst, byte[] src, int srcWidth, int srcHeight) {
        int nWidth = 0;
        int nHeight = 0;
        int wh = 0;
        int uvHeight = 0;
        if (srcWidth != nWidth || srcHeight != nHeight) {
            wh = srcWidth * srcHeight;
            uvHeight = srcHeight >> 1;
        }
        int k = 0;
        for (int i = 0; i < srcWidth; i++) {
            int nPos = (srcHeight - 1) * srcWidth;
            for (int j = 0; j < srcHeight; j++) {
                dst[k] = src[nPos + i];
                k++;
                nPos -= srcWidth;
            }
        }
        for (int i = 0; i < srcWidth; i += 2) {
            int nPos = wh + (uvHeight - 1) * srcWidth;
            for (int j = 0; j < uvHeight; j++) {
                dst[k] = src[nPos + i];
                dst[k + 1] = src[nPos + i + 1];
                k += 2;
                nPos -= srcWidth;
            }
        }
    }

    /**
     * Planar 90-degree clockwise rotation, one plane after another. For width 4 and height 2 the
     * first Y bytes written are src[4] then src[0], column 0 read from bottom to top.
     */
    public void YUV420pRotate90(byte[] des, byte[] src, int width, int height) {
        int n = 0;
        int hw = width / 2;
        int hh = height / 2;
        for (int j = 0; j < width; j++) {
            for (int i = height - 1; i >= 0; i--) {
                des[n++] = src[width * i + j];
            }
        }
        for (int j = 0; j < hw; j++) {
            for (int i = hh - 1; i >= 0; i--) {
                des[n++] = src[width * height + hw * i + j];
            }
        }
        for (int j = 0; j < hw; j++) {
            for (int i = hh - 1; i >= 0; i--) {
                des[n++] = src[width * height + width * height / 4 + hw * i + j];
            }
        }
    }

    /**
     * Counterclockwise rotation: each output run reads one source column from the rightmost
     * inward, top to bottom, and the chroma planes use half the stride and height.
     */
    public void YUV420pRotateNegative90(byte[] dst, byte[] src, int srcWidth, int height) {
        int nWidth = 0;
        int nHeight = 0;
        int wh = 0;
        if (srcWidth != nWidth || height != nHeight) {
            wh = srcWidth * height;
            int uvHeight = height >> 1;
        }
        int k = 0;
        for (int i = 0; i < srcWidth; i++) {
            int nPos = srcWidth - 1;
            for (int j = 0; j < height; j++) {
                dst[k] = src[nPos - i];
                k++;
                nPos += srcWidth;
            }
        }
        for (int i = 0; i < srcWidth / 2; i++) {
            int nPos = wh + srcWidth / 2 - 1;
            for (int j = 0; j < height / 2; j++) {
                dst[k] = src[nPos - i];
                k++;
                nPos += srcWidth / 2;
            }
        }
        for (int i = 0; i < srcWidth / 2; i++) {
            int nPos = wh + wh / 4 + srcWidth / 2 - 1;
            for (int j = 0; j < height / 2; j++) {
                dst[k] = src[nPos - i];
                k++;
                nPos += srcWidth / 2;
            }
        }
    }

    /**
     * The luma stride is rounded up to a multiple of 16, and the chroma stride is half the width
     * rounded up to 16. 1280x720 gives 921600 + 2 * 230400 = 1382400; width 1000 gives strides of
     * 1008 and 512.
     */
    private int getYuvBuffer(int width, int height) {
        int stride = (int) Math.ceil(width / 16.0) * 16;
        int y_size = stride * height;
        int c_stride = (int) Math.ceil(width / 32.0) * 16;
        int c_size = c_stride * height / 2;
        return y_size + c_size * 2;
    }

    /**
     * Combines sensor orientation with display rotation and stores the result in
     * cameraOrientation. Back camera 90 at rotation 0 gives 90. Front camera 270 at rotation 90
     * gives (270 + 90) % 360 = 0, and the mirror step keeps 0.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraOrientation = (info.orientation + degrees) % 360;
            // compensate the mirror of the front camera
            cameraOrientation = (360 - cameraOrientation) % 360;
        } else {
            cameraOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(cameraOrientation);
    }

    /**
     * Assumes a 1280x720 frame: it converts, deletes any previous file and writes 1382400 bytes,
     * which is 1280 * 720 * 3 / 2. data must be at least that long.
     */
    public void writeFile(byte[] data) {
        byte[] yv12data = new byte[data.length];
        nv21ToI420(data, yv12data, 1280, 720);
        String saveFile = "/sdcard/data_1280x720.nv21";
        File f = new File(saveFile);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile, true);
            fos.write(yv12data, 0, 1382400);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needed because the view renders only when dirty; it requires that init has supplied the GL
     * view.
     */
    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    private static native void YUV420P_NV21(byte[] src, byte[] dest, int width, int height);

    private static native void YUV420P_NV12(byte[] src, byte[] dest, int width, int height);

    private static native void RotateScale420P(byte[] src, byte[] dest, int orginw, int orginh, int neww, int newh, int rotatetype);

    private static native void Beauty_Full_Image(byte[] bufsrc, byte[] bufDst, int srcWidth, int srcHeight, float sigema);

    private static native void ScaleYV12(byte[] src, byte[] dest, int orginw, int orginh, int neww, int newh);

    /**
     * Synchronous sink used by onGetYuvFrame when asynchronous encoding is off; it receives the
     * frame, its length and a millisecond timestamp.
     */
    public static native void OnYuvData(byte[] data, int size, long pts);

    /**
     * Smoothing strength passed to Beauty_Full_Image; fixed at 190 with no setter.
     */
    private int beautySigema = 190;

    private static native void NV21_YUV420P(byte[] a_Buffer, byte[] a_VBuffer,
                                            int a_Width, int a_Height);
}

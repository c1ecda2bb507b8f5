/* Stand-in for the obfuscated 3D renderer's side-by-side (stereo) renderer base (org.rajawali3d.h.d),
 * which can't be had under these names. It draws nothing but keeps the lifecycle the VR renderers rely
 * on: initScene() once the GL surface exists (again after a subclass cleared C), then every frame
 * onDrawFrame -> a(double) (stereo) or b(double) (mono) -> render(double), while rendering is started. */
package org.rajawali3d.h;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class d implements GLSurfaceView.Renderer {

    /** mContext */
    protected Context i_2;
    /** mSceneInitialized */
    protected boolean C;

    /** The two eye cameras of the stereo path, pupil distance apart. */
    public final org.rajawali3d.a.a leftCamera = new org.rajawali3d.a.a();
    public final org.rajawali3d.a.a rightCamera = new org.rajawali3d.a.a();

    private final org.rajawali3d.a.a camera = new org.rajawali3d.a.a();
    private final org.rajawali3d.f.a scene = new org.rajawali3d.f.a();
    private volatile boolean rendering;
    private long startTime;

    public d(Context context, double pupilDistance) {
        i_2 = context;
        leftCamera.a(new org.rajawali3d.e.a.a(-pupilDistance / 2, 0, 0));
        rightCamera.a(new org.rajawali3d.e.a.a(pupilDistance / 2, 0, 0));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (!C) {
            initScene();
            C = true;
        }
        p();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (rendering) {
            a((System.nanoTime() - startTime) / 1e9);
        }
    }

    /** onRender, stereo: the scene through both eye cameras */
    protected void a(double elapsed) {
        render(elapsed);
    }

    /** onRender, mono: the scene through the main camera */
    protected void b(double elapsed) {
        render(elapsed);
    }

    /** Draws the current scene; the stand-in draws nothing. */
    protected void render(double elapsed) {
    }

    /** setCameraOrientation of both eye cameras */
    public void a(org.rajawali3d.e.d orientation) {
        leftCamera.b(orientation);
        rightCamera.b(orientation);
    }

    /** getCurrentCamera */
    public org.rajawali3d.a.a m() {
        return camera;
    }

    /** getCurrentScene */
    public org.rajawali3d.f.a k() {
        return scene;
    }

    /** getScene(index): the renderer has one scene */
    public org.rajawali3d.f.a b(int index) {
        return index == 0 ? scene : null;
    }

    /** startRendering */
    public void p() {
        if (!rendering) {
            startTime = System.nanoTime();
            rendering = true;
        }
    }

    /** stopRendering */
    public void q() {
        rendering = false;
    }

    /** onPause */
    public void d() {
        q();
    }

    /** Builds the scene; runs on the GL thread once the surface exists. */
    public void initScene() {
    }

    /** Stops rendering; subclasses remove their objects and clear C so the next surface builds the scene again. */
    public void onDestroy() {
        q();
    }
}

package com.qf56.qfvr.sdk;

import static com.qf56.qfvr.VrJobsTest.drag;
import static com.qf56.qfvr.VrJobsTest.idle;
import static com.qf56.qfvr.VrJobsTest.rendererOf;
import static com.qf56.qfvr.VrJobsTest.surfaceReady;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.FrameLayout;

import com.qf56.qfvr.VrJobsTest;
import com.qf56.qfvr.sdk.input.ControlMode;
import com.qf56.qfvr.sdk.input.PictureRenderer;
import com.qf56.qfvr.sdk.input.SmoothingFilter;
import com.qf56.qfvr.sdk.input.VideoRenderer;
import com.qf56.qfvr.sdk.media.IPlayer;
import com.qf56.qfvr.sdk.rajawali.CardboardHeadTrackRenderer;
import com.qf56.qfvr.sdk.widget.VRImageView;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.qf56.qfvr.sdk.widget.VRVideoSurfaceView;
import com.qf56.qfvr.sohu.Interface.SohuPlayerSelector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.d.d.h;
import org.rajawali3d.e.d;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules the VR jobs rest on: how head pose and touch drive the view, and surface loss. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VrJobsTest.SurfaceRecordingMediaPlayer.class)
public class VrRulesTest {

    /** 500 px of drag is one radian; the first frame after it moves 80% of the way. */
    private static final double FIRST_FRAME_DEGREES = 0.8 * Math.toDegrees(1);

    private final Context app = RuntimeEnvironment.getApplication();

    private static double yaw(d q) {
        return Math.toDegrees(q.c(false));
    }

    private static double pitch(d q) {
        return Math.toDegrees(q.b(false));
    }

    private static void setMode(CardboardHeadTrackRenderer r, ControlMode mode) {
        if (r instanceof PictureRenderer) {
            ((PictureRenderer) r).setMode(mode);
        } else {
            ((VideoRenderer) r).setMode(mode);
        }
    }

    private static void touchDrag(CardboardHeadTrackRenderer r, float dx, float dy) {
        if (r instanceof PictureRenderer) {
            ((PictureRenderer) r).onTouchDrag(dx, dy);
        } else {
            ((VideoRenderer) r).onTouchDrag(dx, dy);
        }
    }

    /** A renderer of the given kind with its scene set up, in mode, after a drag and one frame. */
    private CardboardHeadTrackRenderer afterDrag(boolean picture, ControlMode mode, boolean stereo) {
        CardboardHeadTrackRenderer r = picture ? new PictureRenderer(app) : new VideoRenderer(app);
        r.onSurfaceCreated(null, null);
        setMode(r, mode);
        r.setDirectRender(stereo);
        touchDrag(r, 500, 250);
        r.onDrawFrame(null);
        return r;
    }

    private static org.rajawali3d.c sphereOf(CardboardHeadTrackRenderer r) {
        return r.k().children.get(0);
    }

    @Test
    public void headViewModesSendTheDragToCameraOrSphere() {
        double dragYaw = FIRST_FRAME_DEGREES;
        double dragPitch = FIRST_FRAME_DEGREES / 2;
        for (boolean picture : new boolean[] {true, false}) {
            String kind = picture ? "picture " : "video ";

            // Gyroscope: the camera follows the head only; the drag is ignored.
            CardboardHeadTrackRenderer r = afterDrag(picture, ControlMode.GYROSCOPE, false);
            assertEquals(kind, 0, yaw(r.m().orientation), 1e-9);
            assertEquals(kind, 1, sphereOf(r).orientation.w, 1e-9);

            // Touch: the drag turns the camera (yaw, then pitch); the sphere stays.
            r = afterDrag(picture, ControlMode.TOUCH, false);
            assertEquals(kind, dragYaw, yaw(r.m().orientation), 1e-6);
            assertEquals(kind, dragPitch, pitch(r.m().orientation), 1e-6);
            assertEquals(kind, 1, sphereOf(r).orientation.w, 1e-9);

            // Touch in stereo: the eye cameras turn instead of the mono camera.
            r = afterDrag(picture, ControlMode.TOUCH, true);
            assertEquals(kind, dragYaw, yaw(r.leftCamera.orientation), 1e-6);
            assertEquals(kind, dragYaw, yaw(r.rightCamera.orientation), 1e-6);
            assertEquals(kind, 0, yaw(r.m().orientation), 1e-9);

            // Mix: the camera follows the head and the drag turns the sphere.
            r = afterDrag(picture, ControlMode.MIX, false);
            assertEquals(kind, 0, yaw(r.m().orientation), 1e-9);
            assertEquals(kind, dragYaw, yaw(sphereOf(r).orientation), 1e-6);
            assertEquals(kind, -dragPitch, pitch(sphereOf(r).orientation), 1e-6);
        }
    }

    @Test
    public void smoothingMovesPartWayAndKeepsItsHistoryAcrossFrames() {
        SmoothingFilter filter = SmoothingFilter.getInstance();
        float[] current = {10, 4};
        assertSame(current, filter.smooth(new float[] {0, 4}, current));
        assertArrayEquals(new float[] {1.5f, 4}, current, 1e-6f);
        assertEquals(18, filter.lerp(10, 20), 1e-6);

        // A held drag: 80% of the way in the first frame, 96% in the second.
        CardboardHeadTrackRenderer r = afterDrag(true, ControlMode.TOUCH, false);
        assertEquals(FIRST_FRAME_DEGREES, yaw(r.m().orientation), 1e-6);
        r.onDrawFrame(null);
        assertEquals(0.96 * Math.toDegrees(1), yaw(r.m().orientation), 1e-6);

        // A still head: the camera's pose starts at 15% of it and closes in frame by frame.
        r = afterDrag(false, ControlMode.GYROSCOPE, false);
        double previous = r.m().orientation.w;
        assertEquals(0.5 * Math.sqrt(1 + 3 * 0.15), previous, 1e-6);
        for (int frame = 0; frame < 40; frame++) {
            r.onDrawFrame(null);
            assertTrue(r.m().orientation.w >= previous);
            previous = r.m().orientation.w;
        }
        assertEquals(1, previous, 0.005);
    }

    @Test
    public void videoDragIsIgnoredWhileTouchIsOffOrTheScreenIsFlat() throws Exception {
        VRVideoSurfaceView view = new VRVideoSurfaceView(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        CardboardHeadTrackRenderer r = (CardboardHeadTrackRenderer) rendererOf(view);
        surfaceReady(r);
        org.rajawali3d.c sphere = sphereOf(r);

        view.setTouchEnable(false);
        drag(view, 300);
        r.onDrawFrame(null);
        assertEquals(0, yaw(sphere.orientation), 1e-9);

        view.setTouchEnable(true);
        view.setVRMode(VRPlayerMode.VRNomalMode);
        drag(view, 300);
        r.onDrawFrame(null);
        assertEquals(0, yaw(sphere.orientation), 1e-9);

        view.setVRMode(VRPlayerMode.VRSingle360Mode);
        drag(view, 300);
        r.onDrawFrame(null);
        assertTrue(yaw(sphere.orientation) > 10);
    }

    @Test
    public void surfaceLossRebuildsTheSceneAndRestoresTheMode() throws Exception {
        final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));

        // The mode comes back through a post on the view, so the views are in a window.
        FrameLayout window = new FrameLayout(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(window);

        // Video: the new decoder surface reaches the player, and stereo comes back.
        VRVideoSurfaceView video = new VRVideoSurfaceView(app);
        window.addView(video);
        IPlayer player = SohuPlayerSelector.createMediaPlayer(app, video);
        CardboardHeadTrackRenderer videoRenderer = (CardboardHeadTrackRenderer) rendererOf(video);
        surfaceReady(videoRenderer);
        Surface first = video.getSurface();
        player.setVRPlayMode(VRPlayerMode.VRDouble360Mode);

        video.surfaceDestroyed(video.getHolder());
        assertNull(video.getSurface());
        assertTrue(videoRenderer.k().children.isEmpty());
        assertEquals(VRPlayerMode.VRSingle360Mode, player.getVRPlayMode());

        surfaceReady(videoRenderer);
        Surface second = video.getSurface();
        assertNotNull(second);
        assertNotSame(first, second);
        VrJobsTest.SurfaceRecordingMediaPlayer decoder =
                Shadow.extract(created.get(created.size() - 1));
        assertSame(second, decoder.videoSurface);
        assertEquals(1, videoRenderer.k().children.size());
        idle(500);
        assertEquals(VRPlayerMode.VRDouble360Mode, player.getVRPlayMode());
        assertTrue(videoRenderer.isDirectRender());

        // Picture: the same bitmap is shown again, flat as before.
        VRImageView image = new VRImageView(app);
        window.addView(image);
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(picture);
        CardboardHeadTrackRenderer imageRenderer = (CardboardHeadTrackRenderer) rendererOf(image);
        surfaceReady(imageRenderer);
        image.setVRMode(VRPlayerMode.VRNomalMode);

        image.surfaceDestroyed(image.getHolder());
        assertTrue(imageRenderer.k().children.isEmpty());
        surfaceReady(imageRenderer);
        idle(500);
        List<org.rajawali3d.c> shown = imageRenderer.k().children;
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof org.rajawali3d.g.c);
        assertSame(picture, ((h) shown.get(0).k().textures.get(0)).bitmap);
        assertFalse(picture.isRecycled());
    }
}

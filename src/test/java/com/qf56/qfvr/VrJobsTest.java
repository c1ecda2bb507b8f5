package com.qf56.qfvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.qf56.qfvr.sdk.Interface.DecoderType;
import com.qf56.qfvr.sdk.Interface.PlayerType;
import com.qf56.qfvr.sdk.input.ControlMode;
import com.qf56.qfvr.sdk.media.IPlayer;
import com.qf56.qfvr.sdk.widget.VRImageView;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.qf56.qfvr.sdk.widget.VRVideoSurfaceView;
import com.qf56.qfvr.sohu.Interface.SohuPlayViewSelector;
import com.qf56.qfvr.sohu.Interface.SohuPlayerSelector;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.d.d.h;
import org.rajawali3d.e.d;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Jobs 16 (VR picture) and 17 (VR video) as an app runs them. Robolectric has no GL thread, so the
 * test calls the view's renderer as GLSurfaceView's GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VrJobsTest.SurfaceRecordingMediaPlayer.class)
public class VrJobsTest {

    /** Robolectric's MediaPlayer that also keeps the Surface the video is decoded into. */
    @Implements(MediaPlayer.class)
    public static class SurfaceRecordingMediaPlayer extends ShadowMediaPlayer {
        public Surface videoSurface;

        @Implementation
        protected void _setVideoSurface(Surface surface) {
            videoSurface = surface;
        }
    }

    /** The renderer GLSurfaceView drives from its GL thread. */
    public static org.rajawali3d.h.d rendererOf(GLSurfaceView view) throws Exception {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (org.rajawali3d.h.d) field.get(view);
    }

    /** The GL thread's first pass: surface created and sized, then one frame. */
    public static void surfaceReady(org.rajawali3d.h.d renderer) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
    }

    /** A finger drag of dx pixels (positive: to the left, as onScroll measures it). */
    public static void drag(View view, float dx) {
        long down = SystemClock.uptimeMillis();
        float x = 500;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 500, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
                    x - dx * i / 4, 500, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x - dx, 500, 0));
    }

    public static double yawDegrees(d orientation) {
        return Math.toDegrees(orientation.c(false));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void vrPictureShowsTheBitmapOnSphereOrFlatInMonoOrStereo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRImageView view = new VRImageView(activity);
        activity.setContentView(view);
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(picture);
        view.onResume();

        org.rajawali3d.h.d renderer = rendererOf(view);
        surfaceReady(renderer);
        List<org.rajawali3d.c> shown = renderer.k().children;
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof org.rajawali3d.g.d);
        assertSame(picture, ((h) shown.get(0).k().textures.get(0)).bitmap);

        view.setVRMode(VRPlayerMode.VRNomalMode);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof org.rajawali3d.g.c);
        assertSame(picture, ((h) shown.get(0).k().textures.get(0)).bitmap);

        // Stereo: a touch drag turns both eye cameras, not the mono camera.
        view.setVRMode(VRPlayerMode.VRDouble360Mode);
        assertTrue(shown.get(0) instanceof org.rajawali3d.g.d);
        view.setHeadTrackModel(ControlMode.TOUCH);
        drag(view, 300);
        renderer.onDrawFrame(null);
        double stereoYaw = yawDegrees(renderer.leftCamera.orientation);
        assertTrue("stereo yaw " + stereoYaw, stereoYaw > 10);
        assertEquals(stereoYaw, yawDegrees(renderer.rightCamera.orientation), 1e-9);
        assertEquals(0, yawDegrees(renderer.m().orientation), 1e-9);

        view.setVRMode(VRPlayerMode.VRSingle360Mode);
        renderer.onDrawFrame(null);
        assertTrue(yawDegrees(renderer.m().orientation) > stereoYaw);
        assertEquals(stereoYaw, yawDegrees(renderer.leftCamera.orientation), 1e-9);

        // Recentring faces front again; after a pause and resume the frames still follow the drag.
        view.positionRefix(true);
        assertEquals(0, yawDegrees(renderer.m().orientation), 1e-9);
        view.onPause();
        view.onResume();
        drag(view, 300);
        renderer.onDrawFrame(null);
        assertTrue(yawDegrees(renderer.m().orientation) > 10);
    }

    @Test
    public void vrVideoDecodesIntoTheViewSurfaceAndReportsPlayback() throws Exception {
        final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        View view = SohuPlayViewSelector.createPlayView(activity, PlayerType.VR_TYPE, container,
                new NoSurfaceCallback());
        // The view's GL surface and video texture exist before the player is made.
        org.rajawali3d.h.d renderer = rendererOf((GLSurfaceView) view);
        surfaceReady(renderer);
        IPlayer player = SohuPlayerSelector.createMediaPlayer(activity, PlayerType.VR_TYPE, view);
        assertSame(view, container.getChildAt(0));
        assertEquals(PlayerType.VR_TYPE, player.getPlayerType());

        Surface surface = ((VRVideoSurfaceView) view).getSurface();
        assertNotNull(surface);
        SurfaceRecordingMediaPlayer shadow = (SurfaceRecordingMediaPlayer) org.robolectric.shadow.api.Shadow
                .extract(created.get(created.size() - 1));
        assertSame(surface, shadow.videoSurface);

        final List<String> events = new ArrayList<String>();
        final List<Integer> positions = new ArrayList<Integer>();
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnCompletionListener(mp -> events.add("completed"));
        player.setOnUpdatePositionListener(positions::add);
        player.setOnErrorListener((mp, code) -> events.add("error " + code));
        player.setDataSource(activity, "http://media.example/vr/clip.mp4", DecoderType.DECODER_TYPE_SYSTEM, 0, 0, 0);
        player.prepareAsync();
        idle(200);
        assertEquals("[prepared]", events.toString());

        player.start();
        player.setVRPlayMode(VRPlayerMode.VRDouble360Mode);
        assertEquals(VRPlayerMode.VRDouble360Mode, player.getVRPlayMode());
        player.setTouchEnable(false);
        player.visualAngleReset();
        renderer.onDrawFrame(null);
        idle(1100);
        assertTrue(player.isPlaying());
        assertEquals(2, positions.size());
        assertTrue(positions.toString(), positions.get(0) > 0 && positions.get(1) > positions.get(0));

        idle(1000);
        assertEquals("[prepared, completed]", events.toString());
        int reported = positions.size();
        idle(1000);
        assertEquals(reported, positions.size());
        player.release();
    }

    static class NoSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}

package com.sohu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.sohu.player.SohuOfflineDownload;
import com.sohu.teamedialive.Preview;
import com.sohu.teamedialive.SohuMediaRecorder;
import com.sohu.teamedialive.TeaMediaLive;
import com.sohu.teamedialive.TeaMediaMuxer;
import com.sohu.transcoder.SohuMediaSoftTranscoder;
import com.sohu.valsaro.control.jni.DCHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

/** Live push, transcoding, P2P and key jobs, run as an app runs them without the native library. */
@RunWith(RobolectricTestRunner.class)
public class NativeJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void recorderStaysOffNativeCodeWhileCameraQueriesWork() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        SohuMediaRecorder recorder = SohuMediaRecorder.getInstance();
        recorder.setOutFilePath(new File(mApp.getCacheDir(), "out.mp4").getPath());
        assertFalse(recorder.setSurfaceView(new SurfaceView(mApp)));
        recorder.start();
        assertFalse(TeaMediaLive.getInstance().getIsStartOK());
        assertEquals(3, recorder.getValidCamera());
        assertTrue(recorder.isCanUse());
        // record and save call the native encoder with no support check in the first commit.
        assertThrows(UnsatisfiedLinkError.class, () -> recorder.record("/tmp/rec"));
        assertThrows(UnsatisfiedLinkError.class, recorder::save);
        recorder.stop();
    }

    @Test
    public void previewTakesACameraTurnedEitherWay() {
        Preview preview = new Preview(1280, 720);
        preview.adjustImageRotation(270);
        preview.setMirrorMode(true);
        try {
            preview.adjustImageRotation(270);
        } finally {
            preview.setMirrorMode(false);
        }
    }

    @Test
    public void muxerWritesOnceBothTracksStartAndVideoFromAKeyFrame() throws Exception {
        byte[] config = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
        byte[] key = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0};
        byte[] delta = {0, 0, 0, 1, 0x41, (byte) 0x9a, 2};
        byte[] aac = {0x21, 0x10, 5, 6, 7, 8, 9, 10, 11, 12};
        File out = new File(mApp.getCacheDir(), "muxed.mp4");

        TeaMediaMuxer.init(out.getPath(), 480, 480, 15, 44100, 2);
        TeaMediaMuxer.writeSampleVideoData(delta, delta.length, 0); // no SPS/PPS yet: dropped
        TeaMediaMuxer.writeSampleVideoData(config, config.length, 0); // video track
        TeaMediaMuxer.writeSampleVideoData(delta, delta.length, 10); // audio track missing: dropped
        TeaMediaMuxer.writeSampleAudioData(aac, aac.length); // audio track, muxer starts
        TeaMediaMuxer.writeSampleVideoData(delta, delta.length, 20); // before a key frame: dropped
        TeaMediaMuxer.writeSampleVideoData(key, key.length, 30);
        TeaMediaMuxer.writeSampleVideoData(delta, delta.length, 40);
        TeaMediaMuxer.stop();
        TeaMediaMuxer.writeSampleAudioData(aac, aac.length); // after stop: ignored

        // Robolectric's muxer writes the samples one after another.
        byte[] expected = new byte[aac.length + key.length + delta.length];
        System.arraycopy(aac, 0, expected, 0, aac.length);
        System.arraycopy(key, 0, expected, aac.length, key.length);
        System.arraycopy(delta, 0, expected, aac.length + key.length, delta.length);
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void transcoderReportsNothing() {
        File out = new File(mApp.getCacheDir(), "trans.mp4");
        SohuMediaSoftTranscoder.getInstance();
        SohuMediaSoftTranscoder.transcodeVideo("/tmp/in.mp4", out.getPath(), new SohuMediaSoftTranscoder.Listener() {
            @Override
            public void onTranscodeProgress(double progress) {
                fail();
            }

            @Override
            public void onTranscodeCompleted() {
                fail();
            }

            @Override
            public void onTranscodeCanceled() {
                fail();
            }

            @Override
            public void onTranscodeFailed(long eCode) {
                fail();
            }
        });
        SohuMediaSoftTranscoder.cancelTranscode();
        assertFalse(out.exists());
        assertFalse(new File(out.getPath() + ".tmp").exists());
    }

    @Test
    public void p2pServerAndKeyAreUnsupported() {
        SohuOfflineDownload p2p = SohuOfflineDownload.getInstance();
        assertEquals(-1, p2p.init(mApp.getCacheDir().getPath(), "1.0", "machine", "15",
                SohuOfflineDownload.SohuPlatformType.PLATFORM_ANDROID_PHONE, 1, 1));
        assertEquals(-1, p2p.getDownloadServerPort());
        assertEquals("", DCHelper.getKey(mApp, 6, 16, "1.0", "partner", "uid"));
    }
}

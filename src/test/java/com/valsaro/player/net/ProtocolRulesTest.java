package com.valsaro.player.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.valsaro.player.net.protocol.BlackListProtocol;
import com.valsaro.player.net.protocol.ServiceLibProtocol;
import com.valsaro.player.net.protocol.VideoInfoProtocol;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The start path's protocols: request() → HttpEngine → AdvancedHttpClient → handleResponse. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aFailedRequestAnswersNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLibProtocol protocol = new ServiceLibProtocol(context);
        assertNotNull(protocol.request());
        // The server has no bundle for this SDK (404): no earlier result is answered again.
        server.set("so.apkname", "sdk_so_113");
        assertNull(protocol.request());
        server.set("so.apkname", "sdk_so_112");
        // An answer that is not JSON parses to null.
        assertNull(protocol.handleResponse("<html></html>"));

        server.stop();
        try {
            assertNull(new BlackListProtocol(context, "1.1.0").request());
        } finally {
            server = StandInServer.start();
        }
    }

    @Test
    public void anAnswerThatNamesNoCharsetIsReadAsUtf8() {
        // The server answers "text/plain" with no charset; its text is UTF-8.
        server.set("video.5001.video_name", "港湾灯火 1");
        try {
            VideoInfoProtocol protocol = new VideoInfoProtocol(RuntimeEnvironment.getApplication(), 5001, 1, 9001);
            assertEquals("港湾灯火 1", protocol.request().getVideo_name());
        } finally {
            server.set("video.5001.video_name", "Harbour Lights 1");
        }
    }
}

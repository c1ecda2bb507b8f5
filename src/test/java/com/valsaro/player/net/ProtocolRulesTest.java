package com.valsaro.player.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valsaro.player.net.entity.ServiceLib;
import com.valsaro.player.net.entity.UserLimit;
import com.valsaro.player.net.protocol.BlackListProtocol;
import com.valsaro.player.net.protocol.ServiceLibProtocol;
import com.valsaro.player.net.protocol.UserLimitProtocol;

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
    public void protocolsParseTheServersAnswers() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLib lib = new ServiceLibProtocol(context).request();
        assertEquals("http://api.videohost.example/files/so/sdk_so_112.zip", lib.getUpdateUrl());
        assertEquals(server.soMd5(), lib.getSoMd5Code());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith(
                "GET https://api.videohost.example/mobile_upgrade/soversion/checkver.json?plat=6&poid=16&")));

        UserLimit limit = new UserLimitProtocol(context).request();
        assertEquals(Integer.valueOf(0), limit.getIplimit());
        assertEquals(Integer.valueOf(1), limit.getThirdg());
        assertEquals(Integer.valueOf(1), limit.getAreacode());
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
}

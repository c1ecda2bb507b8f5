package com.sohu.news.videosdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.player.solib.DownloadSoService;
import com.valsaro.player.statistic.LogService;
import com.valsaro.player.widget.SystemVideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The Android host's part under Robolectric, which records service starts and binds but runs no
 * service: it runs LogService for each start the app made, lets DownloadSoService be bound, moves the
 * device between networks, runs the main looper while the SDK's worker threads work, and creates the
 * surface of each video view shown, as the window system does.
 */
public class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LogService> logService;
    private int startId;
    private final Set<View> surfaced = new HashSet<View>();

    /** Puts the device on Wi-Fi (true) or on the mobile network (false). */
    public AndroidHost wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        return this;
    }

    /** Lets bindService reach DownloadSoService's binder, as Android does for a declared service. */
    public AndroidHost bindableDownloadSoService() {
        DownloadSoService service = Robolectric.buildService(DownloadSoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadSoService.class),
                service.onBind(new Intent(app, DownloadSoService.class)));
        return this;
    }

    /** Delivers each service start the app made since the last call: LogService runs it. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!LogService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (logService == null) {
                logService = Robolectric.buildService(LogService.class, intent).create();
            }
            logService.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper and the started services, with the clock following real time, until done. */
    public boolean waitUntil(Callable<Boolean> done, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runStartedServices();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** As waitUntil, with the window system creating the surface of each system video view the screen shows. */
    public boolean waitShowing(final ViewGroup screen, final Callable<Boolean> done, long timeoutMillis)
            throws Exception {
        return waitUntil(() -> {
            for (int i = 0; i < screen.getChildCount(); i++) {
                View v = screen.getChildAt(i);
                if (v instanceof SystemVideoView && v.getVisibility() == View.VISIBLE && surfaced.add(v)) {
                    SurfaceHolder holder = ((SystemVideoView) v).getHolder();
                    for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(
                            shadowOf((SystemVideoView) v).getFakeSurfaceHolder().getCallbacks())) {
                        cb.surfaceCreated(holder);
                    }
                }
            }
            return done.call();
        }, timeoutMillis);
    }
}

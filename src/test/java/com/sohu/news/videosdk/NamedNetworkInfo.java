package com.sohu.news.videosdk;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device's part: a network has a type name on a device ("WIFI", "MOBILE"), which Robolectric's
 * simulated networks leave out and NetworkUtil reads.
 */
@Implements(NetworkInfo.class)
public class NamedNetworkInfo extends ShadowNetworkInfo {
    @RealObject
    private NetworkInfo realInfo;

    @Implementation
    protected String getTypeName() {
        return realInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}

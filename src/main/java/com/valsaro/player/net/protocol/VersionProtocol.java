/*
 * Builds the version-check request and parses the reply into a Version carrying the latest version
 * string, the update tip, the update URL and the upgrade code. The target host is picked by the
 * class-wide isDebug flag. Because that flag is shared by every instance, setDebug must be called
 * before makeRequest to affect it. Besides the usual platform, OS release and partner parameters,
 * the query carries the manufacturer and device name from DeviceConstants.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.Version;
import com.valsaro.player.util.LogManager;

import org.json.JSONObject;

public class VersionProtocol extends BaseProtocol<Version> {

    private static final String TAG = "VersionProtocol";

    private static final String URL =  "http://api.video.example/mobile_user/version/checkver.json";
    private static final String STATIC_URL = "http://static.video.example/mobile_user/version/checkver.json";
    private static final String TEST_URL =  "http://dev.video.example/open_tv/mobile_user/version/checkver.json";

    /**
     * Static, so one setting applies to every VersionProtocol instance; true selects TEST_URL,
     * false selects STATIC_URL.
     */
    private static boolean isDebug = false;//是否采用测试环境接口

    public VersionProtocol(Context context) {
        super(context);
    }

    /**
     * 是否采用测试环境接口, 默认不开启
     *
     * @param isdebug 是否采用测试环境接口
     */
    public static void setDebug(boolean isdebug) {
        isDebug = isdebug;
    }

    @Override
    public String makeRequest() {
        // The flag is read on every call, so changing it with setDebug affects the next request
        // built, not earlier ones.
        String url = isDebug ? TEST_URL : STATIC_URL;

        //request params
        String params = "?plat=6&poid=23&api_key=YOUR_API_KEY&sver=5.0.6&sysver="
                + Build.VERSION.RELEASE + "&partner="
                + Constants.getRealPartner() + "&"
                + "manufacturer"
                + "="
                + DeviceConstants.getInstance().getManufacturer()
                + "&"
                + "phoneType"
                + "="
                + DeviceConstants.getInstance().getmDeviceName();
        url += params;

        LogManager.d(TAG, "version url = " + url);
        return url;
    }

    @Override
    public Version handleResponse(String response) {
        LogManager.d(TAG, "response " + response);
        // The Version exists before parsing starts. Missing string fields become empty strings and
        // a missing upgrade becomes 0. Only a non-JSON reply or an absent "data" object turns the
        // result into null.
        Version version = new Version();
        try {
            JSONObject dataJSON = new JSONObject(response);

            // getJSONObject throws a JSONException here if "data" is missing, sending control to
            // the catch.
            JSONObject data_JSONObject = dataJSON.getJSONObject("data");
            version.setLatestver(data_JSONObject.optString("latestver"));
            version.setUpdatetip(data_JSONObject.optString("updatetip"));
            version.setUpdateurl(data_JSONObject.optString("updateurl"));
            version.setUpgrade(data_JSONObject.optInt("upgrade"));

            LogManager.d(TAG, "version Updateurl = " + version.getUpdateurl());
        } catch (Exception e) {
            LogManager.d(TAG, "json resolve error" + e.getMessage());
            version = null;
        }

        return version;
    }

    @Override
    protected void handleError(int errorCode) {
    }

}

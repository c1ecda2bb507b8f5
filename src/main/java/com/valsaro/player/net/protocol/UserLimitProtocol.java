/*
 * Requests the device client-configuration endpoint and turns the reply's "data" object into a new
 * UserLimit holding the iplimit, thirdg and areacode integers. makeRequest appends the fixed
 * platform query with the OS release and Constants.getRealPartner(). handleResponse returns null
 * when the reply is not JSON or has no "data" object.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.UserLimit;
import com.valsaro.player.util.LogManager;

import org.json.JSONObject;

public class UserLimitProtocol extends BaseProtocol<UserLimit> {

    private static final String TAG = "UserLimitProtocol";

    private static final String URL =  "http://api.video.example/mobile_user/device/clientconf.json";
    private static final String TEST_URL =  "http://dev.video.example/open_tv/mobile_user/device/clientconf.json";

    public UserLimitProtocol(Context context) {
        super(context);
    }

    @Override
    public String makeRequest() {
        String url = URL;
        //request params
        String params = "?plat=6&poid=16&api_key=YOUR_API_KEY&sver=5.0.6&sysver="
                + Build.VERSION.RELEASE + "&partner="
                + Constants.getRealPartner();

        url += params;

        return url;
    }

    @Override
    public UserLimit handleResponse(String response) {
        LogManager.d(TAG, "response " + response);
        UserLimit userLimit;
        try {
            JSONObject dataJSON = new JSONObject(response);
            // getJSONObject throws when "data" is absent, so that case ends in the catch and a
            // null return.
            JSONObject data_JSON = dataJSON.getJSONObject("data");

            // Missing keys, or values that cannot be read as numbers, fall back to 0.
            int iplimit = data_JSON.optInt("iplimit", 0);
            int thirdg = data_JSON.optInt("thirdg", 0);
            int areacode = data_JSON.optInt("areacode", 0);

            // The entity is created only after all three values are read, so this method never
            // returns a partly filled object.
            userLimit = new UserLimit();
            userLimit.setIplimit(iplimit);
            userLimit.setAreacode(areacode);
            userLimit.setThirdg(thirdg);
        } catch (Exception e) {
            LogManager.d(TAG, "json resolve error" + e.getMessage());
            userLimit = null;
        }

        return userLimit;
    }

    @Override
    protected void handleError(int errorCode) {
    }

}

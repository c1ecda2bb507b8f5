/*
 * Fetches one advertisement notice from the mobile adv endpoint and maps it into a
 * NotificationDetail. makeRequest builds the query from fixed values, the OS release, the partner
 * id and device details from DeviceConstants, then logs it with the API key masked. handleResponse
 * reads only the first entry of data.columns. Any failure during parsing returns null.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.NotificationDetail;
import com.valsaro.player.util.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationProtocol extends BaseProtocol<NotificationDetail> {

    private final static String TAG = "NotificationProtocol";

    private final static String URL = "http://api.videohost.example/v4/mobile/adv.json";
    private static final String TEST_URL = "http://dev.videohost.example/v4/mobile/adv.json";

    private static final String API_KEY = "YOUR_API_KEY";

    public NotificationProtocol(Context context) {
        super(context);
    }

    @Override
    public String makeRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append(URL).append("?plat=").append(6);

        sb.append("&poid=").append(16);
        
        sb.append("&api_key=").append(API_KEY);
        
        sb.append("&sver=").append("5.0.6");

        sb.append("&sysver=").append(Build.VERSION.RELEASE);
        
        sb.append("&partner=").append(Constants.getRealPartner());

        // The ad type is fixed at 4 here; ServerAdListProtocol sends a caller-chosen type to the
        // same endpoint.
        sb.append("&adv_type=").append(4);

        sb.append("&phone_type=").append(DeviceConstants.getInstance().getDeviceInfomation());

        sb.append("&areacode=").append(DeviceConstants.getInstance().getAreaCode());

        // adv_time is sent with an empty value, so the URL always ends with "&adv_time=".
        sb.append("&adv_time=");

        // keep the api key out of the log
        LogManager.d(TAG, "url:" + sb.toString().replace(API_KEY, "***"));

        return sb.toString();
    }

    @Override
    public NotificationDetail handleResponse(String response) {
        LogManager.d(TAG, "response: " + response);

        NotificationDetail detail = null;
        try {
            detail = new NotificationDetail();
            JSONObject json = new JSONObject(response);
            JSONObject jobj = json.getJSONObject("data");
            // optJSONArray returns null when columns is missing, and the next line then throws. A
            // missing columns array and an empty one both end in the catch with a null result.
            JSONArray jsonArray = jobj.optJSONArray("columns");
            JSONObject notificationJsonObject = jsonArray.getJSONObject(0);
            // Most fields come in an install and a play variant; for example, "pic_title" fills
            // the install icon and "pic_title_play" fills the play icon.
            detail.setPic_install_url(notificationJsonObject.optString("value"));
            detail.setPic_play_url(notificationJsonObject.optString("adv_url_play"));
            detail.setAid(notificationJsonObject.optLong("aid"));
            detail.setIcon_install_url(notificationJsonObject.optString("pic_title"));
            detail.setIcon_play_url(notificationJsonObject.optString("pic_title_play"));
            detail.setTitle_install(notificationJsonObject.optString("notice_title"));
            detail.setTitle_play(notificationJsonObject.optString("notice_title_play"));
            detail.setContent_install(notificationJsonObject.optString("notice_content"));
            detail.setContent_play(notificationJsonObject.optString("notice_content_play"));
            // put_hour becomes the notify time, and it is 0 when absent.
            detail.setNotify_time(notificationJsonObject.optInt("put_hour"));
        } catch (Exception e) {
            e.printStackTrace();
            detail = null;
            LogManager.e(TAG, "exception: " + e.getMessage());
        }

        return detail;
    }

    @Override
    protected void handleError(int errorCode) {
    }
}

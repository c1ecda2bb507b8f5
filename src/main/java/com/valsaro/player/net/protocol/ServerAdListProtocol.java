/*
 * Fetches a list of server-side ads of one type from the mobile adv endpoint and parses every
 * entry of data.columns into a ServerAdDetail inside a ServerAdListData. The ad type passed to the
 * constructor is the only query value the caller chooses. The rest are fixed values, the OS
 * release, the partner and device details. Parsing failures produce null.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.ServerAdDetail;
import com.valsaro.player.net.entity.ServerAdListData;
import com.valsaro.player.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAdListProtocol extends BaseProtocol<ServerAdListData> {

    private final static String TAG = "ServerAdListProtocol";

    private final static String URL = "http://api.videohost.example/v4/mobile/adv.json";
    private static final String TEST_URL = "http://dev.videohost.example/v4/mobile/adv.json";

    /**
     * Sent as adv_type, the parameter that NotificationProtocol fixes at 4.
     */
    private int serverAdType;

    public ServerAdListProtocol(Context context, int type) {
        super(context);
        this.serverAdType = type;
    }

    @Override
    public String makeRequest() {
        StringBuilder sb = new StringBuilder();

        sb.append(URL).append("?plat=").append(6);

        sb.append("&poid=").append(16);

        sb.append("&api_key=").append("YOUR_API_KEY");

        sb.append("&sver=").append("5.0.6");

        sb.append("&sysver=").append(Build.VERSION.RELEASE);

        sb.append("&partner=").append(Constants.getRealPartner());

        sb.append("&adv_type=").append(this.serverAdType);

        sb.append("&phone_type=").append(DeviceConstants.getInstance().getDeviceInfomation());

        sb.append("&areacode=").append(DeviceConstants.getInstance().getAreaCode());

        // adv_time is left empty, so the URL ends with "&adv_time=".
        sb.append("&adv_time=");

        return sb.toString();
    }

    @Override
    public ServerAdListData handleResponse(String response) {
        LogManager.d(TAG, "response " + response);
        ServerAdListData serverAdList = new ServerAdListData();
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject dataObj = obj.getJSONObject("data");
            serverAdList.setCount(dataObj.optInt("count"));
            // columns must exist: a missing array throws and the result is null. An empty array
            // gives the count plus an empty ad list.
            JSONArray listMsg = dataObj.getJSONArray("columns");
            List<ServerAdDetail> ads = new ArrayList<ServerAdDetail>();
            for (int i = 0; i < listMsg.length(); i++) {
                JSONObject jobj = listMsg.getJSONObject(i);
                ServerAdDetail ad = new ServerAdDetail();
                // Each element is read field by field: absent numbers become 0, absent strings
                // become the empty string, and aid is kept as a string.
                ad.setAdv_time(jobj.optInt("adv_time"));
                ad.setAdv_type(jobj.optInt("adv_type"));
                ad.setEvent_type(jobj.optInt("event_type"));
                ad.setEvent_url(jobj.optString("event_url"));
                ad.setAid(jobj.optString("aid"));
                ad.setValue(jobj.optString("value"));
                ad.setAdv_url_play(jobj.optString("adv_url_play"));
                ads.add(ad);
            }
            serverAdList.setAds(ads);
        } catch (Exception e) {
            LogManager.d(TAG, "json resolve error" + e.getMessage());
            // Returning null drops any ads already collected.
            serverAdList = null;
        }
        return serverAdList;
    }

    @Override
    protected void handleError(int errorCode) {
    }

}

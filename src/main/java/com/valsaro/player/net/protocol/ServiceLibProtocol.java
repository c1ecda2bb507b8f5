/*
 * Queries the upgrade check endpoint for the component identified by the fixed sdksver, sosver and
 * apkname values, and maps the reply into a ServiceLib. makeRequest sends fixed version and
 * partner values along with the OS release and the device type. handleResponse copies five fields
 * from the data object and returns null if parsing fails.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.net.entity.ServiceLib;
import com.valsaro.player.util.LogManager;

import org.json.JSONObject;

public class ServiceLibProtocol extends BaseProtocol<ServiceLib> {

    private final static String TAG = "ServiceLibProtocol";

    private final static String URL = "https://api.videohost.example/mobile_upgrade/soversion/checkver.json";

    public ServiceLibProtocol(Context context) {
        super(context);
    }

    @Override
    public String makeRequest() {
        StringBuilder sb = new StringBuilder();

        sb.append(URL);
        sb.append("?plat=").append(6);
        sb.append("&poid=").append(16);
        sb.append("&api_key=").append("YOUR_API_KEY");
        sb.append("&sver=").append("5.0.6");
        sb.append("&sysver=").append(Build.VERSION.RELEASE);
        // The partner is hard-coded here, while the other protocols take it from
        // Constants.getRealPartner().
        sb.append("&partner=").append(130001);
        sb.append("&sdksver=").append(112);
        sb.append("&sosver=").append(1);
        sb.append("&phone_type=").append(DeviceConstants.getInstance().getDeviceInfomation());
        // The apkname suffix repeats the sdksver value 112, so a change to one must be made to the
        // other.
        sb.append("&apkname=sdk_so_" + 112);
        return sb.toString();
    }

    @Override
    public ServiceLib handleResponse(String response) {
        LogManager.d(TAG, "response " + response);
        ServiceLib servicelib = new ServiceLib();
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject dataObj = obj.getJSONObject("data");
            servicelib.setLatestVer(dataObj.optString("latestVer"));
            servicelib.setUpdateTip(dataObj.optString("updateTip"));
            // The reply key is the lowercase "updateurl"; upgrade defaults to 0 when absent.
            servicelib.setUpdateUrl(dataObj.optString("updateurl"));
            servicelib.setUpgrade(dataObj.optInt("upgrade"));
            servicelib.setSoMd5Code(dataObj.optString("soMd5Code"));
        } catch (Exception e) {
            LogManager.d(TAG, "json resolve error" + e.getMessage());
            servicelib = null;
        }
        return servicelib;
    }

    @Override
    protected void handleError(int errorCode) {
        // Of the protocols here, only this one logs the error code; the others leave handleError
        // empty.
        LogManager.d(TAG, "handleError errorCode" + errorCode);
    }
}

/*
 * Checks whether a newer player library is available. makeRequest builds the address from fixed
 * query values, the OS release and the device description from DeviceConstants, and logs it.
 * handleResponse copies five fields of the data object into a LibVersion.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.net.entity.LibVersion;
import com.valsaro.player.util.LogManager;

import org.json.JSONObject;

public class LibVersionProtocol extends BaseProtocol<LibVersion> {

	private static final String TAG = "LibVersionProtocol";

	private static final String URL = "http://player-api.example/mobile_upgrade/soversion/checkver.json";
	private static final String TEST_URL = "http://10.10.53.60:8574/soversion/checkver.json";

	private static boolean isDebug = false;

	public LibVersionProtocol(Context context) {
		super(context);
	}

	/**
	 * isDebug is static, so this setting is shared by every instance.
	 */
	public static void setDebug(boolean isdebug) {
		isDebug = isdebug;
	}

	@Override
	public String makeRequest() {
		String url = URL;
		String api = "plat=6&poid=16&api_key=YOUR_API_KEY&sver=5.0.6&sysver=" 
					+ Build.VERSION.RELEASE + "&partner=" + "130001" + "&sdksver=9" 
					+ "&sosver=1"+"&phone_type="
					+ DeviceConstants.getInstance().getDeviceInfomation();
		// The base constant has no query string, so "?" joins it to the parameters.
		url += "?" + api;
		LogManager.d(TAG, "libVersionRequestUrl = " + url);
		return url;
	}

	@Override
	public LibVersion handleResponse(String response) {
		LogManager.d(TAG, "response " + response);
		LibVersion libVersion = new LibVersion();
		try {
			JSONObject jo = new JSONObject(response);
			// getJSONObject throws when "data" is missing, which leads to a null result. The
			// optString and optInt reads below give "" and 0 for missing keys.
			JSONObject data = jo.getJSONObject("data");
			libVersion.setLatestVer(data.optString("latestVer"));
			libVersion.setUpdateTip(data.optString("updateTip"));
			// The key "updateurl" is all lower case but feeds setUpdateUrl.
			libVersion.setUpdateUrl(data.optString("updateurl"));
			libVersion.setUpgrade(data.optInt("upgrade"));
			
			libVersion.setLatestsover(data.optString("latestsover"));
		} catch (Exception e) {
			LogManager.d(TAG, "json resolve error" + e.getMessage());
			return null;
		}
		return libVersion;
	}

	@Override
	protected void handleError(int statusCode) {
	}

}

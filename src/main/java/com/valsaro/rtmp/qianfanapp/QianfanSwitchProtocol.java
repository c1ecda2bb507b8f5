/*
 * Fetches the remote switch configuration and stores its download flag. makeRequest builds a fixed
 * query string whose only variable part is the OS release. handleResponse reads
 * data.Qianfan.downloadQianfanApk, writes it into the QianfanSwitch singleton and returns that
 * singleton. It returns null when the JSON shape is wrong, and QianfanSwitch uses that null to
 * decide whether to record the fetch time.
 */
package com.valsaro.rtmp.qianfanapp;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.net.protocol.BaseProtocol;
import com.valsaro.player.util.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QianfanSwitchProtocol extends BaseProtocol<QianfanSwitch>{
	private static final String TAG = QianfanSwitchProtocol.class.getSimpleName();
	

	private static final String URL = "http://api.video.example/mobile/control/switch.json";

	public QianfanSwitchProtocol(Context context) {
		super(context);
	}

	@Override
	public String makeRequest() {

		String urlStringSwitch = URL + "?plat=6&poid=27&api_key=YOUR_API_KEY&sver=5.0.6&sysver="
				+ Build.VERSION.RELEASE + "&partner=10052";
		return urlStringSwitch;
	}

	@Override
	public QianfanSwitch handleResponse(String body) {

		QianfanSwitch mSwitch = QianfanSwitch.getInstance(mContext);
		try {
			JSONObject homeData = new JSONObject(body).getJSONObject("data");
			JSONObject qianfanData = homeData.getJSONObject(QianfanSwitch.QIANFAN);
			// A missing key counts as 0, so only a value of 1 turns the download on; a missing
			// data or Qianfan object throws and ends in null.
			int downloadQianfanAPK = qianfanData.optInt(QianfanSwitch.DOWNLOAD_QIANFAN_APK, 0);
			LogManager.d(TAG, "DOWNLOAD_QIANFAN_APK = " + (1 == downloadQianfanAPK));
			mSwitch.setDownloadQianfanAPK(1 == downloadQianfanAPK);
		} catch (JSONException e) {
			LogManager.d(TAG,"json resolve error" + e.getMessage());
			// Null tells QianfanSwitch not to update its last-access time.
			mSwitch = null;
		}
		return mSwitch;
	}

	@Override
	protected void handleError(int errorCode) {
		
	}

}

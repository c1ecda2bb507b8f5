/*
 * Asks a device-support lookup about this device and parses the reply into BlackSupport. The query
 * uses the library version, the manufacturer and model, the CPU description from CPUInfo and the
 * OS release. The constructor prepares and URL-encodes these strings once; makeRequest only joins
 * them with fixed parameters.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.sohu.player.CPUInfo;
import com.valsaro.player.net.entity.BlackSupport;
import com.valsaro.player.util.LogManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BlackListProtocol extends BaseProtocol<BlackSupport> {

	private static final String TAG = "BlackListProtocol";

	private static final String URL = "http://player-api.example/mobile_user/sdk/get.json?";
	private static final String STATIC_URL = "http://player-static.example/mobile_user/sdk/get.json?";
	private String versionInfo;
	private String modelInfo;
	private String cpuInfo;
	private String systemVersion;

	public BlackListProtocol(Context context, String versionInfo) {
		super(context);
		this.versionInfo = versionInfo;
		// Spaces and commas become "-" before encoding. For example, MANUFACTURER "Acme" and MODEL
		// "A 1,2" give "Acme_A-1-2".
		try {
			this.modelInfo = Build.MANUFACTURER + "_" + Build.MODEL;
			this.modelInfo = this.modelInfo.replaceAll(" ", "-");
			this.modelInfo = this.modelInfo.replaceAll(",", "-");
			this.cpuInfo = CPUInfo.getInstance().getInfomation();
			this.cpuInfo = this.cpuInfo.replaceAll(" ", "-");
			this.cpuInfo = this.cpuInfo.replaceAll(",", "-");
			this.systemVersion = Build.VERSION.RELEASE;
			// If any earlier step throws, the later fields keep their raw or null values. The
			// empty catch hides the error, and makeRequest then writes "null" for each null field.
			modelInfo = URLEncoder.encode(modelInfo, "UTF-8");
			cpuInfo = URLEncoder.encode(cpuInfo, "UTF-8");
			systemVersion = URLEncoder.encode(systemVersion, "UTF-8");
		} catch (Exception e) {
		}
	}

	@Override
	public String makeRequest() {
		StringBuilder url = new StringBuilder(STATIC_URL);
		// versionInfo is used exactly as passed in, while the other three values are already
		// encoded.
		String api = "so=" + versionInfo + "&modle=" + modelInfo + "&cpu=" + cpuInfo + "&sysver=" + systemVersion ;
		api += "&mark=2&fromsource=130001";
		url.append(api);
		return url.toString();
	}

	@Override
	public BlackSupport handleResponse(String response) {
		LogManager.d(TAG, "response " + response);
		BlackSupport support = null;
		try {
			JSONObject jo = new JSONObject(response);
			support = new BlackSupport();
			// optInt and optBoolean give 0 and false for missing keys, so only unparseable text
			// leads to a null result.
			int sohuCode = jo.optInt("value");
			boolean supportVR = jo.optBoolean("supportVR");
			int vrCode = jo.optInt("mediaCodec");
			LogManager.d(TAG, "handleResponse -- sohuCode = " + sohuCode + ", supportVR = " + supportVR + ", vrCode = " + vrCode);
			support.setSohuCode(sohuCode);
			support.setSupportVR(supportVR);
			support.setVrCode(vrCode);
		} catch (Exception e) {
			LogManager.d(TAG, "json resolve error" + e.getMessage());
			support = null;
		}
		return support;
	}

	@Override
	protected void handleError(int statusCode) {

	}

}

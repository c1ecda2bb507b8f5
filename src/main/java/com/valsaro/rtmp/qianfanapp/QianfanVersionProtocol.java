/*
 * Queries the version endpoint for the companion app and maps the response's data object onto a
 * new QianfanVersion. The request path is fixed, built from constant segments after URL.
 * handleResponse returns null on any parse failure, so callers must check for null before reading
 * the version fields.
 */
package com.valsaro.rtmp.qianfanapp;

import android.content.Context;

import com.valsaro.player.net.protocol.BaseProtocol;
import com.valsaro.player.util.LogManager;

import org.json.JSONObject;

public class QianfanVersionProtocol extends BaseProtocol<QianfanVersion> {
    private static final String TAG = QianfanVersionProtocol.class.getSimpleName();

    private static final String URL = "http://lm.video.example/union/qfap/";
    private static final String TEST_URL = "http://203.0.113.10:8080/union/qfap/";
    
    public QianfanVersionProtocol(Context context) {
        super(context);
	}

    @Override
    public String makeRequest() {

    	// Produces URL followed by 10052/6/s.do; no device or OS values are added to this request.
    	StringBuilder sb = new StringBuilder();
    	sb.append(URL);

    	sb.append("10052");
    	sb.append('/');
    	sb.append("6");
    	sb.append('/');
    	sb.append("s.do");
    	String urlString = sb.toString();
        return urlString;
    }

    @Override
	public QianfanVersion handleResponse(String body) {
		QianfanVersion version = new QianfanVersion();
		JSONObject dataObj = null;
		try {
			dataObj = new JSONObject(body).getJSONObject("data");
			// optString does not throw for missing keys, so absent fields still produce a version
			// object; only a missing or malformed data object leads to null.
			version.setUpgrade(dataObj.optString("upgrade"));
			version.setLatestver(dataObj.optString("latestver"));
			version.setUpdateurl(dataObj.optString("updateurl"));
			version.setPartner(dataObj.optString("partner"));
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

/*
 * Fetches one album's details. makeRequest builds the info address from aid plus fixed query
 * values, the OS release and the partner from Constants. handleResponse turns the JSON reply into
 * an Album. Fields are read with opt calls and defaults, so a missing key gives "" or 0 instead of
 * an error. Only unparseable text or a missing data object ends in a caught exception and a null
 * result.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.Album;
import com.valsaro.player.util.LogManager;

import org.json.JSONObject;

/**
 * 
 * Album协议类
 * 
 */
public class AlbumProtocol extends BaseProtocol<Album> {
	private static final String TAG = "AlbumProtocol";
	private static final String URL = "http://media-api.example/v4/album/info/";
	private static final String TEST_URL = "http://media-dev.example/open_tv/v4/album/info/";

	/**
	 * Set once by the constructor and used only to build the request path.
	 */
	private long aid = 0;

	public AlbumProtocol(Context context, long aid) {
		super(context);

		this.aid = aid;
	}

	@Override
	public String makeRequest() {
		StringBuilder url = new StringBuilder(URL);
		// The path ends with the aid followed by .json; for example, aid 9001 gives 9001.json,
		// with the query string appended after it.
		url.append(aid).append(".json");
		// The OS release and partner value are appended as they are, with no URL encoding.
		url.append("?plat=6&poid=16&api_key=YOUR_API_KEY&sver=5.0.6&sysver=" + Build.VERSION.RELEASE + "&partner=" + Constants.getRealPartner());
		return url.toString();
	}

	@Override
	public Album handleResponse(String response) {
		LogManager.d(TAG, "response " + response);
		// Stays null until parsing reaches the data object.
		Album album = null;
		try {
			JSONObject jo = new JSONObject(response);
			// optJSONObject gives null when "data" is missing or is not an object. The first
			// data.optInt then throws NullPointerException, which the catch below turns into a
			// null result.
			JSONObject data = jo.optJSONObject("data");
			album = new Album();
			// Every integer field defaults to 0 and every string field to "" when its key is
			// absent or of the wrong type.
			album.setAid(data.optInt("aid", 0));
			album.setActor(data.optString("actor", ""));
			album.setAlbum_desc(data.optString("album_desc", ""));
			album.setAlbum_name(data.optString("album_name", ""));
			album.setAlbum_publish_time(data.optString("album_publish_time", ""));
			album.setAlbum_sub_name(data.optString("album_sub_name", ""));
			album.setArea(data.optString("area", ""));
			album.setArea_id(data.optInt("area_id", 0));
			album.setAward(data.optString("award", ""));
			album.setBg_high_pic(data.optString("bg_high_pic", ""));
			album.setBg_pic(data.optString("bg_pic", ""));
			album.setBg_small_pic(data.optString("bg_small_pic", ""));
			album.setCate_code(data.optString("cate_code", ""));
			album.setCid(data.optInt("cid", 0));
			album.setCompany_logo(data.optString("company_logo", ""));
			album.setDirector(data.optString("director", ""));
			album.setDubbing(data.optString("dubbing", ""));
			album.setFee(data.optInt("fee", 0));
			album.setFee_month(data.optInt("fee_month", 0));
			album.setHor_big_pic(data.optString("hor_big_pic", ""));
			album.setHor_high_pic(data.optString("hor_high_pic", ""));
			album.setIp_limit(data.optInt("ip_limit", 0));
			album.setIs_download(data.optInt("is_download", 0));
			album.setIs_original_code(data.optInt("is_original_code", 0));
			album.setIs_trailer(data.optInt("is_trailer", 0));
			album.setLatest_video_count(data.optInt("latest_video_count", 0));
			album.setMain_actor(data.optString("main_actor", ""));
			album.setMobile_limit(data.optInt("mobile_limit", 0));
			album.setModerator(data.optString("moderator", ""));
			album.setOriginal_album_url(data.optString("original_album_url", ""));
			album.setPlay_count(data.optInt("play_count", 0));
			album.setProgram_id(data.optInt("program_id", 0));
			album.setScore(data.optString("score", ""));
			album.setSecond_cate_name(data.optString("second_cate_name", ""));
			album.setShow_date(data.optString("show_date", ""));
			album.setTotal_video_count(data.optInt("total_video_count", 0));
			album.setTrailer_aid(data.optInt("trailer_aid", 0));
			album.setTv_source(data.optString("tv_source", ""));
			album.setTv_station(data.optString("tv_station", ""));
			album.setUpdateNotification(data.optString("updateNotification", ""));
			album.setVer_big_pic(data.optString("ver_big_pic", ""));
			album.setVer_high_pic(data.optString("ver_high_pic", ""));
			album.setYear(data.optString("year", ""));
		} catch (Exception e) {
			LogManager.d(TAG, "json resolve error" + e.getMessage());
			return null;
		}
		return album;
	}

	@Override
	protected void handleError(int statusCode) {

	}

}

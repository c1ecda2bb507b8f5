/*
 * Fetches one page of the videos in an album. The constructor stores aid, order, page, pageSize
 * and site, and makeRequest places them into the query after the fixed parameters. handleResponse
 * reads the count and the videos array into an AlbumVideoList. Because data and videos are read
 * with get calls, a reply missing either one throws, and null is returned.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.AlbumVideo;
import com.valsaro.player.net.entity.AlbumVideoList;
import com.valsaro.player.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumVideoListProtocol extends BaseProtocol<AlbumVideoList> {
	private static final String TAG = "AlbumVideoListProtocol";
	private static final String URL = "http://media-api.example/v4/album/videos/";
	private static final String TEST_URL = "http://media-dev.example/open_tv/v4/album/videos/";

	private long aid = 0;
	private int order = 0;
	private int page = 0;
	private int pageSize = 0;
	private int site;

	public AlbumVideoListProtocol(Context context, long aid, int order, int page, int pageSize, int site) {
		super(context);

		this.aid = aid;
		this.order = order;
		this.page = page;
		this.pageSize = pageSize;
		this.site = site;
	}

	@Override
	public String makeRequest() {
		//正式服务器，，如下面代码
		StringBuilder url = new StringBuilder(URL);
		// The aid becomes the last path segment before .json, as in the album info request.
		url.append(aid);
		url.append(".json");
		url.append("?plat=6&poid=16&api_key=YOUR_API_KEY&sver=5.0.6&sysver=" + Build.VERSION.RELEASE + "&partner=" + Constants.getRealPartner());
		// For example, page 2 with pageSize 20 appends "&page=2&page_size=20", and order 1 with
		// site 3 then appends "&order=1&site=3".
		url.append("&page=" + page + "&page_size=" + pageSize);
		url.append("&order=" + order + "&site=" + site);
		return url.toString();
	}

	@Override
	public AlbumVideoList handleResponse(String response) {
		LogManager.d(TAG, "response " + response);
		// This object is built before parsing, but on failure the method returns null rather than
		// this empty list.
		AlbumVideoList albumVideoList = new AlbumVideoList();
		try {
			JSONObject jo = new JSONObject(response);
			JSONObject data = jo.getJSONObject("data");
			// count is the total the reply reports, which may be larger than the number of videos
			// on this page.
			albumVideoList.setCount(data.optInt("count", 0));
			JSONArray videos = data.getJSONArray("videos");
			if (videos != null) {
				List<AlbumVideo> listing = new ArrayList<AlbumVideo>();
				for (int i = 0; i < videos.length(); i++) {
					// getJSONObject throws if any element is not an object, which discards the
					// whole page.
					JSONObject v = videos.getJSONObject(i);
					AlbumVideo videoinfo = new AlbumVideo();
					videoinfo.setVer_big_pic(v.optString("ver_big_pic"));
					videoinfo.setHor_high_pic(v.optString("hor_high_pic"));
					videoinfo.setHor_original_pic(v.optString("hor_original_pic"));
					videoinfo.setCate_code(v.optString("cate_code"));
					videoinfo.setCid(v.optInt("cid", 0));
					videoinfo.setAid(v.optInt("aid", 0));
					videoinfo.setVid(v.optInt("vid", 0));
					// optLong and optString without defaults give 0 and "" when a key is missing.
					videoinfo.setTime_length(v.optLong("time_length"));
					videoinfo.setVideo_order(v.optInt("video_order", 0));
					videoinfo.setVideo_name(v.optString("video_name"));
					videoinfo.setSite(v.optInt("site", 0));
					videoinfo.setCreate_date(v.optString("create_date"));
					listing.add(videoinfo);
				}
				// The videos keep the order they have in the reply array.
				albumVideoList.setVideos(listing);
			}

		} catch (Exception e) {
			LogManager.d(TAG, "json resolve error" + e.getMessage());
			return null;
		}
		return albumVideoList;
	}

	@Override
	protected void handleError(int statusCode) {

	}

}

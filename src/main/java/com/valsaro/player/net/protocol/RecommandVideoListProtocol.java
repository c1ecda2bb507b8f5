/*
 * Requests a page of recommended videos for the video id, category and site given, and parses them
 * into a RecommandVideoList. The constructor captures those values and the paging. makeRequest
 * appends them after the fixed platform, key, version and partner parameters. handleResponse maps
 * each entry of data.videos into a RecommandVideo. A reply that cannot be parsed gives null
 * instead of a partial list.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.RecommandVideoList;
import com.valsaro.player.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommandVideoListProtocol extends BaseProtocol<RecommandVideoList> {

    private final static String TAG = "RecommandVideoListProtocol";

    private final static String URL = "http://open.videohost.example/v4/search/recommend.json";

    private static final String TEST_URL = "http://dev.videohost.example/open_tv/v4/search/recommend.json";

    /**
     * These initial values never survive construction, because the only constructor assigns all
     * five fields.
     */
    private long vid = -1;
    private int cid = 0;
    private int site;
    private int page = 1;
    private int pageSize = 21;

    public RecommandVideoListProtocol(Context context, long vid, int cid, int site, int page, int pageSize) {
        super(context);
        this.vid = vid;
        this.site = site;
        this.cid = cid;
        this.page = page;
        this.pageSize = pageSize;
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
        sb.append("&partner=").append(Constants.getRealPartner());

        // Paging is passed through with no bounds check; page 2 with pageSize 21 sends
        // "&page=2&page_size=21".
        sb.append("&page=").append(this.page);
        sb.append("&page_size=").append(this.pageSize);
        sb.append("&cid=").append(this.cid);
        sb.append("&site=").append(this.site);
        sb.append("&vid=").append(this.vid);

        return sb.toString();
    }

    @Override
    public RecommandVideoList handleResponse(String response) {
        LogManager.d(TAG, "response " + response);
        RecommandVideoList recommandVideoList = new RecommandVideoList();
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject dataObj = obj.getJSONObject("data");
            // With these explicit defaults, a missing count becomes 0 and a missing recommend_DNA
            // becomes the empty string, the same values the plain opt getters return.
            recommandVideoList.setCount(dataObj.optInt("count", 0));
            recommandVideoList.setRecommend_DNA(dataObj.optString("recommend_DNA", ""));
            // videos is required: getJSONArray throws when it is absent and the catch returns
            // null. An empty array yields an empty list instead.
            JSONArray listMsg = dataObj.getJSONArray("videos");
            List<RecommandVideoList.RecommandVideo> videos = new ArrayList<RecommandVideoList.RecommandVideo>();
            for (int i = 0; i < listMsg.length(); i++) {
                // A non-object element throws and discards the whole list. Missing fields fall
                // back to 0 or the empty string through the opt getters.
                JSONObject jobj = listMsg.getJSONObject(i);
                RecommandVideoList.RecommandVideo recommandVideo = new RecommandVideoList.RecommandVideo();
                recommandVideo.setCate_code(jobj.optString("cate_code"));
                recommandVideo.setCid(jobj.optInt("cid"));
                recommandVideo.setDownload_url(jobj.optString("download_url"));
                recommandVideo.setHor_big_pic(jobj.optString("hor_big_pic"));
                recommandVideo.setPlay_count(jobj.optLong("play_count"));
                recommandVideo.setPublish_time(jobj.optString("publish_time"));
                recommandVideo.setSite(jobj.optInt("site"));
                recommandVideo.setTime_length(jobj.optLong("time_length"));
                recommandVideo.setTip(jobj.optString("tip"));
                recommandVideo.setUrl_high(jobj.optString("url_high"));
                recommandVideo.setUrl_html5(jobj.optString("url_html5"));
                recommandVideo.setVid(jobj.optInt("vid"));
                recommandVideo.setVideo_name(jobj.optString("video_name"));
                videos.add(recommandVideo);
            }
            recommandVideoList.setVideos(videos);
        } catch (Exception e) {
            LogManager.d(TAG, "json resolve error" + e.getMessage());
            // Null tells the caller that the response was unusable.
            recommandVideoList = null;
        }
        return recommandVideoList;
    }

    @Override
    protected void handleError(int errorCode) {
    }

}

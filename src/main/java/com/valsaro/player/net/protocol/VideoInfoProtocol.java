/*
 * Fetches the detail record of one video. makeRequest puts the vid into the path as "<vid>.json"
 * and adds site, plus aid when it is non-zero, to the fixed platform query. handleResponse copies
 * each field of the reply's "data" object into a new VideoInfo. The vid, site and aid given to the
 * constructor are the only per-request state, and makeRequest is their only reader. Missing keys
 * become the org.json opt defaults of an empty string or 0, so only a malformed reply or a missing
 * "data" object produces null.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.config.Constants;
import com.valsaro.player.net.entity.VideoInfo;
import com.valsaro.player.util.LogManager;

import org.json.JSONObject;

public class VideoInfoProtocol extends BaseProtocol<VideoInfo> {

    private static final String TAG = "VideoInfoProtocol";

    private static final String URL =  "http://open.video.example/v4/video/channelinfo/";
    private static final String TEST_URL =  "http://10.13.83.99:8107/video/channelinfo/";
    private static final String TEST_URL1 =  "http://10.16.35.96/video/channelinfo/";

    /**
     * Placed directly before ".json" in the request path.
     */
    private long vid = 0;
    /**
     * Sent as the site query parameter; the constructor always replaces this initial 1.
     */
    private int site = 1;
    /**
     * Held as int; 0 means the aid parameter is left out of the query.
     */
    private int aid = 0;
    


    public VideoInfoProtocol(Context context, long vid, int site , long aid) {
        super(context);
        this.vid = vid;
        this.site = site;
        // The long argument is narrowed to int, so a value outside int range keeps only its low 32
        // bits and is sent changed.
        this.aid = (int) aid;
    }

    @Override
    public String makeRequest() {
        String url = URL;
        // Example: vid 123, site 2, aid 0 gives URL followed by
        // "123.json?plat=6&...&partner=<partner>&site=2" with no aid; aid 45 appends "&aid=45"
        // instead.
        String aidStr = (aid== 0) ? "" : ("&aid=" + aid);
        //request params
        String params = vid 
                        + ".json?plat=6&poid=16&api_key=YOUR_API_KEY&sver=5.0.6&sysver="
                        + Build.VERSION.RELEASE + "&partner="
                        + Constants.getRealPartner() + "&"
                        + "site=" + site + aidStr;
        url += params;

        return url;
    }

    @Override
    public VideoInfo handleResponse(String response) {
        LogManager.d(TAG, "response=" + response);
        VideoInfo videoInfo;
        try {
            JSONObject dataJSON = new JSONObject(response);
            // optJSONObject yields null when "data" is missing. The next optLong call then throws
            // a NullPointerException, which the catch turns into a null result.
            dataJSON = dataJSON.optJSONObject("data");

            // The setters receive the lenient org.json conversions: optInt and optLong still read
            // numbers sent as strings such as "12", and unreadable values become 0. optString
            // turns a missing key into an empty string and a number into its text form.
            videoInfo = new VideoInfo();
            videoInfo.setAid(dataJSON.optLong("aid"));
            videoInfo.setAlbum_name(dataJSON.optString("album_name"));
            videoInfo.setArea(dataJSON.optString("area"));
            videoInfo.setArea_id(dataJSON.optString("area_id"));
            videoInfo.setCate_code(dataJSON.optString("cate_code"));
            videoInfo.setCid(dataJSON.optInt("cid"));
            videoInfo.setClips_bytes_high(dataJSON.optString("clips_bytes_high"));
            videoInfo.setClips_bytes_nor(dataJSON.optString("clips_bytes_nor"));
            videoInfo.setClips_bytes_original(dataJSON.optString("clips_bytes_original"));
            videoInfo.setClips_bytes_super(dataJSON.optString("clips_bytes_super"));
            videoInfo.setClips_duration_high(dataJSON.optString("clips_duration_high"));
            videoInfo.setClips_duration_nor(dataJSON.optString("clips_duration_nor"));
            videoInfo.setClips_duration_original(dataJSON.optString("clips_duration_original"));
            videoInfo.setClips_duration_super(dataJSON.optString("clips_duration_super"));
            videoInfo.setDirector(dataJSON.optString("director"));
            videoInfo.setDownload_url(dataJSON.optString("download_url"));
            videoInfo.setEnd_time(dataJSON.optInt("end_time"));
            videoInfo.setFee(dataJSON.optInt("fee"));
            // File sizes are read as long values, and a missing size becomes 0.
            videoInfo.setFile_size_high(dataJSON.optLong("file_size_high"));
            videoInfo.setFile_size_mobile(dataJSON.optLong("file_size_mobile"));
            videoInfo.setFile_size_nor(dataJSON.optLong("file_size_nor"));
            videoInfo.setFile_size_original(dataJSON.optLong("file_size_original"));
            videoInfo.setFile_size_super(dataJSON.optLong("file_size_super"));
            videoInfo.setHor_big_pic(dataJSON.optString("hor_big_pic"));
            videoInfo.setHor_high_pic(dataJSON.optString("hor_high_pic"));
            videoInfo.setIp_limit(dataJSON.optInt("ip_limit"));
            videoInfo.setIs_download(dataJSON.optInt("is_download"));
            videoInfo.setIs_original_code(dataJSON.optInt("is_original_code"));
            videoInfo.setKeyword(dataJSON.optString("keyword"));
            videoInfo.setLatest_video_count(dataJSON.optInt("latest_video_count"));
            videoInfo.setMain_actor(dataJSON.optString("main_actor"));
            videoInfo.setMobile_limit(dataJSON.optInt("mobile_limit"));
            videoInfo.setPeriod(dataJSON.optString("period"));
            videoInfo.setPlay_count(dataJSON.optInt("play_count"));
            videoInfo.setPublish_time(dataJSON.optString("publish_time"));
            videoInfo.setScore(dataJSON.optString("score"));
            videoInfo.setSecond_cate_name(dataJSON.optString("second_cate_name"));
            videoInfo.setShow_date(dataJSON.optString("show_date"));
            videoInfo.setSite(dataJSON.optInt("site"));
            videoInfo.setSmall_pic(dataJSON.optString("small_pic"));
            videoInfo.setStart_time(dataJSON.optInt("start_time"));
            videoInfo.setTip(dataJSON.optString("tip"));
            videoInfo.setTotal_duration(dataJSON.optInt("total_duration"));
            videoInfo.setTotal_video_count(dataJSON.optInt("total_video_count"));
            videoInfo.setTv_id(dataJSON.optString("tv_id"));
            videoInfo.setUrl_high(dataJSON.optString("url_high"));
            videoInfo.setUrl_high_mp4(dataJSON.optString("url_high_mp4"));
            videoInfo.setUrl_html5(dataJSON.optString("url_html5"));
            videoInfo.setUrl_nor(dataJSON.optString("url_nor"));
            videoInfo.setUrl_nor_mp4(dataJSON.optString("url_nor_mp4"));
            videoInfo.setUrl_original(dataJSON.optString("url_original"));
            videoInfo.setUrl_original_mp4(dataJSON.optString("url_original_mp4"));
            videoInfo.setUrl_super(dataJSON.optString("url_super"));
            videoInfo.setUrl_super_mp4(dataJSON.optString("url_super_mp4"));
            videoInfo.setVer_high_pic(dataJSON.optString("ver_high_pic"));
            // Unlike aid and the file sizes, which use optLong, vid and the per-quality vid fields
            // are read with optInt.
            videoInfo.setVid(dataJSON.optInt("vid"));
            videoInfo.setVid_high(dataJSON.optInt("vid_high"));
            videoInfo.setVid_nor(dataJSON.optInt("vid_nor"));
            videoInfo.setVid_original(dataJSON.optInt("vid_original"));
            videoInfo.setVid_super(dataJSON.optInt("vid_super"));
            videoInfo.setVideo_big_pic(dataJSON.optString("video_big_pic"));
            videoInfo.setVideo_desc(dataJSON.optString("video_desc"));
            videoInfo.setVideo_first_name(dataJSON.optString("video_first_name"));
            videoInfo.setVideo_length_type(dataJSON.optInt("video_length_type"));
            videoInfo.setVideo_name(dataJSON.optString("video_name"));
            videoInfo.setVideo_order(dataJSON.optInt("video_order"));
            videoInfo.setVideo_short_name(dataJSON.optString("video_short_name"));
            videoInfo.setVideo_sub_name(dataJSON.optString("video_sub_name"));
            videoInfo.setVideo_type(dataJSON.optInt("video_type"));
            videoInfo.setYear(dataJSON.optInt("year"));
            videoInfo.setCrid(dataJSON.optInt("crid"));
            
        } catch (Exception e) {
            // Only logged at debug level; callers see nothing but the null return.
            LogManager.d(TAG, "json resolve error" + e.getMessage());
            videoInfo = null;
        }

        return videoInfo;
    }

    /**
     * Error codes passed here cause no action and no state change in this class.
     */
    @Override
    protected void handleError(int errorCode) {
    }

}

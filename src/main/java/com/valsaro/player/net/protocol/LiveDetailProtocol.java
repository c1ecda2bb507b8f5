/*
 * Requests live detail for the tvid given at construction and turns the JSON reply into a
 * LiveDetail. makeRequest builds a query URL from fixed values and that id. handleResponse reads
 * paging fields from "data", the current video from "tvMsg" and the program entries from "menu".
 * Any parse failure yields null rather than a partially filled object.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;

import com.valsaro.player.net.entity.LiveDetail;
import com.valsaro.player.net.entity.LiveVideo;
import com.valsaro.player.util.LogManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDetailProtocol extends BaseProtocol<LiveDetail> {

    private final static String TAG = "LiveDetailProtocol";

    private final static int DEFAULT_PAGE = 1;
    private final static int MAX_COUNT = 100;
    
    private final static String URL = "http://api.videohost.example/tv_live/live/LiveDetail.json?";
    
    /**
     * Sent as tvId; the constructor always replaces the -1 initial value.
     */
    private int tvid = -1;
    
    public LiveDetailProtocol(Context context, int tvid) {
        super(context);
        this.tvid = tvid;
    }

    @Override
    public String makeRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append(URL).append("api_key=").append("YOUR_API_KEY");

        sb.append("&tvId=").append(tvid);

        sb.append("&plat=").append(6);
        
        // Only the first page is requested, 20 entries per page; for tvid 5 the query ends with
        // "&tvId=5&plat=6&p=1&n=20".
        sb.append("&p=").append(DEFAULT_PAGE);
       
        sb.append("&n=").append(20);

        return sb.toString();
    }

    @Override
    public LiveDetail handleResponse(String response) {
        LogManager.d(TAG, "response " + response);
        
        LiveDetail liveDetail = new LiveDetail();
        LiveVideo liveVideo = new LiveVideo();

        try {
            JSONObject obj = new JSONObject(response);
            // getJSONObject throws when "data" is missing or is not an object, and the catch below
            // turns that into a null result.
            JSONObject dataObj= obj.getJSONObject("data");
            
            //data信息
            liveDetail.setTime(dataObj.optString("time"));
            liveDetail.setCount(dataObj.optInt("count"));
            liveDetail.setPage(dataObj.optInt("page"));
            
            
            //tvMsg信息
            JSONObject liveVideoJsonObject = dataObj.optJSONObject("tvMsg");
            // tvMsg is optional: when it is absent, an empty LiveVideo is still attached, with
            // none of its setters called.
            if(liveVideoJsonObject != null){
                liveVideo.setIcoBigPic(liveVideoJsonObject.optString("icoBigPic"));
                liveVideo.setLiveUrl(liveVideoJsonObject.optString("liveUrl"));
                liveVideo.setLowerUrl(liveVideoJsonObject.optString("lowerUrl"));
                liveVideo.setName(liveVideoJsonObject.optString("name"));
                liveVideo.setNow(liveVideoJsonObject.optString("now"));
                liveVideo.setSoon(liveVideoJsonObject.optString("soon"));
                liveVideo.setTime(liveVideoJsonObject.optString("time"));
                liveVideo.setTvId(liveVideoJsonObject.optInt("tvId"));
            }
            liveDetail.setVideoLive(liveVideo);
            
            //menu信息
            JSONArray listMsgArray = dataObj.getJSONArray("menu");
            ArrayList<LiveDetail.LiveDetailItem> liveDetails = new ArrayList<LiveDetail.LiveDetailItem>();
            if (listMsgArray != null) {
                for (int i = 0; i < listMsgArray.length(); i++) {
                    // A menu element that is not an object also throws and discards everything.
                    // Missing id, name or startDate fall back to 0 or the empty string.
                    JSONObject listMsgJsonObject = listMsgArray.getJSONObject(i);
                    LiveDetail.LiveDetailItem detailItem = new LiveDetail.LiveDetailItem();
                    detailItem.setId(listMsgJsonObject.optInt("id"));
                    detailItem.setName(listMsgJsonObject.optString("name"));
                    detailItem.setStartDate(listMsgJsonObject.optString("startDate"));
                    liveDetails.add(detailItem);
                }
                liveDetail.setLiveDetails(liveDetails);
            }
            
        } catch (Exception e) {
            LogManager.d(TAG, "json resolve error" + e.getMessage());
            liveDetail = null;
        }

        return liveDetail;
    }

    @Override
    protected void handleError(int errorCode) {
    }

}

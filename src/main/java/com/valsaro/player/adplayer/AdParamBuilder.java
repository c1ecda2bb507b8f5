/*
 * Collects the query parameters for one ad request into a single string map. The constructor fills
 * in the ad origin, placement, client, device, app, partner and network fields. The chained
 * setters then add or overwrite content-specific keys such as vid, lid, al and site. create()
 * hands back that same map object, so a setter called after create() still changes the map the
 * caller already holds.
 */
package com.valsaro.player.adplayer;

import android.text.TextUtils;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * 描述： 广告参数构造器，对座位广告中携带的参数进行输出
 */

public class AdParamBuilder {
    /**
     * Keyed by the short parameter names the ad request uses. Every put replaces any earlier value
     * under the same key, so the last setter or merge wins.
     */
    private HashMap<String, String> mParams = null;
    public static final int OAD_TYPE = 0;
    public static final int PAD_TYPE = 1;
    
    public static final int ORIGINAL_SOHU = 0;
    public static final int ORIGINAL_THIRD = 1;
    
    public static final int AD_ONLIVE_TV = 0;
    public static final int AD_LOCAL_TV = 1;
    
 
    /**
     * An original value other than ORIGINAL_SOHU or ORIGINAL_THIRD leaves adoriginal unset.
     * islocaltv is stored as its decimal string, so AD_LOCAL_TV gives "1".
     */
    public AdParamBuilder(int adtype, int original,int islocaltv){
    	mParams = new HashMap<String, String>();
    	switch (original) {
		case ORIGINAL_SOHU:
			mParams.put("adoriginal", "sohu");
			break;
		case ORIGINAL_THIRD:
			mParams.put("adoriginal", "third");
			break;
		}
    	
        mParams.put("pt", adtype == OAD_TYPE ? "pad" : "oad");
        mParams.put("c", "tv");
        mParams.put("islocaltv", String.valueOf(islocaltv));
        

        DeviceConstants deviceConstants = DeviceConstants.getInstance();
        mParams.put("plat", Constants.PLAT);
        mParams.put("sver", deviceConstants.mAppVersion);
        mParams.put("partner", Constants.getRealPartner());
        mParams.put("sysver", deviceConstants.mSystemVersion);
        
        // Spaces in the device name become commas, e.g. "A B C" becomes "A,B,C". A null or empty
        // name is stored as an empty string, so pn is always present.
        String pn = DeviceConstants.getInstance().mDeviceName;
        if (!TextUtils.isEmpty(pn)) {
            pn= pn.replaceAll(" ", ",");
        } else {
            pn = "";
        }
        mParams.put("pn", pn);
        mParams.put("poid", Constants.POID);
        mParams.put("tuv", deviceConstants.getmUID());
        
        // The network type is read once, here. A connection change after construction is not
        // reflected in wt.
        String wtype = getNetworkStringByType(NetworkUtil.getNetworkType(AppContext.getContext()));
        mParams.put("wt", wtype);
        mParams.put("source", "1");
    }

    /**
     * Maps the NetworkUtil type constants to the wt label. Any type other than wifi, 2G or 3G
     * takes the default label.
     */
    private String getNetworkStringByType(int type) {
            String s;
            switch (type) {
            case NetworkUtil.NETWORK_WIFI:
                s = "wifi";
                break;
            case NetworkUtil.NETWORK_2G:
                s = "2G";
                break;
            case NetworkUtil.NETWORK_3G:
                s = "3G";
                break;
            default:
                s = "unkown";
                break;
        }
        
        return s;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> create() {
    	return mParams;
    }

  
    /**
     * The long overloads here and below convert with String.valueOf and delegate, so both forms
     * write the same key.
     */
    public AdParamBuilder setVid(long vid) {
        return setVid(String.valueOf(vid));
    }
    
    public AdParamBuilder setVid(String vid) {
        mParams.put("vid", vid);
        return this;
    }
    
    public AdParamBuilder setLid(long vid) {
        return setLid(String.valueOf(vid));
    }
    
    public AdParamBuilder setLid(String lid) {
        mParams.put("lid", lid);
        return this;
    }
    
    public AdParamBuilder setUri(String uri){
    	mParams.put("url", uri);
         return this;
    }
    
    public AdParamBuilder setAid(long aid){
        return setAid(String.valueOf(aid));
    }
    
    /**
     * Stored under the key al.
     */
    public AdParamBuilder setAid(String aid) {
        mParams.put("al", aid);
        return this;
    }
    
    public AdParamBuilder setSite(int site) {
        mParams.put("site", String.valueOf(site));
        return this;
    }
    
    public AdParamBuilder setCatecode(String catecode) {
        mParams.put("vc", catecode);
        return this;
    }
    
    
    public AdParamBuilder setDuration(String duration) {
        mParams.put("du", duration);
        return this;
    }
   
    /**
     * A null or empty map is ignored. Otherwise every entry is merged, overwriting keys already
     * set by the constructor or by earlier setters.
     */
    public AdParamBuilder setPartnerParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
        
        return this;
    }
    
    public AdParamBuilder setTv_id(String tv_id) {
        mParams.put("tvid", tv_id);
        return this;
    }
    
    public AdParamBuilder setArea(String area) {
        mParams.put("ar", area);
        return this;
    }
    
    /**
     * The same merge as setPartnerParams, done entry by entry. Only null is skipped, and an empty
     * map changes nothing.
     */
    public AdParamBuilder addParams(HashMap<String, String> params){
    	if(params != null){
    		for(Map.Entry<String, String>  entry : params.entrySet()){
    			mParams.put(entry.getKey(), entry.getValue());
    		}
    	}
    	return this;
    }
}

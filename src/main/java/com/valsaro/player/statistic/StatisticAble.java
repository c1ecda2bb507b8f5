/*
 * Base for serializable log items: a subclass fills a parameter map, and toUrl joins it into a
 * query string appended to the base URL that StatisticHelper.buildUrlByType gives for mItemType.
 * The same type also selects the storage and retry rule LogService uses.
 */
package com.valsaro.player.statistic;

import android.text.TextUtils;

import com.valsaro.player.util.LogManager;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public abstract class StatisticAble implements Serializable {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set by subclasses; it chooses both the base URL here and the storage and retry rule in
     * LogService.
     */
    protected int mItemType;

    /**
     * 返回项目上传用的url
     * 
     * @return
     */
    public String toUrl() {
        return paramsToUrl(fillParams());
    }

    public int getItemType() {
        return mItemType;
    }



    public abstract Map<String, String> fillParams();

    /**
     * 是否需要通过heartbeat上传
     * 
     * @return
     */
    public abstract boolean needSendByHeartbeat();

    /**
     * 是否需要单条立即发送统计
     * 
     * @return
     */
    public abstract boolean needSendRealtime();

    private String paramsToUrl(Map<String, String> params) {
        String returnString = "";
        // A null or empty map yields "", without even the base URL.
        if (params == null || params.isEmpty()) {
            return returnString;
        }

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        StringBuilder sb = new StringBuilder();

        int index = 0;
        while (iter.hasNext()) {

            if (index > 0) {
                sb.append("&");
            }

            index++;
            Map.Entry<String, String> entry = iter.next();
            // Pairs come in the map's iteration order and only values are encoded; e.g. key a with
            // value "x y" becomes "a=x+y".
            sb.append(entry.getKey()).append("=").append(encoderString(entry.getValue()));
        }
        LogManager.d("toUrl: " + StatisticHelper.buildUrlByType(mItemType) + sb.toString());
        returnString = StatisticHelper.buildUrlByType(mItemType) + sb.toString();
        return returnString;
    }

    @Override
    public String toString() {
        return toUrl();
    }

    public String encoderString(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The one-argument URLEncoder.encode uses the platform default charset; null and empty
            // values pass through unchanged.
            return URLEncoder.encode(msg);
        }
        return msg;
    }

}

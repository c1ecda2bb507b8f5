package com.valsaro.player.net;

import android.content.Context;

import com.valsaro.player.util.NetworkUtil;

/**
 * 网络状态查询，使用NetworkUtil的判断。
 */
public class Connectivity {
    private static Connectivity mInstance;
    private Context mContext;

    private Connectivity(Context context) {
        mContext = context;
    }

    public static synchronized Connectivity getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Connectivity(context);
        }
        return mInstance;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.hasAvailableNetwork(mContext);
    }
}

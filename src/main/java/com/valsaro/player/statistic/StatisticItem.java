/*
 * Base class for statistics log items. Subclasses inherit an empty fillRarams hook and two static
 * helpers that read device state through AppContext. The helpers only query; they store nothing,
 * so each call reflects the state at that moment.
 */
package com.valsaro.player.statistic;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.util.NetworkUtil;

public abstract class StatisticItem extends StatisticAble {
    private static final long serialVersionUID = 1L;

    /**
     * Does nothing by default. Subclasses that keep their values in fields override it, and it
     * must run before fillParams reads those fields.
     */
    public void fillRarams() {
    }

    /**
     * Maps SIM state to "-1" for unknown, "0" for absent and "1" for every other state. A missing
     * context, a null TelephonyManager or an exception thrown while querying also leaves the "-1"
     * default.
     */
    protected static String getSimStateFromAppContext() {
        String simulatorState = "-1";

        if (AppContext.getContext() != null) {
            try {
                TelephonyManager mTelephonyManager = (TelephonyManager) AppContext.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null) {
                    if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                        simulatorState = "-1";
                    } else if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                        simulatorState = "0";
                    } else {
                        simulatorState = "1";
                    }
                }
            } catch (Exception e) {
            }
        }
        return simulatorState;
    }

    protected static String getNetworkTypeFromAppContext() {
        int type = NetworkUtil.getNetworkType(AppContext.getContext());
        String ret = NetworkUtil.getNetworkStringByType(type);
        // An empty string replaces "None", so callers put "" into their maps instead of the
        // literal word.
        if ("None".equals(ret)) {
            ret = "";
        }
        return ret;
    }

}

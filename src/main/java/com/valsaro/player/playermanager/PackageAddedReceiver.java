/*
 * A broadcast receiver that waits for the package named by Constants.PACKAGENAME to be installed
 * and then calls its listener once. register subscribes to package-added broadcasts and starts a
 * daemon timer that unregisters after a timeout. unregister cancels the timer and detaches the
 * receiver, ignoring a receiver that is not registered. A matching broadcast calls the listener
 * and then unregisters.
 */
package com.valsaro.player.playermanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valsaro.player.config.Constants;
import com.valsaro.player.util.LogManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * APK安装包安装监听
 * 
 * 
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageAddedReceiver";
    private Context mContext;
    private OnReceiverListener mOnReceiverListener;
    /**
     * 5 * 60 * 1000 = 300000 ms, the Timer delay, which is five minutes.
     */
    private static final int UNREGISTER_TIMEOUT = 5 * 60 * 1000;
    private Timer mTimer;

    public PackageAddedReceiver(Context mContext, OnReceiverListener mOnReceiverListener) {
        super();
        this.mContext = mContext;
        this.mOnReceiverListener = mOnReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is read from the scheme-specific part of the intent's package URI.
        String pn = intent.getData().getSchemeSpecificPart();
        LogManager.d(TAG, TAG + " onReceive PN: " + (pn == null ? " null " : pn));
        // Calling equals on the constant lets a null name fall through without an exception.
        if (Constants.PACKAGENAME.equals(pn)) {
            mOnReceiverListener.onReceive();
            unregister();
        }
    }

    public void register() {
        LogManager.d(TAG, "register " + TAG + " " + this);

        // add filter
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package-scheme data URI, so without this scheme the filter
        // would not match them.
        filter.addDataScheme("package");

        // unregister, in case register multiple times.
        try {
            mContext.unregisterReceiver(this);
        } catch (Exception e) {

        }

        mContext.registerReceiver(this, filter);

        // 超时暂停侦听
        if (mTimer != null) {
            // Cancels any earlier timer, so a repeated register leaves only one pending timeout.
            mTimer.cancel();
        }
        Timer timer = new Timer(true);
        mTimer = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                unregister();
            }
        }, UNREGISTER_TIMEOUT);
    }

    public void unregister() {
        LogManager.d(TAG, "unregister " + TAG + " " + this);
        // The timer is read into a local, then cancelled and cleared, so a later register sees no
        // stale timer.
        Timer timer = mTimer;
        if (timer != null) {
            timer.cancel();
            mTimer = null;
        }

        try {
            mContext.unregisterReceiver(this);
        } catch (Exception e) {
            LogManager.d(TAG, TAG + " is not registered or is already unregistered");
        }
    }

    public interface OnReceiverListener {
        void onReceive();
    }
}

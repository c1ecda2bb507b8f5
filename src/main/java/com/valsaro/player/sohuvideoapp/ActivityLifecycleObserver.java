/*
 * Watches activity lifecycle callbacks for the whole application to detect when the user comes
 * back to an activity that was paused. It reports that return to PlayerMessageCenter. register
 * hooks the single instance into the Application found from the current context, and
 * onActivityPaused remembers the last paused activity. When that same activity resumes,
 * onActivityResumed sends PE_MSG_APP_PLAY_OVER if confirmRegister was called meanwhile, or
 * PE_MSG_INSTALL_FAILED otherwise. Either that resume or the destruction of the remembered
 * activity calls unregister, which resets the state so the next register starts clean.
 */
package com.valsaro.player.sohuvideoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.playermanager.PlayerMessageCenter;
import com.valsaro.player.util.LogManager;

@SuppressLint("NewApi")
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifecycleObserver";

    /**
     * Last activity reported paused; every pause overwrites it, so the resume check compares only
     * against the most recent one.
     */
    private Activity pausedActivity;
    /**
     * Set by confirmRegister and cleared by unregister; it selects which event the matching resume
     * sends.
     */
    private boolean confirmed = false;

    private static ActivityLifecycleObserver mInstance = null;

    private ActivityLifecycleObserver() {

    }

    /**
     * Created lazily on the first call; later calls return the same object, so register and
     * unregister act on one registration.
     */
    public static ActivityLifecycleObserver getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityLifecycleObserver();
        }

        return mInstance;
    }

    public void register() {
        //注册当前Application的生命周期观察者
        LogManager.d(TAG, "register");
        // If no Application can be found, nothing is registered and only an error is logged, so
        // this call leads to no event.
        Application application = getApplication();
        if (application == null) {
            LogManager.e(TAG, "can not get a applicaton when register");
        } else {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void confirmRegister() {
        LogManager.d(TAG, "confirm");
        confirmed = true;
    }

    public void unregister() {
        LogManager.d(TAG, "unregister");
        Application application = getApplication();
        if (application == null) {
            LogManager.d(TAG, "can not get a applicaton when unregister");
        } else {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        // Reset even when no Application was found, so a later register does not reuse an old
        // paused activity or confirmation.
        confirmed = false;
        pausedActivity = null;
    }

    /**
     * Returns null when the current context is null or is neither an Activity nor an Application.
     */
    private Application getApplication() {
        //获取当前运行的Application
        Application application = null;
        Context currentContext = SohuAppUtil.getCurrentContext();
        if (null == currentContext) {
            LogManager.d(TAG, "currentContext is null");
        } else {
            LogManager.d(TAG, "currentContext is a " + currentContext.getClass().getName());
            if (currentContext instanceof Activity) {
                Activity activity = (Activity) currentContext;
                application = activity.getApplication();
            } else if (currentContext instanceof Application) {
                application = (Application) currentContext;
            }
        }

        return application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogManager.d(TAG, "onActivityResumed" + activity.getClass().getName()
                + (pausedActivity == null ? " null" : (" pausedActivity:" + pausedActivity))
                + ", confirmed: " + confirmed);

        // Reference comparison: only the activity object that was last paused triggers the report,
        // and any other activity resuming is ignored.
        if (activity == pausedActivity) {
            if (confirmed) {
                PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_APP_PLAY_OVER, 0);
            } else {
            	PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_INSTALL_FAILED, 0);
            }

            //关闭当前监听
            unregister();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogManager.d(TAG, "onActivityPaused" + activity.getClass().getName());
        pausedActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // If the remembered activity is destroyed without resuming first, listening stops and no
        // event is sent.
        if (activity == pausedActivity) {
            unregister();
        }
    }

}

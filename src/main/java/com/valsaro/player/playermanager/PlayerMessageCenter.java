/*
 * Process-wide relay that forwards each play-event callback to at most one registered listener,
 * and drops the event when none is registered. register replaces any earlier listener without
 * notice. The display-event callback onVideoSizeChanged is accepted and ignored.
 */
package com.valsaro.player.playermanager;

import com.valsaro.player.BasePlayer;

public class PlayerMessageCenter implements PlayEvent.OnEventListener, DisplayEvent.OnEventListener{

    private static PlayerMessageCenter mInstance;
    private PlayEvent.OnEventListener mOnEventListener;
    
    private PlayerMessageCenter() {
        
    }
    
    /**
     * The first check skips the lock once the instance exists; the second check, inside the lock,
     * makes sure two threads racing on first use build only one instance.
     */
    public static PlayerMessageCenter getInstance() {
        if (mInstance == null) {
            synchronized (PlayerMessageCenter.class) {
                if (mInstance == null) {
                    mInstance = new PlayerMessageCenter();
                }
            }
        }
        return mInstance;
    }
    
    public void register(PlayEvent.OnEventListener onPlayerListener) {
        mOnEventListener = onPlayerListener;
    }
    
    public void unRegister(PlayEvent.OnEventListener onPlayerListener) {
        // Compares by reference, so only the listener currently registered can clear itself; a
        // stale listener cannot unhook a newer one.
        if (onPlayerListener == mOnEventListener) {
            mOnEventListener = null;
        }
    }
    
    @Override
    public void onVideoSizeChanged(BasePlayer mp, int xPer, int yPer) {
    }
    
    /**
     * Each callback is dropped silently while no listener is registered.
     */
    @Override
    public void onNotify(int what, int arg) {
        if (mOnEventListener != null) {
            mOnEventListener.onNotify(what, arg);
        }
    }

    @Override
    public void onError(int what, int arg) {
        if (mOnEventListener != null) {
            mOnEventListener.onError(what, arg);
        }
    }

    @Override
    public void onBuffering(int percent) {
        if (mOnEventListener != null) {
            mOnEventListener.onBuffering(percent);
        }
    }

    @Override
    public void onDecodeTypeChanged(boolean currentIsHard, int userAction, int errorCode) {
        if (mOnEventListener != null) {
            mOnEventListener.onDecodeTypeChanged(currentIsHard, userAction, errorCode);
        }        
    }

    
}

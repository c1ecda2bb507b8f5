/*
 * Holds device support values fetched from a blacklist request: a decode type, a VR support flag
 * and a VR decode type. startSearchBlack runs the request on TaskExecutor, and that background
 * thread writes the volatile fields. Until the request finishes, the getters return the defaults
 * -1, false and -1.
 */
package com.valsaro.player.solib;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.net.entity.BlackSupport;
import com.valsaro.player.net.protocol.BlackListProtocol;
import com.valsaro.player.util.TaskExecutor;

public class PlayerBlackList {

    private static PlayerBlackList mInstance;

    private PlayerBlackList() {

    }

    /**
     * A value of -1 means not set; a response sets it to either 1 or -1.
     */
    private volatile int sohuDecodeType = -1;
    private volatile boolean supportVR = false;
    private volatile int vrDecodeType = -1;
    /**
     * Guarded by this object's lock, both in startSearchBlack and in the task's finally block.
     */
    private boolean mSearching = false;

    public static synchronized PlayerBlackList getInstance() {
        if (mInstance == null) {
            mInstance = new PlayerBlackList();
        }
        return mInstance;
    }

    public int getSohuDecodeType() {
        return sohuDecodeType;
    }

    public boolean isSupportVR() {
        return supportVR;
    }

    public int getVrDecodeType() {
        return vrDecodeType;
    }

    public synchronized void startSearchBlack(final String version) {
        // A request starts only when none is running and all three values are still at their
        // defaults. Once any value is set, later calls do nothing, but a response that leaves all
        // three at their defaults lets a later call request again.
        if (!mSearching && sohuDecodeType == -1 && vrDecodeType == -1 && supportVR == false) {
            mSearching = true;
            TaskExecutor.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    try {
                    BlackListProtocol protocol = new BlackListProtocol(AppContext.getContext(), version);
                    if (protocol != null) {
                        BlackSupport black = protocol.request();
                        if (black != null) {
                            // A sohu code equal to 0x7F maps to 1; any other value maps to -1.
                            sohuDecodeType = black.getSohuCode() == 0x7F ? 1 : -1;
                            supportVR = black.isSupportVR();
                            // A VR code of 1 maps to decode type 0, a code of 2 maps to 1, and any
                            // other code maps to -1.
                            if (black.getVrCode() == 1) {
                                vrDecodeType = 0;
                            } else if (black.getVrCode() == 2) {
                                vrDecodeType = 1;
                            } else {
                                vrDecodeType = -1;
                            }
                        }
                    }
                    } finally {
                        // The flag is cleared under the same lock, even when the request throws,
                        // so a later call can start a new search.
                        synchronized (PlayerBlackList.this) {
                            mSearching = false;
                        }
                    }
                }
            });
        }
    }
}

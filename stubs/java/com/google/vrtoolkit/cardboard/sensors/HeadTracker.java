/* Stand-in for the Cardboard SDK's head tracker (com.google.vrtoolkit.cardboard.sensors.HeadTracker),
 * which no registry serves: it reads no sensor and always reports the identity head pose. */
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.opengl.Matrix;

public class HeadTracker {

    public static HeadTracker createFromContext(Context context) {
        return new HeadTracker();
    }

    public void startTracking() {
    }

    public void stopTracking() {
    }

    /**
     * Writes the 4x4 head-view matrix (column-major) at offset: always the identity.
     */
    public void getLastHeadView(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }
}

package com.qf56.qfvr.sdk.Interface;

import android.view.Surface;

/**
 * 视频纹理建好后，把给解码器输出用的Surface交出去
 */
public interface VRSurfaceListener {
    void setSurface(Surface surface);
}

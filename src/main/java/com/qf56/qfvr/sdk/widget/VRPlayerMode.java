package com.qf56.qfvr.sdk.widget;

/**
 * VR播放模式：双屏360（球面+左右分屏），单屏360（球面），普通（平面）
 */
public enum VRPlayerMode {
    VRSingle360Mode,
    VRDouble360Mode,
    VRNomalMode
}

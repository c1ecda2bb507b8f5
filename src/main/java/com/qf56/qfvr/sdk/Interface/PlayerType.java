package com.qf56.qfvr.sdk.Interface;

/**
 * 播放器类型：搜狐播放器、VR播放器、系统播放器
 */
public enum PlayerType {
    SOHU_TYPE,
    VR_TYPE,
    SYSTEM_TYPE
}

package com.sohu.teamedialive;

/**
 * One queued frame for TeaMediaThread.
 */
public class TeaMediaLiveMessage {
    // 消息类型：1为音频PCM，2为视频YUV
    public int type;
    public byte[] buffer;
    // 时间戳，毫秒
    public long pts;
    public int len;
}

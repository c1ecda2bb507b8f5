package com.sohu.teamedialive;

/**
 * Audio input of the native live encoder: TeaMediaThread hands each queued PCM message (type 1)
 * to OnPcmData, as TeaMediaCamera.OnYuvData does for video.
 */
public class TeaMediaAudioRecord {

    public static native void OnPcmData(byte[] data, int size, long pts);
}

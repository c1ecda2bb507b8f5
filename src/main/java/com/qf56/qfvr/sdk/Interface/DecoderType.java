package com.qf56.qfvr.sdk.Interface;

/**
 * 解码类型。getValue()即SohuMediaPlayerItem.decodeType的取值：0软解码，1硬解码
 */
public enum DecoderType {
    DECODER_TYPE_UNKNOW(-1),
    DECODER_TYPE_SOFTWARE(0),
    DECODER_TYPE_HARDWARE(1),
    DECODER_TYPE_SYSTEM(2);

    private final int value;

    DecoderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.sohu.teamedialive;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes the encoded stream of SohuMediaRecorder to an MP4 file. Video comes as H.264 Annex-B
 * frames with a pts in milliseconds; audio as AAC frames without a pts, timed by their count
 * (1024 samples a frame). The video track is added once a frame carries SPS and PPS, the audio
 * track on the first audio frame, and the file starts when both are added: frames before that are
 * dropped, and video is written from a key frame on.
 */
public class TeaMediaMuxer {
    private static final String TAG = "TeaMediaMuxer";
    private static final int AAC_FRAME_SAMPLES = 1024;
    private static final int[] AAC_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000,
            24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private static MediaMuxer mMuxer = null;
    private static int mWidth;
    private static int mHeight;
    private static int mFrameRate;
    private static int mSampleRate;
    private static int mChannels;
    private static int mVideoTrack = -1;
    private static int mAudioTrack = -1;
    private static boolean mStarted = false;
    private static boolean mVideoKeySeen = false;
    private static long mAudioFrames = 0;
    private static MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Closes any file still open and creates the muxer for path.
     */
    public static synchronized void init(String path, int width, int height, int frameRate, int sampleRate, int channels) {
        stop();
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
        mSampleRate = sampleRate;
        mChannels = channels;
        try {
            mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            Log.e(TAG, "init failed, path:" + path, e);
        }
    }

    public static synchronized void writeSampleVideoData(byte[] data, int size, long pts) {
        if (mMuxer == null) {
            return;
        }
        int spsStart = -1, spsEnd = 0, ppsStart = -1, ppsEnd = 0, sampleStart = -1;
        boolean isKey = false;
        int pos = nextStartCode(data, 0, size);
        while (pos < size) {
            int nal = pos + (data[pos + 2] == 1 ? 3 : 4);
            int end = nextStartCode(data, nal, size);
            int type = nal < size ? data[nal] & 0x1f : 0;
            if (type == 7) {
                spsStart = pos;
                spsEnd = end;
            } else if (type == 8) {
                ppsStart = pos;
                ppsEnd = end;
            } else if (sampleStart < 0) {
                sampleStart = pos;
            }
            if (type == 5) {
                isKey = true;
            }
            pos = end;
        }
        if (mVideoTrack < 0) {
            if (spsStart < 0 || ppsStart < 0) {
                Log.e(TAG, "video frame without SPS/PPS before the track is added, dropped");
                return;
            }
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(Arrays.copyOfRange(data, spsStart, spsEnd)));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(Arrays.copyOfRange(data, ppsStart, ppsEnd)));
            mVideoTrack = mMuxer.addTrack(format);
            startIfReady();
        }
        // SPS and PPS go in the track header, not in the sample
        if (!mStarted || sampleStart < 0 || !(mVideoKeySeen || isKey)) {
            return;
        }
        mVideoKeySeen = true;
        mBufferInfo.set(sampleStart, size - sampleStart, pts * 1000,
                isKey ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        mMuxer.writeSampleData(mVideoTrack, ByteBuffer.wrap(data), mBufferInfo);
    }

    public static synchronized void writeSampleAudioData(byte[] data, int size) {
        if (mMuxer == null) {
            return;
        }
        if (mAudioTrack < 0) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannels);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(audioSpecificConfig()));
            mAudioTrack = mMuxer.addTrack(format);
            startIfReady();
        }
        // Frames dropped before the start still count, so audio time runs from the first frame
        long pts = mAudioFrames * AAC_FRAME_SAMPLES * 1000000L / mSampleRate;
        mAudioFrames++;
        if (!mStarted) {
            return;
        }
        // MP4 holds raw AAC: an ADTS header (sync word 0xFFF) is left out, 7 bytes or 9 with CRC
        int offset = 0;
        if (size > 7 && (data[0] & 0xff) == 0xff && (data[1] & 0xf0) == 0xf0) {
            offset = (data[1] & 0x01) == 1 ? 7 : 9;
        }
        mBufferInfo.set(offset, size - offset, pts, 0);
        mMuxer.writeSampleData(mAudioTrack, ByteBuffer.wrap(data), mBufferInfo);
    }

    /**
     * Finishes the file and releases the muxer; nothing is written until the next init.
     */
    public static synchronized void stop() {
        if (mMuxer == null) {
            return;
        }
        try {
            if (mStarted) {
                mMuxer.stop();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "stop failed", e);
        }
        mMuxer.release();
        mMuxer = null;
        mVideoTrack = -1;
        mAudioTrack = -1;
        mStarted = false;
        mVideoKeySeen = false;
        mAudioFrames = 0;
    }

    private static void startIfReady() {
        if (mVideoTrack >= 0 && mAudioTrack >= 0) {
            mMuxer.start();
            mStarted = true;
        }
    }

    /**
     * Position of the next start code (00 00 01 or 00 00 00 01) from from on, or size if none.
     */
    private static int nextStartCode(byte[] data, int from, int size) {
        for (int i = from; i + 3 <= size; i++) {
            if (data[i] == 0 && data[i + 1] == 0
                    && (data[i + 2] == 1 || (i + 4 <= size && data[i + 2] == 0 && data[i + 3] == 1))) {
                return i;
            }
        }
        return size;
    }

    /**
     * AudioSpecificConfig: AAC LC (object type 2), sampling frequency index, channel configuration.
     */
    private static byte[] audioSpecificConfig() {
        int index = 4; // 44100
        for (int i = 0; i < AAC_SAMPLE_RATES.length; i++) {
            if (AAC_SAMPLE_RATES[i] == mSampleRate) {
                index = i;
            }
        }
        return new byte[] {(byte) ((2 << 3) | (index >> 1)), (byte) (((index & 1) << 7) | (mChannels << 3))};
    }
}

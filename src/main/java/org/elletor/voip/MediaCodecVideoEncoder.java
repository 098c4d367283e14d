/*
 * Wraps one H.264 MediaCodec encoder. The factory runs initEncode at once and the caller checks
 * InitCorrect; setEncodeRates and release check for a null codec, the other instance methods
 * assume a live one. Per frame the caller calls dequeueInputBuffer, writes the frame into
 * getInputBuffers()[index], calls encodeBuffer, then dequeueOutputBuffer, and gives the returned
 * index to releaseOutputBuffer. configData is kept across dequeueOutputBuffer calls: filled when a
 * codec-config buffer appears, then copied in front of each later key frame. isHardwareCodec is
 * also used by the decoder class.
 */
package org.elletor.voip;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * H.264 encoder over MediaCodec in buffer mode: the caller fills an input buffer with a raw
 * YUV 4:2:0 frame and takes one encoded access unit back. The stream's SPS/PPS, which the codec
 * hands out once as a codec-config buffer, are put in front of every key frame so each key frame
 * can be decoded on its own.
 */
public class MediaCodecVideoEncoder {
    private static final String TAG = "MediaCodecVideoEncoder";
    /**
     * Milliseconds release waits for the codec thread before giving up.
     */
    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
    // Microseconds, as MediaCodec dequeue timeouts are.
    private static final int DEQUEUE_TIMEOUT = 5000;
    private static final String H264_MIME_TYPE = "video/avc";
    /**
     * KEY_I_FRAME_INTERVAL is in seconds: at 30 fps, 2 s means about one key frame every 60
     * frames.
     */
    private static final int I_FRAME_INTERVAL_SEC = 2;

    /**
     * Codecs whose names start with these are the platform's software codecs; any other H.264
     * encoder is taken as a hardware one.
     */
    private static final String[] softwareCodecPrefixes = {"OMX.google.", "c2.android."};

    private MediaCodec mediaCodec;
    private ByteBuffer[] outputBuffers;
    private ByteBuffer[] inputBuffers;
    /**
     * Own copy of the SPS/PPS; null until the codec-config buffer is seen, so key frames before
     * that go out without it.
     */
    private ByteBuffer configData;
    private boolean initCorrect;

    public static class OutputBufferInfo {
        public final int index;
        public final ByteBuffer buffer;
        public final boolean isKeyFrame;

        public OutputBufferInfo(int index, ByteBuffer buffer, boolean isKeyFrame) {
            this.index = index;
            this.buffer = buffer;
            this.isKeyFrame = isKeyFrame;
        }
    }

    private MediaCodecVideoEncoder(int width, int height, int kbps, int fps) {
        initCorrect = initEncode(width, height, kbps, fps);
    }

    public static MediaCodecVideoEncoder createMediaCodecVideoEncoder(int width, int height, int kbps, int fps) {
        return new MediaCodecVideoEncoder(width, height, kbps, fps);
    }

    /**
     * Walks every codec and returns true at the first one with the wanted direction that lists
     * mime (case-insensitive) and whose name starts with no software prefix; a codec named
     * c2.android.avc.encoder, for example, is skipped.
     */
    static boolean isHardwareCodec(String mime, boolean encoder) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mime)) {
                    continue;
                }
                boolean software = false;
                for (String prefix : softwareCodecPrefixes) {
                    // |= makes any one matching prefix enough to mark the codec as software.
                    software |= info.getName().startsWith(prefix);
                }
                if (!software) {
                    Log.d(TAG, "Found HW codec " + info.getName());
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isH264HwEncoderSupported() {
        return isHardwareCodec(H264_MIME_TYPE, true);
    }

    public boolean InitCorrect() {
        return initCorrect;
    }

    private boolean initEncode(int width, int height, int kbps, int fps) {
        Log.d(TAG, "Java initEncode: " + width + " x " + height + ", " + kbps + " kbps, " + fps + " fps");
        try {
            MediaFormat format = MediaFormat.createVideoFormat(H264_MIME_TYPE, width, height);
            // Flexible lets the codec pick the concrete 4:2:0 layout, so bytes written straight
            // into input buffers must follow that codec's layout.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // kbps to bits per second: 500 kbps becomes 500000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1000 * kbps);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SEC);
            mediaCodec = MediaCodec.createEncoderByType(H264_MIME_TYPE);
            // CONFIGURE_FLAG_ENCODE is what makes this an encoder; no surface, so buffer input.
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
            return true;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "initEncode failed", e);
            mediaCodec = null;
            return false;
        }
    }

    /**
     * fps is only logged; only the bitrate reaches the codec.
     */
    public boolean setEncodeRates(int kbps, int fps) {
        Log.d(TAG, "setEncodeRates: " + kbps + " kbps, " + fps + " fps");
        if (mediaCodec == null) {
            return false;
        }
        try {
            Bundle params = new Bundle();
            // Bits per second, as in initEncode.
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, 1000 * kbps);
            mediaCodec.setParameters(params);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "setEncodeRates failed", e);
            return false;
        }
    }

    public ByteBuffer[] getInputBuffers() {
        return mediaCodec.getInputBuffers();
    }

    /**
     * Returns a buffer index, -1 when none is free, or -2 when the codec is no longer operative.
     */
    public int dequeueInputBuffer() {
        try {
            // 5000 µs, so at most 5 ms.
            return mediaCodec.dequeueInputBuffer(DEQUEUE_TIMEOUT);
        } catch (IllegalStateException e) {
            Log.e(TAG, "dequeueInputBuffer failed", e);
            return -2;
        }
    }

    /**
     * Queues the frame the caller wrote into input buffer index; isKeyframe asks the codec for a
     * key frame first.
     */
    public boolean encodeBuffer(boolean isKeyframe, int index, int size, long presentationTimestampUs) {
        try {
            if (isKeyframe) {
                Bundle params = new Bundle();
                // The key's presence asks for a sync frame; it is sent before the frame is queued
                // so the request is in place when this frame reaches the codec.
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                mediaCodec.setParameters(params);
            }
            // Marks exactly the size bytes the caller wrote, as in the decoder.
            inputBuffers[index].position(0);
            inputBuffers[index].limit(size);
            mediaCodec.queueInputBuffer(index, 0, size, presentationTimestampUs, 0);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "encodeBuffer failed", e);
            return false;
        }
    }

    /**
     * Returns the next encoded frame, or null when none is ready. A codec-config buffer is kept
     * and given back to the codec, and the poll goes on.
     */
    public OutputBufferInfo dequeueOutputBuffer() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int result;
            try {
                // DEQUEUE_TIMEOUT / 5 is 1000 µs, so each poll waits at most 1 ms.
                result = mediaCodec.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT / 5);
            } catch (IllegalStateException e) {
                Log.e(TAG, "dequeueOutputBuffer failed", e);
                return null;
            }
            switch (result) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    // The cached array is replaced, then the loop polls again.
                    outputBuffers = mediaCodec.getOutputBuffers();
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    return null;
                default:
                    // duplicate keeps position and limit changes off the codec's buffer; offset
                    // and size select the valid bytes.
                    ByteBuffer outputBuffer = outputBuffers[result].duplicate();
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The bytes are copied because the codec buffer is handed back on the next
                        // step; a later config buffer replaces this copy.
                        configData = ByteBuffer.allocate(info.size);
                        configData.put(outputBuffer);
                        configData.flip();
                        mediaCodec.releaseOutputBuffer(result, false);
                        // break only leaves the switch, so the loop polls again and the caller
                        // never sees a config buffer.
                        break;
                    }
                    boolean isKeyFrame = (info.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0;
                    if (isKeyFrame && configData != null) {
                        // A fresh heap buffer: 20 config bytes and a 3000-byte frame make 3020
                        // bytes. configData is duplicated so its own position stays at 0 for the
                        // next key frame. The codec index still goes back to the caller, who must
                        // release it.
                        ByteBuffer keyFrame = ByteBuffer.allocate(configData.remaining() + info.size);
                        keyFrame.put(configData.duplicate());
                        keyFrame.put(outputBuffer);
                        keyFrame.flip();
                        return new OutputBufferInfo(result, keyFrame, true);
                    }
                    // A view of codec memory, valid only until releaseOutputBuffer gets this
                    // index.
                    return new OutputBufferInfo(result, outputBuffer.slice(), isKeyFrame);
            }
        }
    }

    public boolean releaseOutputBuffer(int index) {
        try {
            mediaCodec.releaseOutputBuffer(index, false);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "releaseOutputBuffer failed", e);
            return false;
        }
    }

    /**
     * Stops and frees the codec on its own thread, so a stuck codec holds the caller for at most
     * MEDIA_CODEC_RELEASE_TIMEOUT_MS.
     */
    public void release() {
        if (mediaCodec == null) {
            return;
        }
        // The thread works on this local, so clearing the field below does not affect it.
        final MediaCodec codec = mediaCodec;
        final CountDownLatch releaseDone = new CountDownLatch(1);
        new Thread(() -> {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                Log.e(TAG, "Media encoder release failed", e);
            }
            // Counted down after the catch, so a failed stop or release still wakes the waiting
            // caller.
            releaseDone.countDown();
        }).start();
        // On timeout the release thread keeps running; the instance is marked released anyway.
        if (!ThreadUtils.awaitUninterruptibly(releaseDone, MEDIA_CODEC_RELEASE_TIMEOUT_MS)) {
            Log.e(TAG, "Media encoder release timeout");
        }
        // From here setEncodeRates returns false and release does nothing; the other methods must
        // not be called.
        mediaCodec = null;
        initCorrect = false;
    }
}

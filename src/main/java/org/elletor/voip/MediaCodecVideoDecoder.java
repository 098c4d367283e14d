/*
 * Wraps one surface-less H.264 MediaCodec decoder. The factory runs initDecode at once; the caller
 * must check InitCorrect, because every method but the support check assumes a live codec. Per
 * frame the caller calls dequeueInputBuffer, writes the access unit into getInputBuffers()[index],
 * calls queueInputBuffer, then dequeueOutputBuffer, reads the slice and hands its index to
 * releaseOutputBuffer. The output buffer array is cached and refreshed by dequeueOutputBuffer when
 * the codec says it changed.
 */
package org.elletor.voip;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * H.264 decoder over MediaCodec in buffer mode, with no surface: the caller queues one encoded
 * access unit and takes a decoded raw frame (in the codec's output colour format) back.
 */
public class MediaCodecVideoDecoder {
    private static final String TAG = "MediaCodecVideoDecoder";
    // Microseconds, as MediaCodec dequeue timeouts are.
    private static final int DEQUEUE_INPUT_TIMEOUT = 5000;
    /**
     * MIME type MediaCodec uses for H.264.
     */
    private static final String H264_MIME_TYPE = "video/avc";

    private MediaCodec mediaCodec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    /**
     * Set once by the constructor from initDecode's result.
     */
    private boolean initCorrect;

    /**
     * buffer is a view onto codec memory and is valid only until index is given to
     * releaseOutputBuffer.
     */
    public static class DecodedOutputBuffer {
        public final int index;
        public final ByteBuffer buffer;

        public DecodedOutputBuffer(int index, ByteBuffer buffer) {
            this.index = index;
            this.buffer = buffer;
        }
    }

    private MediaCodecVideoDecoder(int width, int height) {
        initCorrect = initDecode(width, height);
    }

    public static MediaCodecVideoDecoder createMediaCodecVideoDecoder(int width, int height) {
        return new MediaCodecVideoDecoder(width, height);
    }

    /**
     * Same codec scan the encoder uses, with encoder false, so it looks for a decoder whose name
     * is not a software one.
     */
    public static boolean isH264HwDecoderSupported() {
        return MediaCodecVideoEncoder.isHardwareCodec(H264_MIME_TYPE, false);
    }

    public boolean InitCorrect() {
        return initCorrect;
    }

    private boolean initDecode(int width, int height) {
        Log.d(TAG, "Java initDecode: " + width + " x " + height);
        try {
            MediaFormat format = MediaFormat.createVideoFormat(H264_MIME_TYPE, width, height);
            mediaCodec = MediaCodec.createDecoderByType(H264_MIME_TYPE);
            // A null surface selects buffer output; flag 0 configures a decoder.
            mediaCodec.configure(format, null, null, 0);
            mediaCodec.start();
            // The buffer arrays can only be fetched once the codec is started. queueInputBuffer
            // uses this cached input array.
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
            return true;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "initDecode failed", e);
            // On failure InitCorrect reports false and the field is null.
            mediaCodec = null;
            return false;
        }
    }

    public ByteBuffer[] getInputBuffers() {
        return mediaCodec.getInputBuffers();
    }

    // Returns the index of a free input buffer, -1 if none is free, or -2 if the codec is no
    // longer operative.
    public int dequeueInputBuffer() {
        try {
            // DEQUEUE_INPUT_TIMEOUT of 5000 µs waits at most 5 ms for a free buffer.
            return mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT);
        } catch (IllegalStateException e) {
            Log.e(TAG, "dequeueInputBuffer failed", e);
            return -2;
        }
    }

    public boolean queueInputBuffer(int inputBufferIndex, int size, long presentationTimeUs) {
        try {
            // position 0 and limit size mark exactly the bytes the caller wrote; size must fit the
            // buffer's capacity, as limit throws IllegalArgumentException otherwise and only
            // IllegalStateException is caught.
            inputBuffers[inputBufferIndex].position(0);
            inputBuffers[inputBufferIndex].limit(size);
            // Offset 0 and flags 0: an ordinary data buffer, not end of stream.
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, size, presentationTimeUs, 0);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "decode failed", e);
            return false;
        }
    }

    /**
     * Returns the next decoded frame, waiting up to dequeueTimeoutMs, or null when none is ready.
     */
    public DecodedOutputBuffer dequeueOutputBuffer(int dequeueTimeoutMs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int result;
            try {
                // The timeout is converted to microseconds: 10 ms becomes 10000 µs.
                result = mediaCodec.dequeueOutputBuffer(info, TimeUnit.MILLISECONDS.toMicros(dequeueTimeoutMs));
            } catch (IllegalStateException e) {
                Log.e(TAG, "dequeueOutputBuffer failed", e);
                return null;
            }
            // Buffer-changed and format-changed results loop to poll again; only try-again-later
            // or a real buffer index leaves the loop.
            switch (result) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    outputBuffers = mediaCodec.getOutputBuffers();
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    Log.d(TAG, "Decoder format changed: " + mediaCodec.getOutputFormat());
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    return null;
                default:
                    // duplicate keeps position and limit changes off the codec's buffer; with
                    // offset 16 and size 100 the limit is 116 and slice gives 100 bytes starting
                    // at position 0.
                    ByteBuffer outputBuffer = outputBuffers[result].duplicate();
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);
                    return new DecodedOutputBuffer(result, outputBuffer.slice());
            }
        }
    }

    public boolean releaseOutputBuffer(int index) {
        try {
            // false: nothing is rendered, as there is no surface.
            mediaCodec.releaseOutputBuffer(index, false);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "releaseOutputBuffer failed", e);
            return false;
        }
    }
}

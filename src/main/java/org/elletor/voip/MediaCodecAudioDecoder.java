/*
 * Decodes AAC audio with an Android MediaCodec that is set up from a hand-built two-byte codec
 * config and has no output surface. The constructor runs initDecode and calls release if it fails,
 * so the static factory returns null instead of an unusable decoder. A caller takes a free slot
 * from dequeueInputBuffer, fills it, and hands it over with queueInputBuffer. It then polls
 * dequeueOutputBuffer and gives each slot back with releaseOutputBuffer. A FIFO of start times,
 * filled on input and drained on output, gives each decoded buffer its decode time.
 */
package org.elletor.voip;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

 // 接收编码后并解码
public class MediaCodecAudioDecoder {
    private static final String TAG = "MediaCodecAudioDecoder";
    private static final int DEQUEUE_INPUT_TIMEOUT = 5000;

    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;

    private static final String AAC_MIME_TYPE = "audio/mp4a-latm";

    /**
     * One elapsedRealtime stamp is pushed per queued input and popped per decoded output, so
     * outputs are matched to inputs strictly in queue order.
     */
    private final Queue<Long> decodeStartTimeMs = new LinkedList<>();
    private int stride;
    private int sliceHeight;
    /**
     * Set once a decoded buffer has been handed out; after that, a format or buffer-set change is
     * fatal in dequeueOutputBuffer.
     */
    private boolean hasDecodedFirstFrame;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    /**
     * The thread that ran initDecode; non-null means the decoder is set up and not yet released,
     * and initDecode refuses to run again while it is set.
     */
    private Thread mediaCodecThread;
    private MediaCodec mediaCodec;
    private AudioTrack audioTrack;

    /**
     * Volatile so that a ClearAllData call from another thread is seen on the decode loop's next
     * pass; nothing resets it to false.
     */
    private volatile boolean mDataCleared = false;

    public static class DecoderProperties {
        public DecoderProperties(int sampleRate, int bitRate, int channel) {

            this.sampleRate = sampleRate;

            this.bitRate = bitRate;

            this.channel = channel;

        }

        public final int sampleRate;
        public final int bitRate;
        public final int channel;
    }

    /**
     * index is the codec slot to pass to releaseOutputBuffer, and buffer is a view of that slot's
     * memory, so it must be read before the slot is released.
     */
    public static class DecodedOutputBuffer {
        public DecodedOutputBuffer(int index, ByteBuffer buffer, int offset, int size,
                                   long presentationTimestampUs, long decodeTimeMs, long endDecodeTimeMs) {

            this.index = index;

            this.buffer = buffer;

            this.offset = offset;

            this.size = size;

            this.presentationTimestampUs = presentationTimestampUs;

            this.decodeTimeMs = decodeTimeMs;

            this.endDecodeTimeMs = endDecodeTimeMs;

        }

        public final int index;
        public final ByteBuffer buffer;
        public final int offset;
        public final int size;
        public final long presentationTimestampUs;
        public final long decodeTimeMs;
        public final long endDecodeTimeMs;
    }

    /**
     * A one-way stop: every later dequeueOutputBuffer call returns null without asking the codec.
     */
    public void ClearAllData(){
        mDataCleared = true;
    }
    // Returns null when the decoder could not be set up (a rate missing from the table, or the
    // codec could not be created, configured or started).
    public static MediaCodecAudioDecoder createMediaCodecAudioDecoder( int sampleRate, int bitRate, int channel) {
        MediaCodecAudioDecoder decoder = new MediaCodecAudioDecoder( sampleRate, bitRate, channel);
        return decoder.mediaCodec != null ? decoder : null;
    }

    private boolean initDecode(
            AudioCodecType codecType, int sampleRate, int bitRate, int channel) {
        if (mediaCodecThread != null) {

            throw new RuntimeException("Forgot to release()?");

        }
        // AAC is the enum's only constant, so only a null codecType reaches this throw.
        if (codecType != AudioCodecType.AUDIO_CODEC_AAC ) {

            throw new RuntimeException("Non supported codec " + codecType);

        }
        Log.d(TAG,
                "Java initDecode: " + codecType + " : "
                        + sampleRate + " x " + bitRate
                        + channel);
        runningInstance = this; // Decoder is now running and can be queried for stack traces.
        mediaCodecThread = Thread.currentThread();
        try {
            // A null format means the sample rate is not in the table, for example 20000, so
            // set-up fails before any codec is created.
            MediaFormat format = makeAACCodecSpecificDataAudio(MediaCodecInfo.CodecProfileLevel.AACObjectLC, sampleRate, channel, bitRate);
            if (format == null){
                return false;
            }

            try {
                Log.e("TAG", "1");
                mediaCodec = MediaCodec.createDecoderByType(AAC_MIME_TYPE);
                Log.e("TAG", "2");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException from createDecoderByType is only printed, so a null field here is how
            // that failure shows.
            if (mediaCodec == null) {
                Log.d(TAG, "Can not create media decoder");
                return false;
            }

            mediaCodec.configure(format, null, null, 0);

            if (null == mediaCodec) {
                Log.e("DecodeActivity", "Can't find Audio info!");
                return false;
            }
            // Start decoder config.
            mediaCodec.start();

            // Get input and output queues.
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
            // Reset so that format and buffer-set changes reported before the first decoded frame
            // are accepted.
            hasDecodedFirstFrame = false;
        } catch (IllegalStateException e) {
            Log.d(TAG, "initDecode failed", e);
            return false;
        }
        return true;
    }

    public boolean queueInputBuffer(
            int inputBufferIndex, int size, long presentationTimeUs) {
        checkOnMediaCodecThread();
        try {
            // The data must start at index 0 of the slot, since the codec is told offset 0 and the
            // given size, and size must fit the slot's capacity.
            inputBuffers[inputBufferIndex].position(0);
            inputBuffers[inputBufferIndex].limit(size);
            // The stamp is pushed before the buffer is handed over, so the matching output finds
            // it at the head of the queue.
            decodeStartTimeMs.add(SystemClock.elapsedRealtime());
            mediaCodec.queueInputBuffer(
                    inputBufferIndex, 0 /* offset */, size, presentationTimeUs, 0 /* flags */);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "decode failed", e);
            return false;
        }
    }

    // Dequeue an input buffer and return its index, -1 if no input buffer is
    // currently available, or -2 if the codec is no longer operative.
    public int dequeueInputBuffer() {
        checkOnMediaCodecThread();
        try {

            // DEQUEUE_INPUT_TIMEOUT is in microseconds, so this blocks for at most 5 ms and
            // returns -1 if no slot frees up.
            return mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT);

        } catch (IllegalStateException e) {

            Log.e(TAG, "dequeueIntputBuffer failed", e);

            return -2;

        }
    }

    public DecodedOutputBuffer dequeueOutputBuffer() {

        checkOnMediaCodecThread();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        int result = -1;
        while (true) {
            // Once ClearAllData has set mDataCleared, no more decoded output is handed out.
            if (mDataCleared) {
                return null;
            }
            // Each try waits up to 1000 microseconds; if nothing is ready, the method returns null
            // instead of retrying.
            result = mediaCodec.dequeueOutputBuffer(info, 1000);

            switch (result) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    return null;

                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:

                    mediaCodec.getOutputFormat();

                    // Before the first frame, the loop just polls again; once audio has been
                    // handed out, the change aborts with an exception.
                    if (hasDecodedFirstFrame) {

                        throw new RuntimeException("Unexpected size change. Configured ");

                    }

                    break;

                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:

                    // Indices into the old array are no longer valid, so the cache is replaced
                    // before any further lookup.
                    outputBuffers = mediaCodec.getOutputBuffers();

                    if (hasDecodedFirstFrame) {

                        throw new RuntimeException("Unexpected output buffer change event.");

                    }

                    break;

                default:

                    // Any other result is an output slot index; duplicate gives the view its own
                    // position and limit, leaving the codec's buffer untouched.
                    ByteBuffer outputBuffer = outputBuffers[result].duplicate();

                    outputBuffer.position(info.offset);

                    outputBuffer.limit(info.offset + info.size);

                    hasDecodedFirstFrame = true;
                    // slice starts the view at info.offset, so the data begins at 0 with info.size
                    // bytes remaining. For example, a stamp of 5000 ms with output at 5012 ms
                    // gives a decodeTimeMs of 12.
                    return new DecodedOutputBuffer(result, outputBuffer.slice(), info.offset,
                            info.size, info.presentationTimeUs,
                            SystemClock.elapsedRealtime() - decodeStartTimeMs.remove(),
                            SystemClock.elapsedRealtime());
            }
        }
    }

    // Release a dequeued output buffer back to the codec for re-use.  Return
    // false if the codec is no longer operable.

    public boolean releaseOutputBuffer(int index) {

        checkOnMediaCodecThread();

        try {

            // false means no rendering, which fits a codec configured without a surface.
            mediaCodec.releaseOutputBuffer(index, false);

            return true;

        } catch (IllegalStateException e) {

            Log.d(TAG, "releaseOutputBuffer failed", e);

        }
        return false;

    }

    public ByteBuffer[] getInputBuffers() {
        // This asks the codec on every call, while queueInputBuffer indexes the array cached in
        // initDecode.
        return mediaCodec.getInputBuffers();
    }

    private static String getMimeTypeFor(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    private static DecoderProperties findDecoder(
            String mimeType, String[] supportedCodecPrefixes) {
        // The platform list is walked in order, so when several decoders qualify, the earliest
        // listed wins.
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                continue;
            }
            String name = null;
            for (String mime : info.getSupportedTypes()) {
                if (mime.equals(mimeType)) {
                    name = info.getName();
                    break;
                }
            }
            if (name == null) {
                continue;
            }
            Log.d(TAG, "Found candidate decoder " + name);
            // The first decoder whose name has a listed prefix is the result; callers only test it
            // for null, so its properties are left at 0.
            for (String codecPrefix : supportedCodecPrefixes) {
                if (name.startsWith(codecPrefix)) {
                    return new DecoderProperties(0, 0, 0);
                }
            }
        }
        Log.d(TAG, "No HW decoder found for mime ");
        return null;
    }

    public MediaCodecAudioDecoder(int sampleRate, int bitRate, int channel) {

        // A failed set-up frees whatever codec it made and leaves mediaCodec null.
        if (!initDecode(
                AudioCodecType.AUDIO_CODEC_AAC, sampleRate, bitRate, channel)) {
            release();
        }

    }

    private MediaCodec createAudioDecoder(MediaFormat format) {


        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createDecoderByType(getMimeTypeFor(format));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaCodec.configure(format, null, null, 0);
        mediaCodec.start();
        return mediaCodec;
    }

    public static boolean isH264HwDecoderSupported() {
        // True when a decoder named with one of supportedAacHwCodecPrefixes is listed.
        return findDecoder(AAC_MIME_TYPE, supportedAacHwCodecPrefixes) != null;
    }

    private static final String[] supportedAacHwCodecPrefixes = {"OMX.google.aac.decoder"};
    /**
     * csd-0 follows the AAC AudioSpecificConfig layout: 5 bits of object type, 4 bits of
     * sampling-frequency index, 4 bits of channel count, then 3 zero bits.
     */
    private MediaFormat makeAACCodecSpecificDataAudio(int profile, int sampleRate, int channelCount, int bitrate) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, AAC_MIME_TYPE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        final int kSamplingFreq[] = {
                96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
                16000, 12000, 11025, 8000
        };

        // The index is the rate's position in kSamplingFreq, so 44100 gives 4 and 8000 gives 11; a
        // rate that is not listed leaves it at -1.
        int samplingFreqIndex = -1;
        for (int j = 0; j < kSamplingFreq.length; ++j) {
            if (kSamplingFreq[j] == sampleRate) {
                Log.d("TAG", "kSamplingFreq " + kSamplingFreq[j] + " i : " + j );
                samplingFreqIndex = j;
            }
        }

        if (samplingFreqIndex == -1) {
            return null;
        }



        ByteBuffer csd = ByteBuffer.allocate(2);
        // The profile goes in the top five bits, with the index's upper three bits below it; AAC
        // LC (2) at 44100 gives 2<<3 | 4>>1 = 16 | 2 = 18.
        csd.put((byte) (profile << 3 | samplingFreqIndex >> 1));

        csd.position(1);
        // The index's lowest bit becomes the top bit, and the channel count fills bits 3 to 6;
        // index 4 with 2 channels gives 0 | 16 = 16, so csd-0 is 18, 16.
        csd.put((byte) ((byte) ((samplingFreqIndex << 7) & 0x80) | (channelCount << 3)));
        // flip sets the limit to 2 and the position to 0, so both bytes are read from the start.
        csd.flip();
        format.setByteBuffer("csd-0", csd); // add csd-0
        for (int k = 0; k < csd.capacity(); ++k) {
            Log.e("TAG", "csd : " + csd.array()[k]);
        }

        return format;
    }

    private void checkOnMediaCodecThread() {

    }

    public enum AudioCodecType {
        AUDIO_CODEC_AAC,

    }

    /**
     * Shared by all instances: counts codec releases that timed out, and the callback receives the
     * running total.
     */
    private static int codecErrors;

    private static MediaCodecAudioDecoderErrorCallback errorCallback;

    public static void setErrorCallback(MediaCodecAudioDecoderErrorCallback errCallback) {

        Log.d(TAG, "Set error callback");

        errorCallback = errCallback;

    }

    /**
     * The decoder most recently set up, cleared by release and shared across instances.
     */
    private static MediaCodecAudioDecoder runningInstance;

    public static void printStackTrace() {

        // Read once into a local, so a release on another thread that clears the static cannot
        // null it between the check and the use.
        MediaCodecAudioDecoder decoder = runningInstance;

        if (decoder != null) {

            Thread mediaCodecThread = decoder.mediaCodecThread;

            if (mediaCodecThread != null) {

                mediaCodecThread.getStackTrace();

            }
        }
    }

    public interface MediaCodecAudioDecoderErrorCallback {

        void onMediaCodecAudioDecoderCriticalError(int codecErrors);

    }


    // Frees the codec; the decoder is not usable afterwards.
    public void release() {
        checkOnMediaCodecThread();
        // The release thread counts this down after MediaCodec.release returns or throws, so a
        // throwing release still frees the waiter.
        final CountDownLatch releaseDone = new CountDownLatch(1);
        Runnable runMediaCodecRelease = () -> {
            try {
                mediaCodec.release();
            } catch (Exception e) {
            }
            releaseDone.countDown();
        };
        // Release runs on its own thread, so a codec that hangs cannot block this caller for longer
        // than MEDIA_CODEC_RELEASE_TIMEOUT_MS.
        new Thread(runMediaCodecRelease).start();

        // On timeout, the release thread keeps running, the shared count grows, and any callback
        // gets the new total.
        if (!ThreadUtils.awaitUninterruptibly(releaseDone, MEDIA_CODEC_RELEASE_TIMEOUT_MS)) {

            ++codecErrors;

            if (errorCallback != null) {

                errorCallback.onMediaCodecAudioDecoderCriticalError(codecErrors);

            }
        }


        // These are cleared whether or not the release finished in time, so printStackTrace stops
        // finding this decoder.
        mediaCodec = null;
        mediaCodecThread = null;
        runningInstance = null;
    }
}

/*
 * Wraps an Android MediaCodec AAC encoder that callers drive by hand through indexed input and
 * output buffers. Construction builds an AAC format with a two-byte codec-specific config, then
 * creates, configures and starts the codec; on failure it releases the codec, so the factory
 * returns null. After that, callers repeat a cycle: dequeueInputBuffer gives an index, they fill
 * that slot of the codec's input buffers, queueInputBuffer submits it, dequeueOutputBuffer returns
 * encoded data, and releaseOutputBuffer hands the slot back. A FIFO of queue times, filled on
 * input and drained on output, gives each output its encode latency. Static fields track the live
 * instance and a count of release timeouts across all instances.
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

public class MediaCodecAudioEncoder {
    private static final String TAG = "MediaCodecAudioEncoder";
    /**
     * Upper bound on how long release() waits for the codec to be freed on its helper thread, in
     * milliseconds.
     */
    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
    /**
     * Passed to MediaCodec dequeue calls, which take microseconds, so input waits up to 5 ms and
     * output (divided by 5) up to 1 ms.
     */
    private static final int DEQUEUE_INPUT_TIMEOUT = 5000;
    /**
     * One elapsedRealtime stamp per queued input, oldest first; dequeueOutputBuffer removes one
     * per non-config output.
     */
    private final Queue<Long> encodeStartTimeMs = new LinkedList<>();
    private static final String AAC_MIME_TYPE = "audio/mp4a-latm";

    /**
     * findEncoder accepts a codec only if its name starts with one of these prefixes.
     */
    private static final String[] supportedAacHwCodecPrefixes =
            {"OMX.google.aac.encoder"};

    private Thread mediaCodecThread;
    private MediaCodec mediaCodec;
    private ByteBuffer[] outputBuffers;
    private ByteBuffer[] inputBuffers;
    /**
     * Shared by all instances: set by initEncode and cleared by release, so it names only the most
     * recently set-up encoder.
     */
    private static MediaCodecAudioEncoder runningInstance = null;
    /**
     * Invoked from release() with the running total whenever a release wait fails.
     */
    private static MediaCodecAudioEncoderErrorCallback errorCallback = null;
    private static int codecErrors = 0;

    /**
     * Set by the first real output buffer; after it, buffer-set or format changes from the codec
     * are treated as fatal.
     */
    private boolean hasEncodedFirstFrame;
    /**
     * While true, dequeueOutputBuffer spins without touching the codec.
     */
    private boolean mState;

    private int stride;
    private int sliceHeight;

    private AudioTrack audioTrack;

    /**
     * Sample rate, bit rate and channel count grouped into one value.
     */
    public static class EncoderProperties {
        public final int sampleRate;
        public final int bitRate;
        public final int channel;

        public EncoderProperties(int sampleRate, int bitRate, int channel) {
            this.sampleRate = sampleRate;
            this.bitRate = bitRate;
            this.channel = channel;
        }
    }


    /**
     * encodeTimeMs is the time from queueing the matching input to dequeuing this output, or 0
     * when no input matches it.
     * endEncodeTimeMs is the clock at dequeue.
     */
    public static class OutputBufferInfo {
        public final int index;
        public final ByteBuffer buffer;
        public final int offset;
        public final int size;
        public final long presentationTimestampUs;
        public final long encodeTimeMs;
        public final long endEncodeTimeMs;


        public OutputBufferInfo(
                int index, ByteBuffer buffer,
                int offset, int size, long presentationTimestampUs, long encodeTimeMs,
                long endEncodeTimeMs
        ) {
            this.index = index;
            this.buffer = buffer;
            this.offset = offset;
            this.size = size;
            this.presentationTimestampUs = presentationTimestampUs;
            this.encodeTimeMs = encodeTimeMs;
            this.endEncodeTimeMs = endEncodeTimeMs;
        }
    }

    /**
     * Runs the whole codec set-up at once, so the object is either started or already released
     * when this returns.
     */
    public MediaCodecAudioEncoder(int sampleRate, int bitRate, int channel) {
        Log.d(TAG, "MediaCodecAudioEncoder");
        mState=false;
        // A failed set-up frees whatever codec it made and leaves mediaCodec null.
        if (!initEncode(AudioCodecType.AUDIO_CODEC_AAC, sampleRate, bitRate, channel)) {
            release();
        }
    }

    public enum AudioCodecType {
        AUDIO_CODEC_AAC
    }


    /**
     * Returns null when the encoder could not be set up (a rate missing from the AAC table, or the
     * codec could not be created, configured or started).
     */
    public static MediaCodecAudioEncoder createMediaCodecAudioEncoder(int sampleRate, int bitRate, int channel) {
        MediaCodecAudioEncoder encoder = new MediaCodecAudioEncoder(sampleRate, bitRate, channel);
        return encoder.mediaCodec != null ? encoder : null;
    }

    /**
     * Walks every codec on the device and returns true if any encoder handles the given MIME type
     * and has a name matching one of the prefixes; the scan does not stop at the first match.
     */
    private static boolean findEncoder(String mime, String[] supportedCodecPrefixes) {
        boolean foundCodec = false;
        // Decoders are skipped, and name stays null for encoders that don't list the MIME type, so
        // only matching encoders reach the prefix check.
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            String name = null;
            for (String mimeType : info.getSupportedTypes()) {
                if (mimeType.equals(mime)) {
                    name = info.getName();

                    break;
                }
            }
            if (name == null) {
                continue;
            }
            Log.d(TAG, "Found candidate encoder " + name);
            // Check if this is supported HW encoder.
            for (String codecPrefix : supportedCodecPrefixes) {
                if (name.startsWith(codecPrefix)) {
                    foundCodec = true;
                    break;
                }
            }
        }
        Log.d(TAG, "No HW encoder found for mime " );

        return  foundCodec;
    }


    /**
     * Builds the format, then creates, configures and starts the codec and caches its buffer
     * arrays; any false return or caught IllegalStateException makes the constructor call
     * release().
     */
    private boolean initEncode(AudioCodecType type, int sampleRate, int bitRate, int channel) {
        Log.d(TAG, "initEncode start");
        if (mediaCodecThread != null) {
            throw new RuntimeException("Forgot to release()?");
        }
        if (type != AudioCodecType.AUDIO_CODEC_AAC) {
            throw new RuntimeException("Non supported codec " + type);
        }
        MediaFormat format = null;
        Log.d(TAG, "Java initEncode: " + type + " : " + sampleRate + " x " + bitRate + channel);

        // The instance and thread are recorded before anything can fail, so release() must run
        // even after a failed set-up to clear them.
        runningInstance = this;
        mediaCodecThread = Thread.currentThread();

        try {
            if (type == AudioCodecType.AUDIO_CODEC_AAC) {

                // A null format means the sample rate is not in the AAC frequency table, and
                // set-up stops before any codec is created.
                format = makeAACCodecSpecificDataAudio(MediaCodecInfo.CodecProfileLevel.AACObjectLC,sampleRate,channel,bitRate);

                Log.d(TAG,"makeAACCodecSpecificDataAudio"+format);
                if(format==null) return false;
            }
            try {
                Log.e("TAG","000000000000001");
                Log.d(TAG,"000000000000001");
                mediaCodec = MediaCodec.createEncoderByType(AAC_MIME_TYPE);
                Log.e("TAG","00000000002");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // createEncoderByType failing with IOException leaves mediaCodec null, which ends
            // set-up here.
            if (mediaCodec == null) {
                Log.d(TAG, "Can not create media encoder");
                return false;
            }

            Log.d(TAG, "CONFIGURATION 1");
            mediaCodec.configure(
                    format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Log.d(TAG, "CONFIGURATION 2");
            if (mediaCodec == null) {
                Log.e("EncodeActivity", "Can't find Audio info!");
                return false;
            }

            // The codec has to be started before its buffer arrays can be read, so the order
            // configure, start, get buffers is fixed.
            mediaCodec.start();
            Log.d(TAG, "CONFIGURATION 3");

            outputBuffers = mediaCodec.getOutputBuffers();
            Log.d(TAG, "CONFIGURATION 4");

            inputBuffers = mediaCodec.getInputBuffers();
            Log.d(TAG, "CONFIGURATION 5");

            hasEncodedFirstFrame = false;

            Log.d(TAG, "Output buffers: " + outputBuffers.length);

            Log.d(TAG, "input buffers: " + inputBuffers.length);
            return true;
        } catch (IllegalStateException e) {
            Log.d(TAG, "initEncode failed", e);
            return false;
        }
    }

    /**
     * Checks whether the device offers an AAC encoder whose name matches the accepted prefixes.
     */
    public static boolean isAACHwEncoderSupported() {
        return findEncoder(AAC_MIME_TYPE, supportedAacHwCodecPrefixes);
    }

    /**
     * Builds an AAC-LC MediaFormat and a two-byte AudioSpecificConfig as csd-0, or returns null
     * when kSampleRate is not one of the twelve table rates.
     */
    private MediaFormat makeAACCodecSpecificDataAudio(int profile, int kSampleRate,int kChannelCount,int kBitRate) {
        MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME_TYPE,kSampleRate,kChannelCount);

        //profile 1 는 aac Main , 2는 LC , 3 는 SSR , 4는 LTP 인데 1,2,3만 가능
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);//LC가 일반적임
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE,kSampleRate);// 음원의 싸리 레이트를 설정
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT,kChannelCount); //static int  MONO          1, STEREO       2

        // 64 << 10 gives a bit rate of 65536 bits per second.
        int bitrate = 64 << 10;
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

        int samplingFreqIndex = 0;
        boolean check=false;
        // Listed in the AAC sampling-frequency-index order, so a rate's position is the 4-bit
        // index written into the config; for example 44100 sits at 4.
        Integer[] kSamplingFrequencies = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000}; // 12개

        // samplingFreqIndex holds the index of the sample rate in the AAC frequency table
        for(int i=0;i<kSamplingFrequencies.length;i++){
            if(kSamplingFrequencies[i]==kSampleRate) {
                Log.d("TAG","kSamplingFreq "+kSamplingFrequencies[i] +" i : "+i);
                samplingFreqIndex=i;
                check=true;
            }
        }
        // A rate such as 50000 matches no entry, check stays false and the caller gets null.
        if(check==false) return null;

        // AudioSpecificConfig layout: 5 bits object type, 4 bits frequency index, 4 bits channel
        // count, then 3 zero bits.
        ByteBuffer csd = ByteBuffer.allocate(2);                // 2바이트의 csd
        // First byte is the 5-bit profile followed by the top 3 bits of the index; LC (2) at 44100
        // (index 4) gives (2<<3)|(4>>1) = 18.
        csd.put((byte)((profile << 3) | (samplingFreqIndex>>1)));   // 00010 010+3bit =  00010 | 010
        csd.position(1);
        // Shifting by 7 and casting to byte keeps only the index's lowest bit in the top bit, then
        // the channel count fills the next 4 bits; index 4 and mono give 0|8 = 8, so the config is
        // 18, 8.
        csd.put((byte)((byte)(samplingFreqIndex << 7) | (kChannelCount << 3)));     // 00010001 + 0bit | by type
        // Sets the limit to 2 and the position to 0, so the codec reads both bytes from the start.
        csd.flip();

        format.setByteBuffer("csd-0", csd); //extract와 동일하게

        for (int i = 0; i < csd.capacity(); ++i) {
            Log.e("TAG", "csd : " + csd.array()[i]);
        }

        return format;
    }


    // Reads the stack trace of the codec thread; nothing is printed.
    public static void printStackTraceEncoder() {
        final StackTraceElement[] mediaCodecStackTraces =
                (runningInstance != null && runningInstance.mediaCodecThread != null)
                        ? runningInstance.mediaCodecThread.getStackTrace()
                        : new StackTraceElement[0];
    }

    /**
     * Frees the codec; the encoder is not usable afterwards.
     */
    public void release() {
        // Counted down by the helper thread once the codec release returns or throws.
        final CountDownLatch releaseDone = new CountDownLatch(1);

        // The release runs on its own thread, so a stuck codec blocks the caller for at most
        // MEDIA_CODEC_RELEASE_TIMEOUT_MS.
        Runnable runMediaCodecRelease = new Runnable() {
            @Override
            public void run() {
                try {
                    mediaCodec.release();
                    Log.d(TAG, "Java releaseEncoder on release thread done");
                } catch (Exception e) {
                    Log.d(TAG, "Media encoder release failed", e);
                }
                releaseDone.countDown();
            }
        };
        new Thread(runMediaCodecRelease).start();
        if (!ThreadUtils.awaitUninterruptibly(
                releaseDone, MEDIA_CODEC_RELEASE_TIMEOUT_MS)) {
            // A release that does not finish in time counts as a critical error, and the running
            // total is reported to the callback.
            codecErrors++;
            if (errorCallback != null) {
                errorCallback.onMediaCodecAudioEncoderCriticalError(codecErrors);
            }
        }
        // The fields are cleared even after a timeout, so this object no longer refers to a codec
        // that may still be releasing.
        mediaCodec = null;
        mediaCodecThread = null;
        runningInstance = null;
    }
    /**
     * Returns an input buffer index, a negative MediaCodec code such as -1 when none frees up
     * within 5 ms, or -2 when the codec is in an invalid state.
     */
    public int dequeueInputBuffer() {
        try {
            return mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT);
        } catch (IllegalStateException e) {
            Log.e(TAG, "dequeueIntputBuffer failed", e);
            return -2;
        }

    }

    /**
     * Returns the next encoded buffer, or null when none is ready within 1 ms; buffer-set and
     * format change events before the first frame are handled and the loop polls again.
     */
    public OutputBufferInfo dequeueOutputBuffer() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while(true) {
             if(mState) {
                 continue;
             }else{
                 // The timeout is DEQUEUE_INPUT_TIMEOUT / 5 = 1000 microseconds.
                 int result = mediaCodec.dequeueOutputBuffer(info, DEQUEUE_INPUT_TIMEOUT / 5);
                 switch (result) {
                     // The cached array is reloaded so later indexes point at the codec's current
                     // buffers.
                     case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                         outputBuffers = mediaCodec.getOutputBuffers();
                         if (hasEncodedFirstFrame) {
                             throw new RuntimeException("Unexpected output buffer change event.");
                         }
                         break;
                     // The new format is read but not kept; encoded output is handed on as it
                     // comes.
                     case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                         mediaCodec.getOutputFormat();
                         if (hasEncodedFirstFrame) {
                             throw new RuntimeException("Unexpected size change. Configured ");
                         }
                         break;
                     case MediaCodec.INFO_TRY_AGAIN_LATER:
                         return null;
                     default:
                         // A duplicate with its own position and limit is cut to
                         // offset..offset+size and sliced, so the returned buffer starts at 0
                         // while sharing the codec's memory, which stays valid only until
                         // releaseOutputBuffer.
                         ByteBuffer buffer = outputBuffers[result].duplicate();
                         buffer.position(info.offset);
                         buffer.limit(info.offset + info.size);
                         hasEncodedFirstFrame = true;

                         // The start times form a FIFO, one per queued input, so each output is
                         // matched to the oldest input still pending. The codec-config output
                         // answers no input and takes none; an output past the queued inputs
                         // (several frames from one input) gets an encode time of 0.
                         Long startMs = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                                 ? null : encodeStartTimeMs.poll();
                         return new OutputBufferInfo(result, buffer.slice(), info.offset, info.size, info.presentationTimeUs,
                                 startMs == null ? 0 : SystemClock.elapsedRealtime() - startMs, SystemClock.elapsedRealtime());
                 }

             }

        }
    }

    public ByteBuffer[] getInputBuffers() {
        return mediaCodec.getInputBuffers();
    }



    /**
     * The index must come from dequeueInputBuffer, and that slot of the cached inputBuffers must
     * already hold size bytes of PCM from position 0; the codec reads from offset 0.
     */
    public boolean queueInputBuffer(int indexInputBuffer, int size, long presentationTimeUs) {
        try {
            inputBuffers[indexInputBuffer].position(0);
            inputBuffers[indexInputBuffer].limit(size);

            // Stamped before queueing, so the matching output's encodeTimeMs includes the codec's
            // whole time with this input.
            encodeStartTimeMs.add(SystemClock.elapsedRealtime());
            mediaCodec.queueInputBuffer(indexInputBuffer, 0, size, presentationTimeUs, 0);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "encode failed", e);
            return false;
        }
    }

    /**
     * Returns the slot named by OutputBufferInfo.index to the codec without rendering; the sliced
     * buffer must not be read afterwards.
     */
    public boolean releaseOutputBuffer(int index) {
        try {
            mediaCodec.releaseOutputBuffer(index, false);
            return true;
        } catch (IllegalStateException e) {
            Log.d(TAG, "releaseOutputBuffer failed", e);
            return false;
        }
    }

    /**
     * Implemented by whoever needs to hear about release timeouts, receiving the running error
     * count.
     */
    public interface MediaCodecAudioEncoderErrorCallback {
        // Call when media codec has critical error.
        void onMediaCodecAudioEncoderCriticalError(int errorCount);
    }
}

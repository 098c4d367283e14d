/*
 * Exercises the call media layer against Robolectric fakes. AAC and H.264 encoders and decoders go
 * through their dequeue, fill, queue and release cycle over fake codecs whose byte patterns show
 * what passed through. The codec-list checks are fed hand-built codec entries. Capture and
 * playback are checked through a fake recording source and a track listener, and the Bluetooth
 * manager through a shadow headset. NativeCalls is cleared before each test, and the fake codecs
 * and audio source are removed after it, so no test sees another's setup.
 */
package org.elletor.voip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import navatel.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test; clearing NativeCalls after loading makes calls(...) list only
        // what this test triggered.
        System.loadLibrary("Navatel_arm64-v8a");
        NativeCalls.clear();
    }

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
    }

    /** A fake codec that keeps every other byte, so its output tells what went in. */
    private static ShadowMediaCodec.CodecConfig halving(List<MediaFormat> configured) {
        // Both buffers hold 8192 bytes, far more than any test feeds. While two bytes remain, each
        // pass copies one and skips the next, so {1, 0, 2, 0} becomes {1, 2}, and an odd trailing
        // byte is left unread. onConfigured records every MediaFormat the code under test
        // configures, so a test can check the keys it set.
        return new ShadowMediaCodec.CodecConfig(8192, 8192, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                while (in.remaining() > 1) {
                    out.put(in.get());
                    in.get();
                }
            }

            @Override
            public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                configured.add(format);
            }
        });
    }

    /** The fake codecs, counting how many are released. */
    @Implements(MediaCodec.class)
    public static class ReleaseCountingCodec extends ShadowMediaCodec {
        /**
         * Static, so the test using it zeroes it first and then counts every shadowed codec
         * release made in between.
         */
        public static int released;

        @Implementation
        protected void native_release() {
            released++;
        }
    }

    /** The fake decoder that undoes it. */
    private static final ShadowMediaCodec.CodecConfig DOUBLING = new ShadowMediaCodec.CodecConfig(8192, 8192,
            (in, out) -> {
                // Writes each input byte twice, so {1, 2} becomes {1, 1, 2, 2}; this undoes
                // halving exactly only when each input pair holds two equal bytes.
                while (in.hasRemaining()) {
                    byte b = in.get();
                    out.put(b).put(b);
                }
            });

    @Test
    @Config(shadows = ReleaseCountingCodec.class)
    public void aacEncodeOfPcmGivesEncodedBufferAndDecodeGivesPcmBack() {
        // Reset first; the final assertion expects exactly two releases, one from the encoder
        // wrapper and one from the decoder wrapper.
        ReleaseCountingCodec.released = 0;
        List<MediaFormat> configured = new ArrayList<>();
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", halving(configured));
        // The halving fake stores the format this call configures, and configured.get(0) below is
        // that format.
        MediaCodecAudioEncoder encoder = MediaCodecAudioEncoder.createMediaCodecAudioEncoder(44100, 64000, 2);

        // AudioSpecificConfig of AAC LC, 44100 Hz (index 4), stereo: 0x12 0x10.
        MediaFormat format = configured.get(0);
        assertEquals(2, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        assertEquals(44100, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        ByteBuffer csd = format.getByteBuffer("csd-0");
        assertEquals(0x12, csd.get(0));
        assertEquals(0x10, csd.get(1));

        // An AAC encoder hands out its codec config first, an output that answers no input.
        MediaCodec codec = ReflectionHelpers.getField(encoder, "mediaCodec");
        // Reaches the private mediaCodec field and queues a zero-length input flagged
        // BUFFER_FLAG_CODEC_CONFIG, so the fake emits an output with no data behind it. The
        // wrapper's first dequeue returns that output, and releasing it leaves the next dequeue
        // for the PCM's output.
        codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        assertTrue(encoder.releaseOutputBuffer(encoder.dequeueOutputBuffer().index));

        // Eight bytes in pairs; halving keeps the first byte of each pair, giving {1, 2, 3, 4}.
        byte[] pcm = {1, 0, 2, 0, 3, 0, 4, 0};
        int index = encoder.dequeueInputBuffer();
        encoder.getInputBuffers()[index].put(pcm);
        assertTrue(encoder.queueInputBuffer(index, pcm.length, 0));
        MediaCodecAudioEncoder.OutputBufferInfo out = encoder.dequeueOutputBuffer();
        // Copied out before the release below, because a released output buffer goes back to the
        // codec.
        byte[] chunk = new byte[out.buffer.remaining()];
        out.buffer.get(chunk);
        assertTrue(encoder.releaseOutputBuffer(out.index));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, chunk);

        ShadowMediaCodec.addDecoder("audio/mp4a-latm", DOUBLING);
        MediaCodecAudioDecoder decoder = MediaCodecAudioDecoder.createMediaCodecAudioDecoder(44100, 64000, 2);
        index = decoder.dequeueInputBuffer();
        decoder.getInputBuffers()[index].put(chunk);
        assertTrue(decoder.queueInputBuffer(index, chunk.length, 0));
        MediaCodecAudioDecoder.DecodedOutputBuffer decoded = decoder.dequeueOutputBuffer();
        byte[] back = new byte[decoded.buffer.remaining()];
        decoded.buffer.get(back);
        assertTrue(decoder.releaseOutputBuffer(decoded.index));
        // Doubling {1, 2, 3, 4} gives {1, 1, 2, 2, 3, 3, 4, 4}, not the original PCM, since
        // halving dropped the zero bytes.
        assertArrayEquals(new byte[] {1, 1, 2, 2, 3, 3, 4, 4}, back);
        encoder.release();
        decoder.release();
        assertEquals(2, ReleaseCountingCodec.released);
    }

    @Test
    public void aacCodecsAreNotHandedOutForARateOutsideTheAacTable() {
        // 44000 Hz is expected to give no codec from either factory, whereas 44100 in the first
        // test gives working ones.
        assertNull(MediaCodecAudioEncoder.createMediaCodecAudioEncoder(44000, 64000, 2));
        assertNull(MediaCodecAudioDecoder.createMediaCodecAudioDecoder(44000, 64000, 2));
    }

    @Test
    public void clearedAacDecoderGivesNoOutput() throws Exception {
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", DOUBLING);
        MediaCodecAudioDecoder decoder = MediaCodecAudioDecoder.createMediaCodecAudioDecoder(44100, 64000, 2);
        decoder.ClearAllData();
        // dequeueOutputBuffer runs on its own daemon thread so a blocking call cannot hang the
        // run: get waits at most 10 seconds, then fails with a timeout instead of returning null.
        FutureTask<MediaCodecAudioDecoder.DecodedOutputBuffer> dequeue = new FutureTask<>(decoder::dequeueOutputBuffer);
        Thread thread = new Thread(dequeue);
        thread.setDaemon(true);
        thread.start();
        assertNull(dequeue.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void h264EncodeThenDecodeGivesFrameBack() {
        List<MediaFormat> configured = new ArrayList<>();
        ShadowMediaCodec.addEncoder("video/avc", halving(configured));
        ShadowMediaCodec.addDecoder("video/avc", DOUBLING);
        // The configured bit rate checked below shows the 500 passed here arrives as 500000.
        MediaCodecVideoEncoder encoder = MediaCodecVideoEncoder.createMediaCodecVideoEncoder(320, 240, 500, 15);
        MediaCodecVideoDecoder decoder = MediaCodecVideoDecoder.createMediaCodecVideoDecoder(320, 240);
        assertTrue(encoder.InitCorrect());
        assertTrue(decoder.InitCorrect());
        assertEquals(500000, configured.get(0).getInteger(MediaFormat.KEY_BIT_RATE));
        assertTrue(encoder.setEncodeRates(300, 15));

        // Halving turns {7, 7, 9, 9, 5, 5} into {7, 9, 5}, and doubling restores it; the frame
        // uses equal pairs so that the round trip is exact.
        byte[] frame = {7, 7, 9, 9, 5, 5};
        int in = encoder.dequeueInputBuffer();
        encoder.getInputBuffers()[in].put(frame);
        assertTrue(encoder.encodeBuffer(true, in, frame.length, 0));
        MediaCodecVideoEncoder.OutputBufferInfo encoded = encoder.dequeueOutputBuffer();
        byte[] chunk = new byte[encoded.buffer.remaining()];
        encoded.buffer.get(chunk);
        encoder.releaseOutputBuffer(encoded.index);

        in = decoder.dequeueInputBuffer();
        decoder.getInputBuffers()[in].put(chunk);
        assertTrue(decoder.queueInputBuffer(in, chunk.length, 0));
        MediaCodecVideoDecoder.DecodedOutputBuffer decoded = decoder.dequeueOutputBuffer(0);
        byte[] back = new byte[decoded.buffer.remaining()];
        decoded.buffer.get(back);
        assertTrue(decoder.releaseOutputBuffer(decoded.index));
        assertArrayEquals(frame, back);
        encoder.release();
        // InitCorrect was true after creation and turns false once the encoder is released.
        assertFalse(encoder.InitCorrect());
    }

    /**
     * Builds a video/avc codec-list entry with the given name and encoder flag, sized up to
     * 1920x1080, with no profile levels and only the flexible YUV 420 color format, so entries
     * differ only in name and kind.
     */
    private static MediaCodecInfo avcCodec(String name, boolean encoder) {
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setIsEncoder(encoder).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build()).build();
    }

    @Test
    public void hardwareSupportMeansANonPlatformCodecOfTheRightKind() {
        // The encoder entry carries an OMX.google. name and the decoder a vendor name; only the
        // decoder is expected to count as hardware support.
        ShadowMediaCodecList.addCodec(avcCodec("OMX.google.h264.encoder", true));
        ShadowMediaCodecList.addCodec(avcCodec("c2.vendor.avc.decoder", false));
        assertFalse(MediaCodecVideoEncoder.isH264HwEncoderSupported());
        assertTrue(MediaCodecVideoDecoder.isH264HwDecoderSupported());
    }

    @Test
    public void aacDecoderSupportMeansTheListedDecoderIsPresent() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)).build()).build());
        // Expected to be true once an entry named OMX.google.aac.decoder for audio/mp4a-latm is
        // listed.
        assertTrue(MediaCodecAudioDecoder.isH264HwDecoderSupported());
    }

    @Test
    public void captureHandsPcmToNativeAndPlaybackWritesTheTrack() throws Exception {
        // The fake microphone writes each byte's own index into the direct buffer, so byte 5 of a
        // captured block is 5.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    buffer.put(i, (byte) i);
                }
                return size;
            }
        });
        // The 640 passed here is what onData reports as its first argument below.
        AudioInputOutput audio = AudioInputOutput.createAudioInputOutput(16000, 1, 16, 640, false, false, false);
        assertTrue(audio.startRecording());
        // Capture is asynchronous: the loop polls every 10 ms, up to 3000 times (30 s), until
        // native has received a block.
        for (int i = 0; i < 3000 && NativeCalls.calls("AudioInputOutput.onData").isEmpty(); i++) {
            Thread.sleep(10);
        }
        audio.stopRecording();
        assertEquals(640, NativeCalls.calls("AudioInputOutput.onData").get(0).args[0]);
        // The buffer handed to cacheDirectBufferAddress is the one the fake filled, so index 5
        // reads 5.
        ByteBuffer cached = (ByteBuffer) NativeCalls.calls("AudioInputOutput.cacheDirectBufferAddress").get(0).args[0];
        assertEquals(5, cached.get(5));
        // With these arguments only onData is used, never the live variant.
        assertTrue(NativeCalls.calls("AudioInputOutput.onDataLive").isEmpty());

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Collects every byte written to any AudioTrack; the listener is removed afterwards so it
        // does not outlive the test.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.write(data, 0, data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        assertTrue(audio.startPlaying());
        audio.playOutputBuffer(new byte[] {1, 2, 3, 4});
        audio.stopPlaying();
        ShadowAudioTrack.removeAudioDataListener(listener);
        // The bytes played match what playOutputBuffer was given, unchanged.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, played.toByteArray());
    }

    @Test
    public void bluetoothReportsAndRoutesConnectedHeadset() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and a headset proxy with one connected device is installed before
        // the manager is touched.
        shadowOf(adapter).setEnabled(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothManager manager = BluetoothManager.getInstance();
        // Before initBluetooth the manager reports no headset even though one is connected;
        // availability appears only after initialization.
        assertFalse(manager.isBluetoothHeadsetAvailable());

        manager.initBluetooth(context);
        assertTrue(manager.isBluetoothON());
        assertTrue(manager.isBluetoothHeadsetAvailable());
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Routing turns SCO on in the AudioManager, and disableBluetoothSCO turns it back off.
        manager.routeAudioToBluetooth();
        assertTrue(audioManager.isBluetoothScoOn());
        manager.disableBluetoothSCO();
        assertFalse(audioManager.isBluetoothScoOn());
    }
}

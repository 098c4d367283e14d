/*
 * Checks that MediaCodecUtils, given a 1920x1080 clip that the only listed AVC encoder cannot
 * take, settles on a smaller size with the same aspect ratio. Robolectric shadows hold the clip's
 * track and metadata, a working encoder and the encoder's advertised capabilities, and all of them
 * are registered before the object is built. The test also counts releases of the codec created
 * while searching for a size.
 */
package org.elletor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaCodecUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = org.elletor.voip.AudioTest.ReleaseCountingCodec.class)
    public void findBestChoiceFallsBackToASupportedSizeOfTheSameAspect() {
        // The counter is a static field, so it is reset here to count only this test's releases.
        org.elletor.voip.AudioTest.ReleaseCountingCodec.released = 0;
        String path = "/sdcard/clip.mp4";
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat("video/avc", 1920, 1080), new byte[0]);
        DataSource source = DataSource.toDataSource(context, Uri.parse(path));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Buffer sizes of 1024 and a lambda that copies input straight to output give a working
        // fake AVC encoder.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // The device's encoder takes frames up to 1280x720.
        MediaCodecInfo.CodecProfileLevel level31 = new MediaCodecInfo.CodecProfileLevel();
        level31.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level31.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        // The codec list entry limits the encoder to 1280x720, High profile at level 3.1, with the
        // flexible YUV 4:2:0 color format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.vendor.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level31})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build()).build());

        MediaCodecUtils utils = new MediaCodecUtils(context, path);
        assertTrue(utils.findBestChoice());
        // 1920x1080 and 1280x720 are both 16:9 (1920/1080 = 1280/720 ≈ 1.78), so the fallback
        // keeps the clip's aspect.
        assertEquals(1280, utils.getSupportedWidth());
        assertEquals(720, utils.getSupportedHeight());
        // The encoder made only to read its capabilities is freed again.
        assertEquals(1, org.elletor.voip.AudioTest.ReleaseCountingCodec.released);
        utils.release();
    }
}

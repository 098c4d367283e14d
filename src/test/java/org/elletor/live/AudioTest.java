/*
 * Verifies that AudioPlayPCMFrame hands PCM bytes to its AudioTrack only while playing. A
 * Robolectric listener collects every byte written to any AudioTrack, and after a play, pause,
 * resume and stop sequence only the first slice may appear.
 */
package org.elletor.live;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Test
    public void playingTrackPlaysWrittenFramesAndAPausedOneDropsThem() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.write(data, 0, data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        AudioPlayPCMFrame player = AudioPlayPCMFrame.createAudioPlayPCMFrame(44100, 2);
        byte[] pcm = {9, 9, 1, 2, 3, 4, 9, 9};

        player.playAT();
        // Offset 2 and length 4 select bytes 1, 2, 3, 4 from the buffer, so the 9s at both ends
        // show whether the offset was honoured.
        player.PCMFramePlay(pcm, 2, 4);
        player.pauseAT();
        player.PCMFramePlay(pcm, 0, 8);
        player.playAT();
        player.PCMFrameStop();
        player.PCMFramePlay(pcm, 0, 8);
        ShadowAudioTrack.removeAudioDataListener(listener);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, played.toByteArray());
    }
}

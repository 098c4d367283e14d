/*
 * Wraps one streaming AudioTrack for a live 16-bit PCM feed. Create it, call playAT to start, then
 * feed frames through PCMFramePlay, which writes only while the track plays. pauseAT and
 * PCMFrameStop change the play state; stop also flushes queued data.
 */
package org.elletor.live;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Plays the decoded 16-bit PCM frames of one live stream through its own AudioTrack. Frames
 * written while the track is paused or stopped are dropped, so a live stream never queues up
 * behind a pause.
 */
public class AudioPlayPCMFrame {

    private static final String TAG = "NavaMessenger";
    private final AudioTrack mAudioTrack;

    private AudioPlayPCMFrame(int sampleRate, int channels) {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Twice the minimum buffer gives headroom against late writes without much added latency.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);
    }

    public static AudioPlayPCMFrame createAudioPlayPCMFrame(int sampleRate, int channels) {
        return new AudioPlayPCMFrame(sampleRate, channels);
    }

    public void playAT() {
        // A track that failed to initialize, for example at an unsupported rate, would throw
        // IllegalStateException on play(), so it stays silent instead.
        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.play();
        }
    }

    public void pauseAT() {
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.pause();
        }
    }

    public void PCMFrameStop() {
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            mAudioTrack.stop();
            // flush drops queued but unplayed data, so the next play starts with fresh frames.
            mAudioTrack.flush();
        }
    }

    public void PCMFramePlay(byte[] pcmData, int offset, int size) {
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        // In stream mode write blocks until the bytes are queued and returns the count written or
        // a negative error code.
        int result = mAudioTrack.write(pcmData, offset, size);
        if (result < 0) {
            Log.e(TAG, "AudioTrack.write() failed with error code: " + result);
        }
    }
}

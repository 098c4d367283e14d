/*
 * Captures and plays raw PCM call audio through Android's AudioRecord and AudioTrack, attaching
 * the platform echo canceler and noise suppressor to the capture session. Captured samples go into
 * one direct ByteBuffer created in init() and handed to native code; a background
 * AudioRecordThread fills it and passes only the byte count to a native callback. Playback is
 * push-driven: callers hand PCM to playOutputBuffer(), which starts the track on demand. Either
 * open(), start(), stop(), close() is used, or the per-direction pairs
 * startRecording()/stopRecording() and startPlaying()/stopPlaying(). The AudioTrack is guarded by
 * audioTrackLock, and the record thread must be joined before the AudioRecord is released.
 */
package org.elletor.voip;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;
import android.os.Process;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioInputOutput {

    private static final String TAG = "NavaMessenger";
    /**
     * Multiplier on the platform's minimum record buffer size, so the AudioRecord gets at least
     * twice the minimum unless the caller's buffer is larger.
     */
    private static final int BUFFER_SIZE_FACTOR = 2;

    private boolean mUsePlatformAEC;
    private boolean mUsePlatformNoiseSuppressor;
    private NoiseSuppressor mNoiseSuppressor;
    private AcousticEchoCanceler mAEC;
    private int mSampleRate;
    private int mChannels;
    private int mBitsPerSample;
    /**
     * Chosen once in init(); picks which pair of native methods receives the buffer and the
     * per-read callbacks.
     */
    private boolean mIsLiveStreaming;
    private AudioTrack mAudioTrack;
    /**
     * Direct buffer that every AudioRecord.read() fills; its capacity is both the read size and a
     * lower bound on the AudioRecord's internal buffer.
     */
    private ByteBuffer mRecordBuffer;
    private AudioRecord mAudioRecord;
    /**
     * Non-null from start() or startRecording() until the thread is joined in stop() or
     * stopRecording(); close() refuses to run while it is set.
     */
    private AudioRecordThread mAudioRecordThread;
    /**
     * Serializes every use of mAudioTrack, since playOutputBuffer() and setVolume() may be called
     * from other threads while stop() or stopPlaying() tear the track down.
     */
    private final Object audioTrackLock = new Object();

    /**
     * Only way to build an instance, since the constructor is private; it just forwards to init()
     * and opens no audio device.
     */
    public static AudioInputOutput createAudioInputOutput(int sampleRate,int channels,int bitsPerSample,int recordBufferSize,
                                                          boolean aecEnabled,boolean noiseSuppressorEnabled,boolean isLiveStreaming)
    {
        return new AudioInputOutput(sampleRate, channels, bitsPerSample, recordBufferSize,
                            aecEnabled, noiseSuppressorEnabled, isLiveStreaming);
    }

    private AudioInputOutput(int sampleRate,int channels,int bitsPerSample,int recordBufferSize,
                             boolean aecEnabled,boolean noiseSuppressorEnabled,boolean isLiveStreaming)
    {
        init(sampleRate, channels, bitsPerSample, recordBufferSize, aecEnabled, noiseSuppressorEnabled, isLiveStreaming);
    }

    /**
     * Stores the format settings and allocates the capture buffer; no platform audio object is
     * created until open() or startRecording(). The buffer is allocated direct so native code can
     * address its memory, and it is registered with whichever native method matches
     * isLiveStreaming.
     */
    public void init(int sampleRate, int channels,int bitsPerSample,int recordBufferSize,boolean aecEnabled,
                     boolean noiseSuppressorEnabled,boolean isLiveStreaming) {

        mSampleRate = sampleRate;
        mChannels = channels;
        mBitsPerSample = bitsPerSample;
        mUsePlatformAEC = aecEnabled;
        mUsePlatformNoiseSuppressor = noiseSuppressorEnabled;
        mIsLiveStreaming = isLiveStreaming;
        mRecordBuffer = ByteBuffer.allocateDirect(recordBufferSize);
        if(mIsLiveStreaming){
            cacheDirectBufferAddressLive(mRecordBuffer);
        } else {
            cacheDirectBufferAddress(mRecordBuffer);
        }
    }

    /**
     * Creates the AudioRecord, the AudioTrack and the audio effects in that order, reusing any
     * record or track that already exists. Returns false if the track cannot initialize or the
     * echo canceler refuses its enabled state; objects created before that point stay in place, so
     * close() is still needed to release them.
     */
    @SuppressLint("NewApi")
    public boolean open() {

        int channelConfig;
        switch (mChannels) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                break;
            default:
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
                Log.e(TAG, "[call_event] Unsupported number of channels: " + mChannels);
                break;
        }

        // Convert bits per sample (8, 16) to Java audio-format.
        int audioFormat;
        // Values other than 8 or 16 fall back to 8-bit PCM after logging, so the device still
        // opens, just in a different format than requested.
        switch (mBitsPerSample) {
            case 8:
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 16:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                Log.e(TAG, "[call_event] Unsupported bits per sample: " +mBitsPerSample);
                break;
        }

        // Get the minimum required buffer size.
        int minRecordBufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, audioFormat);
        // On ERROR or ERROR_BAD_VALUE the negative result is only logged; the max() below then
        // ignores it and the record buffer's capacity alone sets the size.
        if (minRecordBufferSize == AudioRecord.ERROR || minRecordBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "[call_event] Error getting minimum buffer size: " + minRecordBufferSize);
        } else {
            Log.d(TAG, "[call_event] Min buffer size: " + minRecordBufferSize + " bytes");
        }

        // Example: capacity 640 and a minimum of 3840 give max(640, 7680) = 7680 bytes; with an
        // error result of -2 the product is -4, so 640 is used.
        int recordBufferSize = Math.max(mRecordBuffer.capacity(), BUFFER_SIZE_FACTOR * minRecordBufferSize);
        if (mAudioRecord == null && recordBufferSize > 0) {
            try {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mSampleRate,channelConfig,
                        audioFormat, recordBufferSize);
                // Retries with the DEFAULT source when the voice-communication source does not
                // initialize; the second object's state is not checked, so start() may still fail
                // later inside the thread.
                if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, mSampleRate,channelConfig,
                            audioFormat, recordBufferSize);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "[call_event] AudioRecord failed", e);
            } catch (Exception e) {
                Log.e(TAG, "[call_event] AudioRecord failed", e);
            }
        }

        // Reuses channelConfig for output; for a channel count other than 1 or 2 it keeps the
        // input-mono value from the first switch.
        switch (this.mChannels) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                Log.e(TAG, "Unsupported number of channels: " + this.mChannels);
                break;
        }

        // Only for 1 or 2 channels is the track's own minimum queried; any other count reuses the
        // record minimum, which may be an error value and so skip track creation below.
        int minPlayBufferSize = (this.mChannels < 3 && this.mChannels > 0) ?
            AudioTrack.getMinBufferSize(mSampleRate, channelConfig, audioFormat) : minRecordBufferSize;

        if (minPlayBufferSize < 0) {
            Log.e(TAG,"AudioTrack.getMinBufferSize error: " + minPlayBufferSize);
        }

        if (mAudioTrack == null && minPlayBufferSize > 0) {
            try {
                mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRate,channelConfig,
                        audioFormat, minPlayBufferSize, AudioTrack.MODE_STREAM);
                // An uninitialized track is released at once so the field stays null and a later
                // call can try again.
                if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED)
                {
                    mAudioTrack.release();
                    mAudioTrack = null;
                    return false;
                }
                // New tracks start at full gain on both channels; setVolume() can lower it
                // afterwards.
                mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
            } catch (IllegalArgumentException e)
            {
                Log.e(TAG, "[call_event] AudioTrack failed", e);
            } catch (Exception e)
            {
                Log.e(TAG, "[call_event] AudioTrack failed", e);
            }
        }

        // Effects attach to the record's audio session id, so they only exist when an AudioRecord
        // was created above.
        if (mAudioRecord != null) {
            if (AcousticEchoCanceler.isAvailable())
            {
                mAEC = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
                if (mAEC == null) {
                    Log.e(TAG, "[call_event] AcousticEchoCanceler.create failed");
                } else {
                    // The effect is created even when mUsePlatformAEC is false and then explicitly
                    // disabled; a failure to set that state aborts open() with false.
                    int err = mAEC.setEnabled(mUsePlatformAEC);
                    if (err != AudioEffect.SUCCESS) {
                        Log.e(TAG,"[call_event] AcousticEchoCanceler.setEnabled error: " + err);
                        return false;
                    } else {
                        AudioEffect.Descriptor descriptor = mAEC.getDescriptor();
                        Log.d(TAG,"[call_event] AcousticEchoCanceler name: " + descriptor.name + ", implementor: " + descriptor.implementor + ", uuid: " + descriptor.uuid);
                    }
                }
            }
        }

        if (mAudioRecord != null) {
            if (NoiseSuppressor.isAvailable()) {
                mNoiseSuppressor = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
                if (mNoiseSuppressor == null) {
                    Log.e(TAG,"[call_event] NoiseSuppressor.create failed");
                } else {
                    // Unlike the echo canceler, a failure to set the noise suppressor's state is
                    // only logged and open() still succeeds.
                    int err = mNoiseSuppressor.setEnabled(mUsePlatformNoiseSuppressor);
                    if (err != AudioEffect.SUCCESS) {
                        Log.e(TAG,"[call_event] NoiseSuppressor.setEnabled error: " + err);
                    }
                }
            }
        }

        return true;
    }
    /**
     * Releases effects, track and record; it does nothing while the record thread is alive,
     * because that thread still reads from and finally stops mAudioRecord, so stop() has to run
     * first.
     */
    @SuppressLint("NewApi")
    public void close() {
        if (mAudioRecordThread != null) {
            Log.e(TAG, "[call_event] close() called before stop().");
            return;
        }
        // Nothing was opened, or close() already ran, so there is nothing to release.
        if (mAudioRecord == null && mAudioTrack == null) {
            return;
        }
        // Effects are released before the AudioRecord whose session they are bound to.
        if (mAEC != null) {
            mAEC.release();
            mAEC = null;
        }
        if (mNoiseSuppressor != null) {
            mNoiseSuppressor.release();
            mNoiseSuppressor = null;
        }

        // The track is released here even though stop() only stopped it.
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }

        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * Launches the capture thread, which starts recording itself; open() must have produced an
     * AudioRecord first, and a second call while the thread exists is ignored.
     */
    public void start() {
        Log.d(TAG, "[call_event] start().");
        if (mAudioRecord == null) {
            Log.e(TAG, "[call_event] start() called before open().");
            return;
        }
        if (mAudioRecordThread != null) {
            // start() was already called.
            return;
        }
        mAudioRecordThread = new AudioRecordThread();
        mAudioRecordThread.start();
    }

    /**
     * Halts playback under the track lock, then joins the capture thread; the track is kept, not
     * released, so close() or stopPlaying() must release it later.
     */
    public void stop() {
        Log.d(TAG, "[call_event] stop().");
        if (mAudioRecordThread == null) {
            Log.d(TAG, "start() was never called, || stop() was already called.");
            return;
        }

        synchronized (audioTrackLock) {
            if (mAudioTrack != null){
                mAudioTrack.flush();
                mAudioTrack.stop();
            }
        }
        // Joining waits for run() to stop the AudioRecord, so after this the record can be
        // released safely by close().
        if (mAudioRecordThread != null) {
            mAudioRecordThread.joinRecordThread();
            mAudioRecordThread = null;
        }

    }

    /**
     * Builds the capture side the same way open() does and starts the capture thread, without
     * creating an AudioTrack. Returns true only if this call started the thread; it returns false
     * when no AudioRecord exists, the thread is already running, or the echo canceler cannot take
     * its enabled state.
     */
    public boolean startRecording()
    {
        Log.d(TAG, "[call_event] startRecording().");

        int channelConfig;
        switch (mChannels) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                break;
            default:
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
                Log.e(TAG, "[call_event] Unsupported number of channels: " + mChannels);
                break;
        }

        // Convert bits per sample (8, 16) to Java audio-format.
        int audioFormat;
        switch (mBitsPerSample) {
            case 8:
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 16:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                Log.e(TAG, "[call_event] Unsupported bits per sample: " +mBitsPerSample);
                break;
        }

        int minRecordBufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, audioFormat);
        if (minRecordBufferSize == AudioRecord.ERROR || minRecordBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "[call_event] Error getting minimum buffer size: " + minRecordBufferSize);
        } else {
            Log.d(TAG, "[call_event] Min buffer size: " + minRecordBufferSize + " bytes");
        }

        // Same sizing as open(): the larger of the buffer capacity and twice the platform minimum.
        int recordBufferSize = Math.max(mRecordBuffer.capacity(), BUFFER_SIZE_FACTOR * minRecordBufferSize);
        if (mAudioRecord == null && recordBufferSize > 0) {
            try {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mSampleRate,channelConfig,
                        audioFormat, recordBufferSize);
                if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, mSampleRate,channelConfig,
                            audioFormat, recordBufferSize);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "[call_event] AudioRecord failed", e);
            } catch (Exception e) {
                Log.e(TAG, "[call_event] AudioRecord failed", e);
            }
        }

        switch (this.mChannels) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                Log.e(TAG, "Unsupported number of channels: " + this.mChannels);
                break;
        }

        int minPlayBufferSize = (this.mChannels < 3 && this.mChannels > 0) ?
                AudioTrack.getMinBufferSize(mSampleRate, channelConfig, audioFormat) : minRecordBufferSize;

        if (minPlayBufferSize < 0) {
            Log.e(TAG,"AudioTrack.getMinBufferSize error: " + minPlayBufferSize);
        }

        // Any effect left from an earlier run is overwritten here, so stopRecording() should have
        // released it first.
        if (mAudioRecord != null) {
            if (AcousticEchoCanceler.isAvailable()) {
                    mAEC = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
                if (mAEC == null) {
                    Log.e(TAG, "[call_event] AcousticEchoCanceler.create failed");
                } else {
                    int err = mAEC.setEnabled(mUsePlatformAEC);
                    if (err != AudioEffect.SUCCESS) {
                        Log.e(TAG, "[call_event] AcousticEchoCanceler.setEnabled error: " + err);
                        return false;
                    } else {
                        AudioEffect.Descriptor descriptor = mAEC.getDescriptor();
                        Log.d(TAG, "[call_event] AcousticEchoCanceler name: " + descriptor.name + ", implementor: " + descriptor.implementor + ", uuid: " + descriptor.uuid);
                    }
                }
            }
        }

        if (mAudioRecord != null) {
            if (NoiseSuppressor.isAvailable()) {
                mNoiseSuppressor = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
                if (mNoiseSuppressor == null) {
                    Log.e(TAG, "[call_event] NoiseSuppressor.create failed");
                } else {
                    int err = mNoiseSuppressor.setEnabled(mUsePlatformNoiseSuppressor);
                    if (err != AudioEffect.SUCCESS) {
                        Log.e(TAG, "[call_event] NoiseSuppressor.setEnabled error: " + err);
                    }
                }
            }
        }
        boolean ret = false;
        if (mAudioRecord != null) {
            if (mAudioRecordThread == null){
                mAudioRecordThread = new AudioRecordThread();
                mAudioRecordThread.start();
                ret = true;
            } else {
                Log.e(TAG, "[call_event] Audio Record thread started doesn`t need start again.");
            }
        }else {
            Log.e(TAG, "[call_event] Audio Record object is invalid.");
        }
        return ret;
    }

    /**
     * Stops, flushes and releases the track under the lock; later playOutputBuffer() calls then
     * see null and return without writing, until startPlaying() builds a new track.
     */
    public void stopPlaying() {
        synchronized (audioTrackLock) {
            if (mAudioTrack != null) {
                mAudioTrack.flush();
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    /**
     * Joins the capture thread before releasing effects and the AudioRecord, because run() still
     * calls mAudioRecord.stop() after its loop exits.
     */
    public void stopRecording() {
        Log.d(TAG, "[call_event] stopRecording().");

        if (mAudioRecordThread != null) {
            mAudioRecordThread.joinRecordThread();
            mAudioRecordThread = null;
        }
        if (mAEC != null) {
            mAEC.release();
            mAEC = null;
        }
        if (mNoiseSuppressor != null) {
            mNoiseSuppressor.release();
            mNoiseSuppressor = null;
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * Creates the playback track under the lock and returns true only when this call made a new
     * one; if a track already exists, or its minimum size is not positive, it falls through and
     * returns false.
     */
    public boolean startPlaying()
    {
        synchronized (audioTrackLock) {
            int channelConfig;
            switch (mChannels) {
                case 1:
                    channelConfig = AudioFormat.CHANNEL_IN_MONO;
                    break;
                case 2:
                    channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                    break;
                default:
                    channelConfig = AudioFormat.CHANNEL_IN_MONO;
                    Log.e(TAG, "[call_event] Unsupported number of channels: " + mChannels);
                    break;
            }

            // Convert bits per sample (8, 16) to Java audio-format.
            int audioFormat;
            switch (mBitsPerSample) {
                case 8:
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    break;
                case 16:
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    break;
                default:
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    Log.e(TAG, "[call_event] Unsupported bits per sample: " + mBitsPerSample);
                    break;
            }

            // The input-side minimum is computed only as the fallback size for channel counts
            // other than 1 or 2.
            int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, audioFormat);
            if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                Log.e(TAG, "[call_event] Error getting minimum buffer size: " + minBufferSize);
            } else {
                Log.d(TAG, "[call_event] Min buffer size: " + minBufferSize + " bytes");
            }

            switch (this.mChannels) {
                case 1:
                    channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                    break;
                case 2:
                    channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                    break;
                default:
                    Log.e(TAG, "Unsupported number of channels: " + this.mChannels);
                    break;
            }

            int minPlayBufferSize = (this.mChannels < 3 && this.mChannels > 0) ?
                    AudioTrack.getMinBufferSize(mSampleRate, channelConfig, audioFormat) : minBufferSize;

            if (minPlayBufferSize < 0) {
                Log.e(TAG, "AudioTrack.getMinBufferSize error: " + minPlayBufferSize);
            }

            if (mAudioTrack == null && minPlayBufferSize > 0) {
                try {
                    mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRate, channelConfig,
                            audioFormat, minPlayBufferSize, AudioTrack.MODE_STREAM);
                    // A track that did not initialize is released and left null so a later call
                    // can retry.
                    if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                        mAudioTrack.release();
                        mAudioTrack = null;
                        return false;
                    }
                    mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                    return true;
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "[call_event] AudioTrack failed", e);
                    return false;
                } catch (Exception e) {
                    Log.e(TAG, "[call_event] AudioTrack failed", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Writes one block of PCM to the track, starting playback first if the track is not playing,
     * for example after stop() halted it. The lock is held through the write, so stopPlaying(),
     * stop() and setVolume() wait until it returns.
     */
    public void playOutputBuffer(byte[] buffer) {
        synchronized (audioTrackLock)
        {
            if (mAudioTrack == null)
            {
                Log.e(TAG, "[call_event] AudioTrack is null! Cannot write buffer.");
                return;
            }

            if (buffer == null || buffer.length == 0) {
                Log.e(TAG, "Buffer is null || empty, skipping write.");
                return;
            }

            // Starting on demand lets callers skip an explicit play step after startPlaying() or
            // after stop().
            if (AudioTrack.PLAYSTATE_PLAYING != mAudioTrack.getPlayState())
            {
                Log.i(TAG, "[call_event] Starting AudioTrack playback...");
                mAudioTrack.play();
            }

            try {
                // For a streaming track this byte-array write blocks until the data is queued or
                // an error occurs.
                int result = mAudioTrack.write(buffer, 0, buffer.length);

                if (result < 0) {
                    Log.e(TAG, "[call_event] AudioTrack.write() failed with error code: " + result);
                } else if (result != buffer.length) {
                    Log.w(TAG, "[call_event] Partial write to AudioTrack, expected: "
                            + buffer.length + ", actual: " + result);
                }
            } catch (Exception ex) {
                Log.e(TAG, "[call_event] Exception while writing to AudioTrack: " + ex.getMessage());
            }

        }
    }

    /**
     * Applies the same gain to both channels; it is ignored when no track exists, and the next
     * track created starts again at maximum volume.
     */
    public void setVolume(double volume)
    {
        synchronized (audioTrackLock) {
            if (mAudioTrack != null)
            {
                mAudioTrack.setStereoVolume((float)volume, (float)volume);
            }
        }
    }


    /**
     * Capture loop running at urgent audio priority: it starts the shared AudioRecord, keeps
     * filling mRecordBuffer and hands each byte count to the native callback, then stops the
     * record when asked to end.
     */
    public class AudioRecordThread extends Thread {
        /**
         * Volatile because joinRecordThread() clears it from the caller's thread while run() reads
         * it on this one.
         */
        private volatile boolean mKeepAlive = true;

        private AudioRecordThread() {}

        /**
         * Clears the flag and interrupts, then waits for run() to finish; the loop checks both on
         * each pass, so it ends after the read in progress returns.
         */
        public void joinRecordThread()
        {
            mKeepAlive = false;
            interrupt();
            try {
                join();
            } catch (InterruptedException e)
            {
                // Restores the caller's interrupt status when the wait itself is interrupted.
                Thread.currentThread().interrupt();
            }
        }
        @Override
        public void run()
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                // Recording starts on this thread; if it throws, run() returns without looping,
                // but the thread object stays set until stop() or stopRecording() joins it.
                mAudioRecord.startRecording();
            }catch (IllegalStateException e)
            {
                Log.e(TAG, "[call_event] startRecording failed", e);
                return;
            } catch (Exception e)
            {
                Log.e(TAG, "[call_event] startRecording failed", e);
                return;
            }
            while (mKeepAlive && !Thread.currentThread().isInterrupted())
            {
                // Each read asks for the full buffer capacity, so the byte count passed on is at
                // most that capacity.
                int bytesRead = AudioInputOutput.this.mAudioRecord.read(AudioInputOutput.this.mRecordBuffer, AudioInputOutput.this.mRecordBuffer.capacity());
                // Only positive counts are reported; zero and other negative codes just loop and
                // read again.
                if (bytesRead > 0) {
                    if(mIsLiveStreaming){
                        AudioInputOutput.this.onDataLive(bytesRead);
                    }else{
                        AudioInputOutput.this.onData(bytesRead);
                    }
                } else if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                    // ERROR_INVALID_OPERATION ends the loop on its own, without waiting for
                    // joinRecordThread().
                    this.mKeepAlive = false;
                }
            }
            // Stopping here, on the capturing thread, is why callers must join this thread before
            // releasing the AudioRecord.
            try {
                AudioInputOutput.this.mAudioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "[call_event] stop failed", e);
            } catch (Exception e) {
                Log.e(TAG, "[call_event] stop failed", e);
            }
        }
    }

    /**
     * Implemented in native code; receives how many bytes of mRecordBuffer the latest read filled,
     * for the non-live mode.
     */
    public native void onData(int size);
    /**
     * Implemented in native code; called once from init() with the direct capture buffer so the
     * size-only callbacks can refer to it.
     */
    public native void cacheDirectBufferAddress(ByteBuffer rbuffer);
    public native void onDataLive(int size);
    public native void cacheDirectBufferAddressLive(ByteBuffer rbuffer);
}

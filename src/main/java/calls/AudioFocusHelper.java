/*
 * Prepares audio attributes and transient audio-focus requests for two cases, without requesting
 * focus itself. The first case is voice calls (voice-communication usage, speech content) and the
 * second is ringing (ringtone usage, music content). The constructor does all the work once: it
 * takes the AudioManager from the given context and builds both attribute sets. On newer platforms
 * it also builds one focus request for each attribute set.
 */
package calls;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {

    public AudioManager audioManager;

    public AudioAttributes speechAttributes;
    public AudioFocusRequest speechFocusRequest;

    public AudioAttributes ringAttributes;
    public AudioFocusRequest ringFocusRequest;


    public AudioFocusHelper(Context ctx) {
        // getSystemService returns Object, so the cast is needed to use the AudioManager API.
        audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);

        speechAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // AudioFocusRequest exists only from API 26 (O); on older versions both request fields
        // stay null while the attributes are still built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            speechFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(speechAttributes)
                    .build();
        }

        ringAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ringFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(ringAttributes)
                    .build();
        }
    }
}

/*
 * Runs one of two fixed CustomMainActivity audio actions as a Runnable: index 0 starts audio
 * playback and any other index stops it. Two shared instances are provided, so callers can post
 * them without allocating new ones.
 */
package org.qtproject.example.navamessenger;

/** Runs one of two CustomMainActivity actions, chosen by index. */
public final class ActionRunnable implements Runnable {

    public final int actionIndex;

    public ActionRunnable(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    @Override
    public final void run() {
        switch (actionIndex) {
            case 0:
                CustomMainActivity.startAudioPlayingNow();
                break;
            default:
                CustomMainActivity.stopAudioPlayingNow();
                break;
         }
    }

    public static final ActionRunnable START_AUDIO_PLAYING = new ActionRunnable(0);
    public static final ActionRunnable STOP_AUDIO_PLAYING = new ActionRunnable(1);
}

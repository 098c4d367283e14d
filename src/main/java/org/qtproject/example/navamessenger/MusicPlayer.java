/*
 * Plays a playlist of data-source paths through one MediaPlayer and publishes a MediaSession for
 * media buttons. setCurrentIndex leads to doPlay, which prepares the track, plays or pauses it,
 * and posts a placeholder music notification through onLoadMusicTag. Session button callbacks do
 * not act on the player: they broadcast TRACKS_TRACKS intents carrying an actionName. When a track
 * completes, playback moves to the next item, or stops after the last one.
 */
package org.qtproject.example.navamessenger;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public class MusicPlayer
{
    private Context mContext = null;
    private MediaSession mSession = null;
    private int mCurrentIndex = -1;
    private String mCurrentItem = null;
    private String mTitle = null;
    private String mDescription = null;
    private String mCoverImage = null;
    private ArrayList<String> mPlayList = null;
    /**
     * One shared instance built from the application context; the context given to later calls is
     * ignored.
     */
    private static MusicPlayer mInstance = null;
    public static MusicPlayer getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new MusicPlayer(context.getApplicationContext());
        return mInstance;
    }
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }
    /**
     * -1 before anything loads or after clearPlaylist, 0 stopped or failed to load, 1 playing, 2
     * paused.
     */
    private int mPlayState = -1;
    private MediaPlayer mPlayer = null;
    private boolean mShuffleState = false;
    /**
     * Loop and shuffle values are only stored and reported through playerState; nothing in this
     * class changes playback order with them.
     */
    private int mLoopState = -1;
    public MusicPlayer(Context context)
    {
        mContext = context;
        mPlayList = new ArrayList<String>();
        mSession = new MediaSession(mContext, "NavaMessenger");
        mSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Advertises the play, pause, skip and play-from-id actions, with an initial state of
        // playing at position 0 and speed 1.
        PlaybackState state = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID).setState(PlaybackState.STATE_PLAYING,0,1, SystemClock.elapsedRealtime()).build();
        mSession.setPlaybackState(state);
        mSession.setCallback(new MediaSession.Callback()
        {
            // Pause and play both broadcast actionPlay, so whatever receives it decides between
            // the two.
            public void onPause()
            {
                mContext.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", "actionPlay"));
            }

            public void onPlay()
            {
                mContext.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", "actionPlay"));
            }

            public void onSkipToNext()
            {
                mContext.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", "actionNext"));
            }

            public void onSkipToPrevious()
            {
                mContext.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", "actionPrevious"));
            }
        });
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer player)
            {
                // Completion advances only while the session is active; stop() deactivates it
                // first, so a stopped player does not move on.
                if(mSession.isActive())
                {
                    // At or past the last index playback stops; otherwise next() loads the
                    // following item, and the new state is reported to the activity.
                    if (mCurrentIndex >= mPlayList.size() - 1)
                        stop();
                    else
                    {
                        next();
                        playerState();
                    }
                }
            }
        });
        mShuffleState = false;
        mLoopState = -1;
        mCurrentIndex = -1;
        mCurrentItem = "";
        mPlayState = -1;
    }

    /**
     * Duplicates are allowed. With playNow the new entry starts at once; for example, with 2
     * items, adding a third plays index 2.
     */
    public void addToPlaylist(String path, boolean playNow)
    {
        Log.d("NavaMessenger", "############# JAVA  :" + path + " IsPlaying: " + String.valueOf(playNow));
        mPlayList.add(path);
        if (playNow)
            setCurrentIndex(mPlayList.size() - 1, path);
    }
    /**
     * Resets the list and all state fields but does not stop or reset mPlayer.
     */
    public void clearPlaylist()
    {
        mPlayList.clear();
        mShuffleState = false;
        mLoopState = -1;
        mCurrentIndex = -1;
        mCurrentItem = "";
        mPlayState = -1;
    }
    public int currentIndex()
    {
        return mCurrentIndex;
    }
    public String currentItem()
    {
        return mCurrentItem;
    }
    /**
     * prepare() loads the track synchronously. On any failure the error is logged, the state
     * becomes stopped and the method returns early, with no play, pause or notification update.
     */
    public void doPlay(boolean start)
    {
        try
        {
            setPosition(0);
            mPlayer.reset();
            mPlayer.setDataSource(mPlayList.get(mCurrentIndex));
            mPlayer.prepare();
        }
        catch (Exception e)
        {
            Log.e("NavaMessenger", "Cannot load the track", e);
            mPlayState = 0;
            return;
        }
        if (start)
            play();
        else
            pause();
        // Shows a placeholder title and description until the real tags are delivered.
        onLoadMusicTag("", "Music", "...");
        // Load the track's tags here only while the app runs in the background.
        if(CustomMainActivity.mAppIsRunningInBackGround)
        CustomMainActivity.loadMusicTag(mPlayList.get(mCurrentIndex));
    }
    public int duration()
    {
        return mPlayer.getDuration();
    }
    public boolean isPlaying()
    {
        return mPlayer.isPlaying();
    }
    public int loopState()
    {
        return mLoopState;
    }
    /**
     * At the last item only the notification is refreshed and the current track keeps its state.
     */
    public void next()
    {
        if (mCurrentIndex >= mPlayList.size() - 1)
            onLoadMusicTag(mCoverImage, mTitle, mDescription);
        else
            setCurrentIndex(mCurrentIndex + 1, mPlayList.get(mCurrentIndex + 1));
    }
    /**
     * Stores the tags and reposts the music notification with first, playing and last flags; for
     * example, at index 2 of 3 items the last flag is true.
     */
    public void onLoadMusicTag(String poster, String title, String description)
    {
        mCoverImage = poster;
        mTitle = title;
        mDescription = description;
        NotificationHelper.getInstance(mContext).showMusicNotification(mTitle, mDescription, mCoverImage, currentIndex() == 0, isPlaying(), currentIndex() >= mPlayList.size() - 1);
    }
    public void pause()
    {
        mPlayer.pause();
        mPlayState = 2;
    }
    public void play()
    {
        // The session is activated on the first play and deactivated only by stop().
        if (!mSession.isActive() )
        {
            mSession.setActive(true);
        }
        mPlayer.start();
        mPlayState = 1;
    }
    public void playPause()
    {
        if (isPlaying())
            pause();
        else
            play();
        // Reposts the notification with the same tags so that its playing flag matches the new
        // state.
        onLoadMusicTag(mCoverImage, mTitle, mDescription);
    }
    public int playState()
    {
        return mPlayState;
    }
    public float playbackRate()
    {
        return mPlayer.getPlaybackParams().getSpeed();
    }
    /**
     * Pushes index, state, shuffle, loop, duration and position to the activity in a single call.
     */
    public void playerState()
    {
        CustomMainActivity.playerStateSignal(currentIndex(), playState(), shuffleState(), loopState(), duration(), position());
    }
    public int position()
    {
        return mPlayer.getCurrentPosition();
    }
    public void previous()
    {
        // At the first item, or before any, only the notification is refreshed and the state is
        // kept.
        if (mCurrentIndex <= 0)
            onLoadMusicTag(mCoverImage, mTitle, mDescription);
        else
        {
            // Marks the state stopped before the switch; doPlay then sets 1 when the track loads
            // or keeps 0 when it fails.
            mPlayState = 0;
            setCurrentIndex(mCurrentIndex - 1, mPlayList.get(mCurrentIndex - 1));
        }
    }
    /**
     * Loads and starts a track only when the index or item differs from the current one; calling
     * it again with the current index and the same item object does nothing.
     */
    public void setCurrentIndex(int index, String item)
    {
        if (index != mCurrentIndex || (item != mCurrentItem && item != ""))
        {
            mCurrentIndex = index;
            mCurrentItem = item;
            doPlay(true);
        }
    }
    public void setLoopState(int state)
    {
        mLoopState = state;
    }
    /**
     * Negative rates are ignored. isPlaying is true when the player was not playing. Setting the
     * params on a paused MediaPlayer starts it, so in that case the player is paused again
     * afterwards.
     */
    public void setPlaybackRate(float rate)
    {
        if (rate < 0.0)
            return;
        boolean isPlaying = !mPlayer.isPlaying();
        final PlaybackParams params = mPlayer.getPlaybackParams();
        params.setSpeed(rate);
        mPlayer.setPlaybackParams(params);
        if (isPlaying)
            mPlayer.pause();
    }
    public void setPosition(int position)
    {
        mPlayer.seekTo(position);
    }
    public void setShuffleState(boolean state)
    {
        mShuffleState = state;
    }
    public boolean shuffleState()
    {
        return mShuffleState;
    }
    /**
     * Deactivates the session first so the completion listener ignores later completions, then
     * rewinds to 0 and removes the music notification.
     */
    public void stop()
    {
        mSession.setActive(false);
        pause();
        setPosition(0);
        mPlayState = 0;
        NotificationHelper.getInstance(mContext).cancelNotificationId(NotificationHelper.NOTIFICATION_MUSIC, -1);
    }
}

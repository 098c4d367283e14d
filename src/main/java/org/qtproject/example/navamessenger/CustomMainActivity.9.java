/*
 * Exposes public entry points for runtime permission requests, media picking and playback,
 * ringtone, hold-music, tone and PCM playback, copying files into the shared media collections,
 * SMS consent listening and an app relaunch. Permissions are identified by single-bit int codes,
 * and results are reported through permissionGrantState, either at once or after the system dialog
 * answers the request code passed to requestPermissions. Most state is static and so shared by
 * every instance: the players, the tone generator, the PCM frame players keyed by name, the
 * encoder map and the permission bookkeeping fields. PCM frames for a name only play once an
 * AudioPlayPCMFrame has been stored under that name in mapAudioTrackObject.
 */
package org.qtproject.example.navamessenger;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.elletor.live.AudioPlayPCMFrame;
import org.elletor.voip.AudioInputOutput;
import org.elletor.voip.MediaCodecVideoEncoder;

public class CustomMainActivity extends QtActivity implements SensorEventListener {

    /**
     * Read by playOutputBuffer; while it is null, incoming PCM buffers are dropped without error.
     */
    private static volatile AudioInputOutput mAudioInputOutput = null;

    /**
     * Created on the first playTone call with the volume computed at that moment; while it stays
     * non-null it is reused, so that volume does not change.
     */
    private static ToneGenerator mToneGenerator = null;

    /**
     * Applied to each new ringtone player before its data source is set.
     */
    private AudioAttributes m_audioAttributes;
    /**
     * Replaced by a new player on every playRingtone call, inside a lock on the class because the
     * field is static.
     */
    private static MediaPlayer m_ringtonePlayer;
    /**
     * Set to true only after start() has returned without throwing.
     */
    private boolean mIsRingtonePlaying = false;

    /**
     * Released and recreated on every playHoldMusic call, so only one looping hold track exists at
     * a time.
     */
    private static MediaPlayer m_holdMusicPlayer;

    /**
     * Used by playRingtone and refreshAndroidGallery for the data source and the content resolver,
     * so it must be set before either is called.
     */
    public static Context context = null;

    /**
     * Sum of the bit codes known to be granted; for a single request it is either 0 or the
     * requested code.
     */
    public static int mPermissionsGranted;
    /**
     * The single-bit code last passed to permissionRequest.
     */
    public static int mPermissionsRequested;
    /**
     * Android permission name for mPermissionsRequested; stays empty when the code has no case in
     * the switch.
     */
    public static String mPermissionsRequestedString;
    /**
     * True only while a request method is running; it is cleared once the request is dispatched,
     * not when the user answers.
     */
    public static boolean mPermissionRequested = false;

    private static MediaCodecVideoEncoder mVideoMediaCodecEncoder = null;
    /**
     * Encoders keyed by an int id; releaseVideoMediaEncoder(int) releases and removes an entry.
     */
    public static HashMap<Integer, MediaCodecVideoEncoder> mVideoMediaCodecEncoderMap = new HashMap<>();

    /**
     * Frame players keyed by the stream name decoded from the byte arrays passed to playAudio and
     * playAudioFrame.
     */
    public static Map<String, AudioPlayPCMFrame> mapAudioTrackObject = new HashMap<String, AudioPlayPCMFrame>();
    /**
     * Name of the stream last fed to playAudioFrame; empty until the first frame arrives.
     */
    public static String m_OldAudio = "";
    /**
     * Guards relaunchApp against running twice; it is reset only when starting the relaunch
     * activity throws.
     */
    private static boolean sRelaunchInProgress = false;
    /**
     * Maps each single-bit code to a permission name for permissionRequestBulk; every bit set in a
     * mask must have an entry.
     */
    private static SparseArray<String> mPermissions;

    /**
     * Maps one code to a permission name; an already-granted permission is reported at once,
     * otherwise the system is asked with the code itself as request code so the result callback
     * can tell which permission it answers. The title, text and button strings are not used here.
     */
    public void permissionRequest(int permission, String title, String text, String okBtn, String cancelBtn) {
        mPermissionRequested = true;
        mPermissionsRequestedString = "";
        mPermissionsRequested = permission;
        mPermissionsGranted = 0;

        // Codes are single bits so they line up with the mask bits tested in
        // permissionRequestBulk; code 0 means nothing to ask and reports 0 straight away.
        switch (mPermissionsRequested) {
            case 0:
                permissionGrantState(0);
                mPermissionRequested = false;
                return;

            case 1:
                mPermissionsRequestedString = Manifest.permission.CAMERA;
                break;

            case 2:
                mPermissionsRequestedString = Manifest.permission.RECORD_AUDIO;
                break;

            case 4:
                mPermissionsRequestedString = Manifest.permission.WRITE_CONTACTS;
                break;

            case 8:
                mPermissionsRequestedString = Manifest.permission.ACCESS_FINE_LOCATION;
                break;

            case 16:
                mPermissionsRequestedString = Manifest.permission.READ_PHONE_STATE;
                break;

            case 32:
                mPermissionsRequestedString = Manifest.permission.RECEIVE_SMS;
                break;

            case 64:
                mPermissionsRequestedString = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;

            case 256:
                mPermissionsRequestedString = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;

            case 512:
                mPermissionsRequestedString = Manifest.permission.READ_CONTACTS;
                break;

            case 1024:
                mPermissionsRequestedString = Manifest.permission.CALL_PHONE;
                break;

            case 2048:
                mPermissionsRequestedString = Manifest.permission.READ_MEDIA_AUDIO;
                break;

            case 4096:
                mPermissionsRequestedString = Manifest.permission.READ_MEDIA_VIDEO;
                break;

            case 8192:
                mPermissionsRequestedString = Manifest.permission.READ_MEDIA_IMAGES;
                break;

            case 16384:
                mPermissionsRequestedString = Manifest.permission.POST_NOTIFICATIONS;
                break;

            case 32768:
                mPermissionsRequestedString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;

            case 65536:
                mPermissionsRequestedString = Manifest.permission.BLUETOOTH_CONNECT;
                break;

        }

        // Already granted: the granted value equals the requested code, for example 2 for
        // RECORD_AUDIO, and it is reported synchronously.
        if (ContextCompat.checkSelfPermission(this, mPermissionsRequestedString) == PackageManager.PERMISSION_GRANTED) {
            Log.d("NavaMessenger", "permissionRequest: GRANED " + mPermissionsRequestedString);
            mPermissionsGranted = mPermissionsRequested;

            permissionGrantState(mPermissionsGranted);
        }
        else {
            Log.d("NavaMessenger", "permissionRequest: GRANTING " + mPermissionsRequestedString);
            String[] _permission = {mPermissionsRequestedString};

            // The answer arrives later in the permission-result callback with requestCode equal to
            // the code, so mPermissionsGranted is still 0 when this method returns.
            ActivityCompat.requestPermissions(this, _permission, permission);
        }

        mPermissionRequested = false;
    }

    /**
     * Checks every bit of the mask, adds granted bits to mPermissionsGranted and collects the rest
     * into one system request under code 65537, which differs from every single-bit code used by
     * permissionRequest.
     */
    public void permissionRequestBulk(int permissions, String title, String text, String okBtn, String cancelBtn) {
        mPermissionRequested = true;
        mPermissionsGranted = 0;

        if(permissions == 0) {
            permissionGrantState(0);
            return;
        }

        ArrayList<String> _permissionsRemaining = new ArrayList<String>();

        // Each permission is one bit of the mask, up to 65536
        for(int i = 1; i < 65537; i *= 2) {
            // i doubles from 1 to 65536, 17 steps, stopping at 131072. For example, mask 3 with
            // only bit 2 already granted makes mPermissionsGranted 2 and queues the name
            // mPermissions holds for bit 1.
            if((permissions & i) > 0) {
                if(ContextCompat.checkSelfPermission(this, mPermissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                    mPermissionsGranted += i;
                }
                else {
                    _permissionsRemaining.add(mPermissions.get(i));
                }
            }
        }

        // Everything in the mask is already granted, so the sum is reported without any dialog.
        if(_permissionsRemaining.size() == 0) {
            permissionGrantState(mPermissionsGranted);
        }
        else {
            // shouldShowRequestPermissionRationale is true for a permission the user has denied
            // before, so one such permission is enough to show the explanation first.
            Boolean _askPermission = false;

            for(int i = 0; i < _permissionsRemaining.size(); i++) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(
                        this, _permissionsRemaining.get(i))) {
                    _askPermission = true;
                }
            }

            // The explanation appears only when a rationale applies and text is non-empty; the
            // boolean from showPermissionSettingsRequest decides between going on to the system
            // request and reporting 0 as a refusal.
            if (_askPermission && text != null && !text.isEmpty()) {
                if(showPermissionSettingsRequest(title, text, okBtn, cancelBtn)) {
                    ActivityCompat.requestPermissions(this, _permissionsRemaining.toArray(new String[_permissionsRemaining.size()]), 65537);
                }
                else {
                    mPermissionsGranted = 0;
                    permissionGrantState(0);
                }
            } else {
                // No explanation is needed, so the remaining permissions go straight to the system
                // dialog.
                ActivityCompat.requestPermissions(this, _permissionsRemaining.toArray(new String[_permissionsRemaining.size()]), 65537);
            }
        }

        mPermissionRequested = false;

    }

    /**
     * The pick and play helpers all hand an action name to startNativeActivity; the pickers pass
     * an empty extra key and value.
     */
    public void pickAudio() {
        startNativeActivity("PICK_AUDIO", "", "");
    }

    public void pickFile() {
        Log.d("NavaMessenger","pickFile()");
        startNativeActivity("PICK_FILE", "", "");
    }

    public void pickImage() {
        startNativeActivity("PICK_IMAGE", "", "");
    }

    public void pickVideo() {
        startNativeActivity("PICK_VIDEO", "", "");
    }

    /**
     * The file path travels as the EXTRA_FILE_PATH extra.
     */
    public void playAudio(String filePath) {
        startNativeActivity("PLAY_AUDIO", "EXTRA_FILE_PATH", filePath);
    }

    public void playAudio(byte[] name) {
        // Decoded with the platform default charset, which must yield the same key the player was
        // stored under; a player must already be registered for that name.
        String audio_name = new String(name);
        Log.d("NavaMessenger", "Audio Played.");
        mapAudioTrackObject.get(audio_name).playAT();
    }

    // playAudioFrame needs a unique name for AudioTrack Object
    public void playAudioFrame(byte[] pcm_data, int offset, int playbytesize, byte[] name) {
        // Decoded the same way as in playAudio(byte[]), so both methods resolve the same map key.
        String audio_name = new String(name);
        // The first frame after startup adopts its stream as the current one, so no stop and start
        // happens for it.
        if(m_OldAudio == ""){
            m_OldAudio = audio_name;
        }
        // Switching streams, for example frames for "a" then "b": the player for "a" is stopped
        // and the one for "b" started before the frame is written, so only one stream plays at a
        // time. Both names must be in the map.
        if(!m_OldAudio.equals(audio_name)) {
            mapAudioTrackObject.get(m_OldAudio).PCMFrameStop();
            mapAudioTrackObject.get(audio_name).playAT();
            m_OldAudio = audio_name;
        }
        // The frame is written only when a player exists for the name; offset and playbytesize
        // select the slice of pcm_data to play.
        if(mapAudioTrackObject.size()>0 && mapAudioTrackObject.get(audio_name)!=null) {
            mapAudioTrackObject.get(audio_name).PCMFramePlay(pcm_data, offset, playbytesize);
        }
    }

    /**
     * Releases any earlier hold player, loads hold.mp3 from the assets, sets it to loop and
     * prepares it asynchronously; what happens once it is ready is left to onHoldMusicPrepared.
     */
    public void playHoldMusic() {
        Log.d("NavaMessenger", "playHoldMusic() called");
        try {
            if (m_holdMusicPlayer != null) {
                Log.d("NavaMessenger", "Releasing existing MediaPlayer");
                try {
                    // stop() can throw when the player is not in a stoppable state; catching it
                    // here lets release() still run.
                    m_holdMusicPlayer.stop();
                } catch (Exception e) {
                    Log.w("NavaMessenger", "MediaPlayer stop failed: " + e.getMessage());
                }
                m_holdMusicPlayer.release();
                m_holdMusicPlayer = null;
            }
            Log.d("NavaMessenger", "Opening hold.mp3 from assets");
            AssetFileDescriptor afd = getAssets().openFd("hold.mp3");
            m_holdMusicPlayer = new MediaPlayer();
            Log.d("NavaMessenger", "Setting data source");
            // Assets are packed inside the APK, so the player reads only the byte range given by
            // the start offset and length of the descriptor.
            m_holdMusicPlayer.setDataSource(
                afd.getFileDescriptor(),
                afd.getStartOffset(),
                afd.getLength()
            );
            // setDataSource has already taken what it needs from the descriptor, so closing the
            // asset here does not stop playback.
            afd.close();
            Log.d("NavaMessenger", "Asset descriptor closed");
            m_holdMusicPlayer.setLooping(true);
            Log.d("NavaMessenger", "Looping enabled");
            m_holdMusicPlayer.setOnPreparedListener(mp -> onHoldMusicPrepared(mp));
            m_holdMusicPlayer.setOnErrorListener((mp, what, extra) -> onHoldMusicError(mp, what, extra));
            m_holdMusicPlayer.setOnCompletionListener(mp -> onHoldMusicCompletion(mp));
            Log.d("NavaMessenger", "Preparing MediaPlayer");
            // prepareAsync does not block the calling thread
            m_holdMusicPlayer.prepareAsync();
        } catch (IOException e) {
            // Failures are only logged; the caller gets no signal that hold music did not start.
            Log.e("NavaMessenger", "IOException while playing hold music", e);
        } catch (IllegalStateException e) {
            Log.e("NavaMessenger", "IllegalStateException in MediaPlayer", e);
        } catch (Exception e) {
            Log.e("NavaMessenger", "Unexpected error in playHoldMusic()", e);
        }
    }

    public void playOutputBuffer(byte[] pcm_data) {
        // Checks the static instance first; a null instance means the buffer is silently dropped.
        if(mAudioInputOutput != null) {
            mAudioInputOutput.playOutputBuffer(pcm_data);
        }
    }

    /**
     * Vibrates, then builds, prepares and starts a looping player synchronously under the class
     * lock. prepare() blocks until the source is ready, and any exception is swallowed, leaving
     * mIsRingtonePlaying unchanged.
     */
    public void playRingtone(String ringtone) {
        synchronized (CustomMainActivity.class) {
            try {
                vibratePhone();
                m_ringtonePlayer = new MediaPlayer();
                m_ringtonePlayer.setLooping(true);
                m_ringtonePlayer.setAudioAttributes(m_audioAttributes);
                m_ringtonePlayer.setDataSource(context, Uri.parse(ringtone));
                m_ringtonePlayer.prepare();
                m_ringtonePlayer.start();
                mIsRingtonePlaying = true;
            } catch (Exception te) {

            }
        }
    }

    /**
     * name is passed to ToneGenerator as the tone type and duration as milliseconds; an existing
     * generator is stopped first so the new tone replaces one still sounding.
     */
    public void playTone(int name, int duration) {
        int type = name;
        Log.d("NavaMessenger","playTone " + type);
        if(mToneGenerator == null) {
            AudioManager audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int vol = 100;

            // Tone 16 always plays at full volume, others follow the call volume
            if(type != 16) {

                int maxVolume = audiomanager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL);
                int currentVolume = audiomanager.getStreamVolume(
                        AudioManager.STREAM_VOICE_CALL);

                // The float cast avoids integer division: current 3 of max 5 gives 0.6, so vol
                // becomes 60; in int arithmetic 3/5 would be 0.
                float percentage = (float) currentVolume / maxVolume;
                vol = (int) (percentage * 100);
            }

            mToneGenerator = new ToneGenerator(
                    AudioManager.STREAM_VOICE_CALL, vol);

        }
        else {
            mToneGenerator.stopTone();
        }

        if(mToneGenerator != null) {
            mToneGenerator.startTone(type, duration);
        }
    }

    public void playVideo(String filePath) {
        startNativeActivity("PLAY_VIDEO", "EXTRA_FILE_PATH", filePath);
    }

    /**
     * On API 29 and later, when destPath is not used, type 6 is copied as a video and type 7 as
     * audio through pending MediaStore entries, and any other type is decoded and re-encoded as a
     * JPEG into Pictures, with destPath as the display name. The media scan of sourcePath at the
     * end runs on every call.
     */
    public void refreshAndroidGallery(String sourcePath, String destPath, int type, boolean useDestPath) {
        if (!useDestPath && Build.VERSION.SDK_INT >= 29) {
            Uri items = null;
            ContentValues itemContentValues;
            if (type == 6) {
                itemContentValues = new ContentValues();
                itemContentValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                itemContentValues.put(MediaStore.Video.VideoColumns.TITLE, destPath);
                itemContentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, destPath);
                itemContentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                itemContentValues.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, System.currentTimeMillis());
                // A pending entry stays hidden from other apps while its bytes are written; the
                // flag is cleared after the copy.
                itemContentValues.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
                ContentResolver resolver = this.context.getContentResolver();
                Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                items = resolver.insert(collection, itemContentValues);

                try {
                    ParcelFileDescriptor pdf = this.context.getContentResolver().openFileDescriptor(items, "w");
                    FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                    FileInputStream fis = new FileInputStream(sourcePath);
                    // Copies in 8 KB chunks until read returns -1 at end of file.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    fis.close();
                    pdf.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (type == 7) {
                itemContentValues = new ContentValues();

                itemContentValues.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
                itemContentValues.put(MediaStore.Audio.AudioColumns.TITLE, destPath);
                itemContentValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, destPath);
                itemContentValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mp3");
                itemContentValues.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, System.currentTimeMillis());
                // Marked pending for the same reason as the video entry.
                itemContentValues.put(MediaStore.Audio.AudioColumns.IS_PENDING, 1);
                ContentResolver resolver = this.context.getContentResolver();
                Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                items = resolver.insert(collection, itemContentValues);

                try {
                    ParcelFileDescriptor pdf = this.context.getContentResolver().openFileDescriptor(items, "w");
                    FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                    FileInputStream fis = new FileInputStream(sourcePath);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    fis.close();
                    pdf.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Every other type is decoded to a bitmap and always re-encoded as JPEG at quality
                // 95, whatever the source format; this entry is not marked pending.
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                int quality = 95;

                Bitmap bmp = BitmapFactory.decodeFile(sourcePath);
                ContentValues contentValues = new ContentValues();
                contentValues.put(android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME, destPath);
                contentValues.put(android.provider.MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
                contentValues.put(android.provider.MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver contentResolver = context.getContentResolver();
                Uri imageUri = null;
                try {
                    imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    if (imageUri == null) throw new IOException("Failed to create new MediaStore record.");

                    try (OutputStream fos = contentResolver.openOutputStream(imageUri)){
                        if (fos == null) throw new IOException("Failed to open output stream.");

                        // compress reports failure by returning false, which is turned into an
                        // IOException so the catch below removes the entry.
                        if (!bmp.compress(compressFormat, quality, fos))
                            throw new IOException("Failed to save bitmap.");
                    }
                } catch (IOException e) {
                    if (imageUri != null) {
                        // Don't leave an orphan entry in the MediaStore
                        contentResolver.delete(imageUri, null, null);
                    }
                }
            }

            // Only the video and audio entries were inserted as pending
            if (type == 6 || type == 7) {
                // Setting IS_PENDING back to 0 publishes the entry created in the video or audio
                // branch.
                itemContentValues = new ContentValues();
                itemContentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                this.context.getContentResolver().update(items, itemContentValues, null, null);
            }
        }

        // The completion callback is empty, so the scan result is not used.
        MediaScannerConnection.scanFile(this.context, new String[]{sourcePath}, null, new MediaScannerConnection.OnScanCompletedListener(){
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });

    }
    /**
     * Created by registerSmsBroadcastReceiver; its listener launches the consent intent it
     * receives.
     */
    public SmsBroadcastReceiver mSmsBroadcastReceiver;

    /**
     * Does nothing when Google Play services is unavailable; otherwise starts SMS user consent and
     * registers a receiver for SMS_RETRIEVED_ACTION whose success intent is launched with request
     * code 5421, so its result arrives in onActivityResult under that code.
     */
    public void registerSmsBroadcastReceiver() {
        if (!isGooglePlayServicesAvailable()) {
            return;
        }

        startSmsUserConsent();
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        mSmsBroadcastReceiver.mSmsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, 5421);
            }

            @Override
            public void onFailure() {
            }
        };

        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // API 33 and later use the registerReceiver overload that takes a receiver flags
            // argument.
            registerReceiver(mSmsBroadcastReceiver, intentFilter, 2);
        } else {
            registerReceiver(mSmsBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Records a pending relaunch in shared preferences, starts RelaunchActivity with the same id,
     * then waits for confirmation; the static flag makes further calls return early while a
     * relaunch is in progress.
     */
    public void relaunchApp() {
        if (sRelaunchInProgress) {
            Log.w("NavaMessenger", "logout.relaunch.duplicate_ignored pid=" + Process.myPid());
            return;
        }

        sRelaunchInProgress = true;

        long requestedAtMs = System.currentTimeMillis();
        String relaunchId = UUID.randomUUID().toString();
        String reason = "UserRequestedLogout";
        SharedPreferences prefs = getSharedPreferences("logout_relaunch", MODE_PRIVATE | MODE_MULTI_PROCESS);

        // commit() writes synchronously, so the record is saved before the relaunch activity
        // starts.
        prefs.edit()
            .putString("id", relaunchId)
            .putString("state", "pending")
            .putLong("requested-at", requestedAtMs)
            .putInt("old-pid", Process.myPid())
            .commit();

        Intent intent = new Intent(this, RelaunchActivity.class);
        intent.putExtra("org.qtproject.example.navamessenger.RELAUNCH_ID", relaunchId);
        intent.putExtra("org.qtproject.example.navamessenger.RELAUNCH_REASON", reason);
        intent.putExtra("relaunch-requested-at", requestedAtMs);
        // NEW_TASK starts the activity in its own task, CLEAR_TOP removes activities above an
        // existing instance, and NO_ANIMATION together with overridePendingTransition(0, 0)
        // suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        try {
            startActivity(intent);
            overridePendingTransition(0, 0);
            Log.i(
                "NavaMessenger",
                "logout.relaunch.handoff_started id=" + relaunchId
                    + " pid=" + Process.myPid()
                    + " activity=" + getClass().getName()
                    + " api=" + Build.VERSION.SDK_INT);
        } catch (Exception e) {
            // Clearing the record and the guard lets a later call try the relaunch again.
            prefs.edit().clear().apply();
            sRelaunchInProgress = false;
            Log.e("NavaMessenger", "logout.relaunch.failed id=" + relaunchId + " stage=activity-start", e);
            return;
        }

        // Reached only when startActivity returned without throwing.
        awaitRelaunchConfirmation(relaunchId, requestedAtMs);
    }

    public void removeAllNotifications() {
    }

    public void removeAllNotificationsId() {
    }

    public void removeNotification(int inst) {
    }

    public void removeNotificationsFor(int notificationId, int instance) {
    }

    /**
     * Releases the single shared encoder when one is set.
     */
    public void releaseVideoMediaEncoder() {
        if (mVideoMediaCodecEncoder != null) {
            mVideoMediaCodecEncoder.release();
        }
    }

    /**
     * Releases the encoder for id and removes it so a later lookup returns null; an unknown id is
     * ignored.
     */
    public void releaseVideoMediaEncoder(int id) {
        MediaCodecVideoEncoder entry = mVideoMediaCodecEncoderMap.get(id);
        if (entry != null) {
            entry.release();
            mVideoMediaCodecEncoderMap.remove(id);
        }
    }
}

/*
 * Each instance serves exactly one request: onCreate builds an intent from INTENT_NAME and starts
 * it for a result, and onActivityResult hands that result to the static CustomMainActivity method
 * for the same name. mName and mCaptureFile carry state from onCreate to onActivityResult. The
 * no-intent, no-handler and result paths all leave through finishNative, which clears
 * CustomMainActivity.mNativeActive. Files given to other apps are passed as FileProvider content
 * uris with a read or write grant.
 */
package org.qtproject.example.navamessenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Runs one system screen for CustomMainActivity.startNativeActivity: INTENT_NAME says which
 * (pickers, viewers, capture, add contact, settings), EXTRA_FILE_PATH or
 * ADD_CONTACT_EXTRA_PHONE_NUMBER carries its argument. The result goes to the matching native
 * method, then this activity finishes.
 */
public class NativeDialogActivity extends Activity {

    /**
     * One request per activity, so onActivityResult does not check the code.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * getUriForFile resolves files through the FileProvider registered under this authority; a
     * file outside that provider's configured paths makes it throw IllegalArgumentException.
     */
    private static final String AUTHORITY = "org.qtproject.example.navamessenger.fileprovider";

    private String mName;
    private File mCaptureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName = getIntent().getStringExtra("INTENT_NAME");
        // A missing name becomes "", since a switch on a null String throws NullPointerException;
        // "" falls to default, gives no intent and the activity finishes.
        Intent intent = createIntent(mName == null ? "" : mName, getIntent().getStringExtra("EXTRA_FILE_PATH"));
        if (intent == null) {
            finishNative();
            return;
        }
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e("NavaMessenger", "NativeDialogActivity " + mName + ": " + e);
            finishNative();
        }
    }

    private Intent createIntent(String name, String filePath) {
        switch (name) {
            case "PICK_AUDIO":
                return pick("audio/*");
            case "PICK_FILE":
                return pick("*/*");
            case "PICK_IMAGE":
                return pick("image/*");
            case "PICK_VIDEO":
                return pick("video/*");
            case "PICK_RINGTONE":
                // The picker's answer comes back as an extra, not as the result data uri;
                // onActivityResult reads it there.
                return new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
            case "PLAY_AUDIO":
                return view(filePath, "audio/*");
            case "PLAY_VIDEO":
                return view(filePath, "video/*");
            case "SHOW_IMAGE":
                return view(filePath, "image/*");
            case "SHOW_PDF":
                return view(filePath, "application/pdf");
            case "SHOW_DOC":
            case "SHOW_FILE":
                // A null type makes view guess the MIME type from the file extension.
                return view(filePath, null);
            case "APP_SETTINGS":
            // Both open the same screen; they differ only in onActivityResult, where only the
            // overlay variant reports the screen closing.
            case "APP_SETTINGS_OVERLAY":
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
            case "LOCATION_ENABLE":
                return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            case "ADD_CONTACT":
                return new Intent(ContactsContract.Intents.Insert.ACTION)
                        .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                        .putExtra(ContactsContract.Intents.Insert.PHONE,
                                getIntent().getStringExtra("ADD_CONTACT_EXTRA_PHONE_NUMBER"));
            case "CAPTURE_IMAGE":
                return capture(MediaStore.ACTION_IMAGE_CAPTURE, "image", ".jpg");
            case "CAPTURE_VIDEO":
                return capture(MediaStore.ACTION_VIDEO_CAPTURE, "video", ".mp4");
            default:
                return null;
        }
    }

    private static Intent pick(String type) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
    }

    private Intent view(String filePath, String type) {
        // No path gives no intent, so the activity finishes without launching anything.
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        File file = new File(filePath);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (type == null) {
                type = "*/*";
            }
        }
        // The viewer gets a content uri with a read grant, as it cannot open a path in this app's
        // storage.
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private Intent capture(String action, String folder, String suffix) {
        // Captures go to the image or video folder under the app's internal files directory;
        // mkdirs' result is not checked.
        File dir = new File(getFilesDir(), folder);
        dir.mkdirs();
        // Named like image_<millis>.jpg; the file is kept in mCaptureFile for onActivityResult.
        mCaptureFile = new File(dir, folder + "_" + System.currentTimeMillis() + suffix);
        return new Intent(action)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, mCaptureFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null, as capture apps writing to EXTRA_OUTPUT may return no intent.
        boolean ok = resultCode == RESULT_OK;
        Uri uri = data != null ? data.getData() : null;
        // mName here is one of the names that launched an intent, so it is not null.
        switch (mName) {
            case "PICK_AUDIO":
                if (ok && uri != null) CustomMainActivity.audioPicked(uri.toString());
                break;
            case "PICK_FILE":
                if (ok && uri != null) CustomMainActivity.filePicked(uri.toString());
                break;
            case "PICK_IMAGE":
                if (ok && uri != null) CustomMainActivity.imagePicked(uri.toString());
                break;
            case "PICK_VIDEO":
                if (ok && uri != null) CustomMainActivity.videoPicked(uri.toString());
                break;
            case "PICK_RINGTONE":
                // The ringtone uri is read from the EXTRA_RINGTONE_PICKED_URI extra, not from
                // data.
                Uri ringtone = data != null ? data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) : null;
                if (ok && ringtone != null) CustomMainActivity.ringtonePicked(ringtone.toString());
                break;
            case "CAPTURE_IMAGE":
                // Captures report the file path chosen in capture, not a returned uri, and only on
                // RESULT_OK.
                if (ok) CustomMainActivity.imageCaptured(mCaptureFile.getAbsolutePath());
                break;
            case "CAPTURE_VIDEO":
                if (ok) CustomMainActivity.videoCaptured(mCaptureFile.getAbsolutePath());
                break;
            case "ADD_CONTACT":
                // Always reported: the new contact's uri, or "" when cancelled or no uri came
                // back.
                CustomMainActivity.addContactResult(ok && uri != null ? uri.toString() : "");
                break;
            case "APP_SETTINGS_OVERLAY":
                // Reported whatever the result code, so the caller learns the settings screen
                // closed.
                CustomMainActivity.appSettingClosed();
                break;
            default:
                break;
        }
        finishNative();
    }

    private void finishNative() {
        // Cleared before finishing so the main activity can start another native screen.
        CustomMainActivity.mNativeActive = false;
        finish();
    }
}

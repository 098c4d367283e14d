/*
 * Android activity hosting the Qt app, which adds helper methods the app's other code calls for
 * device and media work: listing storage volumes, reading and editing contacts, reading the device
 * ID and cell signal or cell location, switching the proximity sensor, blocking screenshots,
 * looking up media metadata and running synchronous encode and decode calls on codec wrappers.
 * Most state is static and shared by every call: mInstance, context, mWindow, the sensor objects,
 * and the codec fields and maps. The codec fields and maps are only read here, so each encode or
 * decode method returns null until a codec has been stored for the matching field, int id or
 * string key. Every codec method follows the same order: fill one free input buffer, queue it,
 * then poll once for output, so an output can belong to an earlier input.
 */
package org.qtproject.example.navamessenger;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elletor.live.MediaCodecAudioDecoderNavaTV;
import org.elletor.live.MediaCodecVideoDecoderNavaTV;
import org.elletor.voip.MediaCodecAudioEncoder;
import org.elletor.voip.MediaCodecVideoDecoder;
import org.elletor.voip.MediaCodecVideoEncoder;

/**
 * Qt activity that also acts as the proximity sensor listener; enableSensor and disableSensor
 * register and unregister the shared mInstance rather than this.
 */
public class CustomMainActivity extends org.qtproject.qt5.android.bindings.QtActivity implements SensorEventListener {
    /**
     * Read by disableScreenShot, which does nothing while it is null.
     */
    public static Window mWindow;

    private static SensorManager mSensorManager = null;
    private static Sensor mProximitySensor = null;
    /**
     * Released by disableSensor only when it is currently held.
     */
    private static PowerManager.WakeLock mProximityWakeLock = null;
    /**
     * Shared instance used as the sensor listener, for runOnUiThread and by forceToFinish.
     */
    public static CustomMainActivity mInstance = null;
    /**
     * When true, enableSensor also calls updateSpeakerphoneState right after registering.
     */
    private static boolean mMusicMode = false;

    /**
     * Context used by fetchPhoneBook for the permission check and the content resolver; the other
     * lookups use the activity's own resolver.
     */
    public static Context context = null;

    private static MediaCodecVideoEncoder mVideoMediaCodecEncoder = null;
    private static MediaCodecVideoDecoder mVideoMediaCodecDecoder = null;
    /**
     * Key-frame flag of the last output taken from the single video encoder in
     * encodeBuffer(boolean, byte[]).
     */
    private static boolean mIsKeyFrame = false;
    /**
     * Video encoders keyed by int id, used by encodeBuffer(boolean, byte[], int).
     */
    public static HashMap<Integer, MediaCodecVideoEncoder> mVideoMediaCodecEncoderMap = new HashMap<>();
    /**
     * Key-frame flag of the last output from each id's encoder; only written when that encoder
     * returns output.
     */
    public static HashMap<Integer, Boolean> mIsKeyFrameMap = new HashMap<>();
    public static HashMap<Integer, MediaCodecVideoDecoder> mVideoMediaCodecDecoderMap = new HashMap<>();
    /**
     * Audio decoders keyed by the String made from the key bytes given to decodeBufferAudio.
     */
    public static Map<String, MediaCodecAudioDecoderNavaTV> mapAudioObjectDecode = new HashMap<>();
    /**
     * Video decoders keyed by the String made from the key bytes given to the two byte[]-key
     * decodeBuffer overloads.
     */
    public static Map<String, MediaCodecVideoDecoderNavaTV> mapVideoObjectDecode = new HashMap<>();
    private static MediaCodecAudioEncoder mAudioMediaCodecEncoder = null;

    /**
     * Inner (non-static) name and number pair, so each instance holds a reference to its enclosing
     * activity; fields are set once in the constructor.
     */
    public class Contact {

        private String name;
        private String number;

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Builds the list of storage roots: removable volumes first, then two fixed card paths
     * appended, then the emulated path and the primary external storage path inserted at index 0.
     * The primary path is inserted last, so it ends up first. Each candidate is added only when
     * isValidDirectory accepts it.
     */
    public String[] getAllStorageDirectories() {
        ArrayList<String> volumes = new ArrayList<String>();
        File[] mediaArray = getExternalFilesDirs(null);

        for (File f : mediaArray) {
            // Cuts the app-specific part off each per-volume path, e.g.
            // "/storage/ABCD-1234/Android/data/pkg/files" becomes "/storage/ABCD-1234".
            String path = f.getPath().split("/Android")[0];
            // Only volumes the platform reports as removable are kept here; built-in storage comes
            // from the checks below.
            if (Environment.isExternalStorageRemovable(f))
                if (isValidDirectory(path))
                    volumes.add(path);
        }

        if (isValidDirectory("/storage/extSdCard"))
            volumes.add("/storage/extSdCard");

        if (isValidDirectory("/storage/sdcard1"))
            volumes.add("/storage/sdcard1");

        if (isValidDirectory("/storage/emulated/0"))
            volumes.add(0, "/storage/emulated/0");

        // String concatenation turns the File into its path string.
        if (isValidDirectory(Environment.getExternalStorageDirectory()+""))
            volumes.add(0, Environment.getExternalStorageDirectory()+"");

        // Copies the list into an array in list order.
        String[] temp = new String[volumes.size()];

        for (int i = 0; i < volumes.size(); i++){
            temp[i] = volumes.get(i);
        }

        return temp;
    }

    /**
     * Returns one Contact per phone-number row, newest-updated contact first, so a contact with
     * two numbers gives two entries. Without READ_CONTACTS it returns an empty list. A query or
     * read exception is logged and the rows read so far are returned.
     */
    public ArrayList<Contact> fetchPhoneBook() {

        ArrayList<Contact> arrayList = new ArrayList<Contact>();

        // fetching contacts in desc order
        Cursor phones = null;

         if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
             try {
                 phones = context.getContentResolver().query(
                         Phone.CONTENT_URI,
                         new String[] {
                                 Phone.DISPLAY_NAME,
                                 Phone.NUMBER,
                                 Phone.CONTACT_LAST_UPDATED_TIMESTAMP
                         },
                         Phone.HAS_PHONE_NUMBER + "=1",
                         null,
                         Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC"
                 );

                 // moveToNext is called before the do-while so the first row is read and an empty
                 // cursor adds nothing.
                 if (phones != null && phones.moveToNext()) {
                     do {
                         // Column indexes 0, 1 and 2 follow the projection order: name, number,
                         // last-updated time.
                         Log.d("CONTACT_INFO_ANDROID: ", phones.getString(0) + ", " + phones.getString(1) + ", " + phones.getLong(2));
                         arrayList.add(new Contact(phones.getString(0), phones.getString(1)));
                     } while (phones.moveToNext());
                 }
             } catch (Exception ex) {
                 logException(ex);
             }
             finally {
                 phones.close();
             }
         }

        return arrayList;
    }

    /**
     * Finds the contact for a number through PhoneLookup's filter URI and, if one matches, opens
     * the system editor on it. Returns the contact _ID as an int, or 0 when nothing matches, in
     * which case no editor is started.
     */
    public int editContact(String phoneNumber) {
        Long id = Long.valueOf(0);
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, new String[] { PhoneLookup._ID }, null, null, null);
        try {
            if(cursor != null && cursor.moveToFirst()) {
                // Only the first matching contact is used.
                id = Long.valueOf(cursor.getString(cursor.getColumnIndex(PhoneLookup._ID)));
            }
        } finally {
            cursor.close();
        }
        if(id != 0) {
            Intent i = new Intent(Intent.ACTION_EDIT);
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            i.setData(contactUri);
            // Extra that asks the contacts editor to close once the edit is saved.
            i.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(i);
        }

        return id.intValue();
    }

    /**
     * Returns the RAW_CONTACT_ID, not the contact ID, of the first data row whose phone number
     * equals phoneNumber as stored, with the phone MIME type. Returns 0 when no row matches.
     * Unlike editContact this is a plain string equality on NUMBER, so "+1 555" and "1555" do not
     * match each other.
     */
    public int getContactIdByPhone(String phoneNumber) {
        int id = 0;
        Cursor cursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data._ID, ContactsContract.Data.RAW_CONTACT_ID },
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?  AND " +
                        ContactsContract.Data.MIMETYPE + "=?",
                new String[] { phoneNumber, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
                null);

        try {
            if(cursor != null && cursor.moveToFirst()) {
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)));
            }
        } finally {
            cursor.close();
        }

        return id;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for this device and app signing key.
     */
    public String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the serving cell's cell ID and LAC, passes them to RqsLocation, and formats the two
     * ints it writes into tmp. Returns "0&0" when RqsLocation reports failure. Any exception, such
     * as a ClassCastException when the cell location is not GSM, makes it return the exception's
     * message instead.
     */
    public String getGsmLocation () {
        try {
            TelephonyManager mTelephonyManage = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
            GsmCellLocation mGsmCellLocation = (GsmCellLocation) mTelephonyManage.getCellLocation ();

            int cellID = mGsmCellLocation.getCid ();
            int lac = mGsmCellLocation.getLac ();
            int tmp[] = new int[2];

            boolean res = RqsLocation(cellID, lac, tmp);
            if (res) {
                // Each value is divided by one million and joined with "&", e.g. tmp {51500000,
                // -120000} gives "51.5&-0.12".
                return String.valueOf(tmp[0] / 1e6f) + "&" + String.valueOf(tmp[1] / 1e6f);
            }

            return "0&0";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Returns the signal level (getLevel's 0 to 4 scale) of the first registered cell that is
     * WCDMA, GSM, LTE or CDMA. Returns 0 when there is no cell info or no registered cell, and -1
     * after logging any exception, such as a missing location permission.
     */
    public int getGsmSignalState() {

        int level = 0;

        try {
            TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final List<CellInfo> infos = tel.getAllCellInfo();

            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).isRegistered()) {
                        if (infos.get(i) instanceof CellInfoWcdma) {
                            CellInfoWcdma wcdma = (CellInfoWcdma) infos.get(i);
                            CellSignalStrengthWcdma wcdmaSignal = wcdma.getCellSignalStrength();
                            level = wcdmaSignal.getLevel();

                            return level;
                        } else if (infos.get(i) instanceof CellInfoGsm) {
                            CellInfoGsm gsm = (CellInfoGsm) infos.get(i);
                            CellSignalStrengthGsm gsmSignal = gsm.getCellSignalStrength();
                            level = gsmSignal.getLevel();

                            return level;
                        } else if (infos.get(i) instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) infos.get(i);
                            CellSignalStrengthLte lteSignal = lte.getCellSignalStrength();
                            level = lteSignal.getLevel();

                            return level;
                        } else if (infos.get(i) instanceof CellInfoCdma) {
                            CellInfoCdma Cdma = (CellInfoCdma) infos.get(i);
                            CellSignalStrengthCdma cdmaSignal = Cdma.getCellSignalStrength();
                            level = cdmaSignal.getLevel();

                            return level;
                        }

                        // A registered cell of another type ends the search, so the method returns
                        // 0 even if a later entry would match.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            level = -1;
            logException(ex);
        }

        return level;
    }

    /**
     * Finishes this activity and all activities below it in the same task, without killing the
     * process.
     */
    public void exitAppProcess() {
        finishAffinity();
    }

    /**
     * Finishes the shared instance first, then kills the current process at once, so nothing runs
     * after this call.
     */
    public void forceToFinish() {
        mInstance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //decode video
    public byte[] decodeBuffer(byte[] data, int index) {
        // Decodes with the single video decoder. index is passed to queueInputBuffer as the
        // timestamp. If no input buffer is free the data is dropped, but output is still polled.
        // Returns a copy of one decoded buffer, or null when there is no decoder or no output yet.
        if (mVideoMediaCodecDecoder == null) {
            return null;
        }

        ByteBuffer[] inputBuffers = mVideoMediaCodecDecoder.getInputBuffers();

        int inputBufferIndex = mVideoMediaCodecDecoder.dequeueInputBuffer();
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            // clear resets the position so put writes from the start; data larger than the
            // buffer's capacity throws BufferOverflowException.
            inputBuffer.clear();
            inputBuffer.put(data);
            mVideoMediaCodecDecoder.queueInputBuffer(inputBufferIndex, data.length, index);
        }

        MediaCodecVideoDecoder.DecodedOutputBuffer outputBuffer = mVideoMediaCodecDecoder.dequeueOutputBuffer(0);
        if (outputBuffer != null) {
            // The bytes are copied out before releaseOutputBuffer returns the buffer to the codec
            // for reuse.
            byte[] chunk = new byte[outputBuffer.buffer.remaining()];
            outputBuffer.buffer.get(chunk);
            mVideoMediaCodecDecoder.releaseOutputBuffer(outputBuffer.index);
            return chunk;
        }

        return null;
    }

    /**
     * Same flow as the single-decoder overload, but uses the decoder stored under iId; an unknown
     * id returns null without touching any codec.
     */
    public byte[] decodeBuffer(byte[] data, int index, int iId) {
        MediaCodecVideoDecoder forVideoMediaCodecDecoder = mVideoMediaCodecDecoderMap.get(iId);

        if (forVideoMediaCodecDecoder != null) {
            ByteBuffer[] inputBuffers = forVideoMediaCodecDecoder.getInputBuffers();

            int inputBufferIndex = forVideoMediaCodecDecoder.dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);
                forVideoMediaCodecDecoder.queueInputBuffer(inputBufferIndex, data.length, index);
            }

            MediaCodecVideoDecoder.DecodedOutputBuffer outputBuffer = forVideoMediaCodecDecoder.dequeueOutputBuffer(0);
            if (outputBuffer != null) {
                byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                outputBuffer.buffer.get(chunk);
                forVideoMediaCodecDecoder.releaseOutputBuffer(outputBuffer.index);
                return chunk;
            }
        }

        return null;
    }

    /**
     * Decodes with the decoder stored under the String built from key using the default charset,
     * always with presentation time 0. Unlike the int-keyed overloads, output is only polled after
     * this call has queued input.
     */
    public byte[] decodeBuffer(byte[] data, byte[] key) {
        String iId = new String(key);

        if (mapVideoObjectDecode.size() > 0 && mapVideoObjectDecode.get(iId) != null) {
            ByteBuffer[] inputBuffers = mapVideoObjectDecode.get(iId).getInputBuffers();
            int inputBufferIndex = mapVideoObjectDecode.get(iId).dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);

                mapVideoObjectDecode.get(iId).queueInputBuffer(inputBufferIndex, data.length, 0);

                MediaCodecVideoDecoderNavaTV.DecodedOutputBuffer outputBuffer =
                        mapVideoObjectDecode.get(iId).dequeueOutputBuffer(0);
                if (outputBuffer != null) {
                    byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                    outputBuffer.buffer.get(chunk);
                    mapVideoObjectDecode.get(iId).releaseOutputBuffer(outputBuffer.index);
                    return chunk;
                }
            }
        }

        return null;
    }

    /**
     * Same as the two-argument key overload, but passes the caller's presentTimeUs to
     * queueInputBuffer.
     */
    public byte[] decodeBuffer(byte[] data, byte[] key, int presentTimeUs) {
        String iId = new String(key);

        if (mapVideoObjectDecode.size() > 0 && mapVideoObjectDecode.get(iId) != null) {
            ByteBuffer[] inputBuffers = mapVideoObjectDecode.get(iId).getInputBuffers();
            int inputBufferIndex = mapVideoObjectDecode.get(iId).dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);

                mapVideoObjectDecode.get(iId).queueInputBuffer(inputBufferIndex, data.length, presentTimeUs);

                MediaCodecVideoDecoderNavaTV.DecodedOutputBuffer outputBuffer =
                        mapVideoObjectDecode.get(iId).dequeueOutputBuffer(0);
                if (outputBuffer != null) {
                    byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                    outputBuffer.buffer.get(chunk);
                    mapVideoObjectDecode.get(iId).releaseOutputBuffer(outputBuffer.index);
                    return chunk;
                }
            }
        }

        return null;
    }

    /**
     * Decodes one audio packet with the decoder stored under the String made from key. The first 7
     * bytes are dropped before queuing, e.g. a 200-byte packet queues 193 bytes. Data shorter than
     * 7 bytes makes Arrays.copyOfRange throw, and exactly 7 bytes queues an empty buffer. Returns
     * one decoded chunk or null.
     */
    public byte[] decodeBufferAudio(byte[] data, byte[] key) {
        String iId = new String(key);

        if (mapAudioObjectDecode.size() > 0 && mapAudioObjectDecode.get(iId) != null) {
            ByteBuffer[] inputBuffers  = mapAudioObjectDecode.get(iId).getInputBuffers();
            int inputBufferIndex = mapAudioObjectDecode.get(iId).dequeueInputBuffer();

            // skip the 7-byte header
            byte[] temp = Arrays.copyOfRange(data, 7, data.length);
            // The trimmed copy is made even when no input buffer is free; it is then unused.
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(temp);
                mapAudioObjectDecode.get(iId).queueInputBuffer(inputBufferIndex, temp.length, 0);

                MediaCodecAudioDecoderNavaTV.DecodedOutputBuffer outputBuffer =
                        mapAudioObjectDecode.get(iId).dequeueOutputBuffer();
                if (outputBuffer != null) {
                    byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                    outputBuffer.buffer.get(chunk);
                    mapAudioObjectDecode.get(iId).releaseOutputBuffer(outputBuffer.index);

                    return chunk;
                }
            }
        }

        return null;
    }

    /**
     * Registers the shared instance for proximity events at normal rate, then updates the
     * speakerphone state only in music mode.
     */
    public void enableSensor() {
        mSensorManager.registerListener(mInstance, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (mMusicMode)
            updateSpeakerphoneState();
    }

    /**
     * Releases the proximity wake lock only if held, because releasing an unheld reference-counted
     * lock throws. Then stops sensor events and always updates the speakerphone state.
     */
    public void disableSensor() {
        if (mProximityWakeLock.isHeld())
            mProximityWakeLock.release();

        mSensorManager.unregisterListener(mInstance);
        updateSpeakerphoneState();
    }

    /**
     * Sets FLAG_SECURE, which blocks screenshots and display on non-secure screens. The change is
     * posted to the UI thread because window flags must be changed there.
     */
    public void disableScreenShot() {
        mInstance.runOnUiThread(new Runnable() {
            public void run() {
                if (mWindow != null)
                    mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Maps an absolute file path to a MediaStore image URI. An existing row matched by its DATA
     * column gives a URI built from its _ID. Otherwise, if the file exists, a new row is inserted
     * and the URI from insert is returned. Otherwise it returns null.
     */
    public Uri getImageContentUri(String absPath) {
        Cursor cursor = null;
        String filePath = new File(absPath).getAbsolutePath();

        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else if (new File(absPath).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);


            if (cursor != null)
                cursor.close();

            return getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null)
                cursor.close();

            return null;
        }
    }

    //video encoder
    public byte[] encodeBuffer(boolean flag, byte[] inputData) {
        // Encodes one raw frame with the single video encoder. flag goes to the wrapper's
        // encodeBuffer with presentation time 0. If an output with a buffer is ready it is copied,
        // its key-frame flag is saved in mIsKeyFrame, and the copy is returned; otherwise it
        // returns null.
        if (mVideoMediaCodecEncoder == null) {
            return null;
        }

        ByteBuffer[] inputBuffers = mVideoMediaCodecEncoder.getInputBuffers();

        int inputBufferIndex = mVideoMediaCodecEncoder.dequeueInputBuffer();
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(inputData);
            mVideoMediaCodecEncoder.encodeBuffer(flag, inputBufferIndex, inputData.length, 0);
        }

        MediaCodecVideoEncoder.OutputBufferInfo outputBufferInfo;
        outputBufferInfo = mVideoMediaCodecEncoder.dequeueOutputBuffer();

        if (outputBufferInfo != null) {
            if (outputBufferInfo.buffer != null) {
                // Copy encoded result to a byte array
                byte[] chunk = new byte[outputBufferInfo.buffer.remaining()];
                outputBufferInfo.buffer.get(chunk);
                mIsKeyFrame = outputBufferInfo.isKeyFrame;
                mVideoMediaCodecEncoder.releaseOutputBuffer(outputBufferInfo.index);
                return chunk;
            }
        }

        return null;
    }

    /**
     * Per-id version of encodeBuffer. bRequestKeyFrame is passed to the encoder stored under iId,
     * and the key-frame flag of any output is recorded under iId in mIsKeyFrameMap. An unknown id
     * returns null.
     */
    public byte[] encodeBuffer(boolean bRequestKeyFrame, byte[] inputData, int iId) {
        MediaCodecVideoEncoder encoder = mVideoMediaCodecEncoderMap.get(iId);

        if (encoder != null) {
            ByteBuffer[] inputBuffers = encoder.getInputBuffers();

            int inputBufferIndex = encoder.dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(inputData);
                encoder.encodeBuffer(bRequestKeyFrame, inputBufferIndex, inputData.length, 0);
            }

            MediaCodecVideoEncoder.OutputBufferInfo outputBufferInfo;
            outputBufferInfo = encoder.dequeueOutputBuffer();

            if (outputBufferInfo != null) {
                // Copy encoded result to a byte array
                byte[] chunk = new byte[outputBufferInfo.buffer.remaining()];
                outputBufferInfo.buffer.get(chunk);
                mIsKeyFrameMap.put(iId, outputBufferInfo.isKeyFrame);
                encoder.releaseOutputBuffer(outputBufferInfo.index);

                return chunk;
            }
        }

        return null;
    }

    //audio encoder
    public byte[] encodeBufferAudio(byte[] inputData) {
        // Encodes one block of raw audio with the single audio encoder at presentation time 0 and
        // returns one encoded chunk if ready, else null. It returns null when no encoder is
        // stored.
        if (mAudioMediaCodecEncoder == null) {
            return null;
        }

        ByteBuffer[] inputBuffers = mAudioMediaCodecEncoder.getInputBuffers();

        int inputBufferIndex = mAudioMediaCodecEncoder.dequeueInputBuffer();
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(inputData);
            mAudioMediaCodecEncoder.queueInputBuffer(inputBufferIndex, inputData.length, 0);
        }

        MediaCodecAudioEncoder.OutputBufferInfo outputBufferInfo;
        outputBufferInfo = mAudioMediaCodecEncoder.dequeueOutputBuffer();

        if (outputBufferInfo != null) {
            byte[] chunk = new byte[outputBufferInfo.buffer.remaining()];
            outputBufferInfo.buffer.get(chunk);
            mAudioMediaCodecEncoder.releaseOutputBuffer(outputBufferInfo.index);

            return chunk;
        }

        return null;
    }

    /**
     * Returns the media duration in milliseconds read from the path parsed as a Uri. An
     * IllegalArgumentException or SecurityException from setting the source is logged and leaves
     * the default "0", so it returns 0. The retriever is released before parsing.
     */
    public int getFileDuration(String path) {
        Uri uri = Uri.parse(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String durationStr = "0";


        Log.d("NavaMessenger", uri.toString() + ", : " + path);

        try {
            Log.d("NavaMessenger", "IS_IN_TRY");
            mediaMetadataRetriever.setDataSource(getApplicationContext(), uri);
            durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException ex) {
            Log.e("NavaMessenger", "IllegalArgumentException: " , ex);
        } catch (SecurityException ex) {
            Log.e("NavaMessenger", "SecurityException: " , ex);
        }

        try {
            Log.d("NavaMessenger", "release");
            mediaMetadataRetriever.release();
        } catch (IOException ex) {
            Log.e("NavaMessenger", "IOException: " , ex);
        }

        return Integer.parseInt(durationStr);
    }

    /**
     * Returns the video rotation in degrees from the metadata. Unlike getFileDuration, exceptions
     * from setDataSource are not caught and reach the caller.
     */
    public int getFileRotation(String path) {
        Uri uri = Uri.parse(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        mediaMetadataRetriever.setDataSource(getApplicationContext(), uri);
        String orientation = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Integer.parseInt(orientation);
    }

    /**
     * Returns the static liveCallerId of MyFirebaseMessagingService as it is at the time of the
     * call.
     */
    public String getLiveCallerId() {
        return MyFirebaseMessagingService.liveCallerId;
    }

    /**
     * Returns the static liveGroupId of MyFirebaseMessagingService as it is at the time of the
     * call.
     */
    public String getLiveGroupId() {
        return MyFirebaseMessagingService.liveGroupId;
    }
}

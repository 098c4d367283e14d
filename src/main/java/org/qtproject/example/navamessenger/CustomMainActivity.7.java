/*
 * Exposes Android platform services to the Qt host as plain methods: country detection, audio and
 * codec capabilities, share-target discovery, storage directory setup, permission lookup, network
 * and lock state, and a few UI dialogs. Most state is static and shared by every caller, including
 * the single and per-index video codecs and the string-keyed live audio, video and PCM playback
 * maps. Dialog methods and the push-token callback act only while mInstance is set, and they
 * marshal their work onto the UI thread. The key-based decoder and player objects are created by
 * the initAudioObject, initVideoObject and initAudioTrackObject calls, which store them in the
 * shared maps.
 */
package org.qtproject.example.navamessenger;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.core.content.ContextCompat;

import org.elletor.live.AudioPlayPCMFrame;
import org.elletor.live.MediaCodecAudioDecoderNavaTV;
import org.elletor.live.MediaCodecVideoDecoderNavaTV;
import org.elletor.voip.BluetoothManager;
import org.elletor.voip.MediaCodecAudioEncoder;
import org.elletor.voip.MediaCodecVideoDecoder;
import org.elletor.voip.MediaCodecVideoEncoder;

/**
 * Almost all fields are static, so every instance and the native side see the same codecs, maps
 * and flags for the life of the process.
 */
public class CustomMainActivity extends org.qtproject.qt5.android.bindings.QtActivity implements SensorEventListener {
	/**
	 * The dialog methods and the posted push-token callback check this for null and do nothing
	 * while it is unset; lockOrientation dereferences it without a check.
	 */
	public static CustomMainActivity mInstance = null;

	/**
	 * Maps each permission bit code to its permission name; getPermissionCode searches it linearly
	 * by value, so it must be filled before that call.
	 */
	private static SparseArray<String> mPermissions;
	/**
	 * Holds the name resolved by the most recent getPermissionState call and is overwritten on
	 * every call.
	 */
	public static String mPermissionsRequestedString;

	/**
	 * Written by lockOrientation with the orientation that was requested just before it forced the
	 * no-sensor mode.
	 */
	private static int mLastRequestedOrientation = 4;

	// Network manager
	private static ConnectivityManager mConnectivityManager = null;
	
	/**
	 * getRingVolumeLevel reads the audio service through this static rather than through the
	 * activity, so it must be assigned before that call.
	 */
	public static Context context = null;

	// Video encoder and decoder
	private static MediaCodecVideoEncoder mVideoMediaCodecEncoder = null;
	/**
	 * The single-stream codec pair; the no-argument isHW...Initialized overloads report false
	 * while these are null.
	 */
	private static MediaCodecVideoDecoder mVideoMediaCodecDecoder = null;
	/**
	 * Returned as is by the no-argument isKeyFrame.
	 */
	private static boolean mIsKeyFrame = false;

	/**
	 * Per-stream variants keyed by an integer index; the index overloads of isHW...Initialized
	 * return false for an index with no entry.
	 */
	public static HashMap<Integer, MediaCodecVideoEncoder> mVideoMediaCodecEncoderMap = new HashMap<Integer, MediaCodecVideoEncoder>();
	public static HashMap<Integer, Boolean> mIsKeyFrameMap = new HashMap<Integer, Boolean>();
	public static HashMap<Integer, MediaCodecVideoDecoder> mVideoMediaCodecDecoderMap = new HashMap<Integer, MediaCodecVideoDecoder>();

	/**
	 * Keyed by a string built from the caller's key bytes, so the same bytes always reach the same
	 * decoder.
	 */
	public	static Map<String, MediaCodecAudioDecoderNavaTV> mapAudioObjectDecode = new HashMap<String, MediaCodecAudioDecoderNavaTV>();
	public	static Map<String, MediaCodecVideoDecoderNavaTV> mapVideoObjectDecode = new HashMap<String, MediaCodecVideoDecoderNavaTV>();

	/**
	 * PCM players created by initAudioTrackObject, under the same kind of string key as the
	 * decoder maps.
	 */
	public	static Map<String, AudioPlayPCMFrame> mapAudioTrackObject = new HashMap<String, AudioPlayPCMFrame>();

	// ui to native global var.
	public static boolean mNativeActive = false;

	/**
	 * Must be assigned before installNewUpdate, which calls download on it without a null check.
	 */
	public GooglePlayStoreUpdateDownloader googlePlayStoreUpdateDownloader;

	/**
	 * Read, and optionally cleared, by isCallInvite.
	 */
	private boolean callInvite = false;
	/**
	 * Cleared by incomingCallFinished.
	 */
	private boolean mIsIncomingCallAnsweredFromService = false;

	/**
	 * Returned and logged by getMode.
	 */
	public int m_mode = 0;


	/**
	 * Both getters hand back whatever the launcher activity stored statically; this class keeps no
	 * copy.
	 */
	public String getMsgToSendFromOtherApp() {
		return LauncherActivity.getMsgToSendFromOtherApp();
	}
	
	public String getNumberToDialFromOtherApp() {
		return LauncherActivity.getNumberToDialFromOtherApp();
	}
	
	/// returns device network country code or user country
	public String getNetworkCountry()
	{
		// Resolves the country in stages: CDMA home operator, then the network country of a GSM
		// phone that has a SIM, then the first configured locale, and finally getLocale; the
		// result is lower-cased except on that last path.
		final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		String country = null;

		if (tm != null) {
			// country code by telephony manager (network SIM)
			if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
			{
				if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					try {
						// Reads the system property by reflection; every reflection failure and a
						// null property value are swallowed, leaving country null so the locale
						// fallback below runs.
						Class<?> c = Class.forName("android.os.SystemProperties");
						Method get = c.getMethod("get", String.class);

						String systemHomeMcc = (String) get.invoke(c, "ro.cdma.home.operator.numeric");

						// Only the first three digits of the property select the country; for
						// example "310260" gives substring "310", which parses to 310 and sets
						// "US", while any prefix not listed leaves country null.
						switch (Integer.parseInt(systemHomeMcc.substring(0, 3))) {
							case 255:
								country = "UA";
								break;
							case 247:
								country = "LV";
								break;
							case 232:
								country = "AT";
								break;
							case 204:
								country = "NL";
								break;
							case 262:
								country = "DE";
								break;
							case 460:
								country = "CN"; 
								break;
							case 310:
							case 311:
							case 312:
							case 316:
							case 330:
								country = "US";
								break;
							case 634:
								country = "SD"; 
								break;
							case 434:
								country = "UZ";
								break;
							case 619:
								country = "SL";
								break;
							case 283:
								country = "AM";
								break;
							case 455:
								country = "MO";
								break;
							case 450:
								country = "KR";
								break;
							case 414:
								country = "MM";
								break;
						}
					}
					catch(ClassNotFoundException e) {
					}
					catch(NoSuchMethodException e) {
					}
					catch(IllegalAccessException e) {
					}
					catch(InvocationTargetException e) {
					}
					catch(NullPointerException e) {
					}
				} 
				else { // assume PHONE_TYPE_GSM
					// Any phone type other than CDMA is treated as GSM; the network country ISO is
					// taken only when the SIM operator string is non-empty.
					String simOperator = tm.getSimOperator();

					if (!simOperator.contentEquals(""))
					{
						tm.isNetworkRoaming();
						String networkCountry = tm.getNetworkCountryIso();
						country = networkCountry;
					}
				}
			}
		}

		// if still no country field, try get country from locale
		if (country == null || country.length() != 2) {
			// The length check rejects null, empty and non-two-letter values from both earlier
			// stages, so only a two-letter code survives to the end.
			Locale currentLocale = getResources().getConfiguration().getLocales().get(0);
			country = currentLocale.getCountry();

			if(country == null || country.length() != 2) {
				// Returned as getLocale gives it, skipping the lower-casing applied on the other
				// paths.
				return this.getLocale();
			}
		}

		// For example "US" becomes "us".
		return country.toLowerCase();
	}


    public int getMode() {
        Log.d("NavaMessenger", "getMode: " + String.valueOf(m_mode));
        return m_mode;
    }

	public int getOptimalOutputSampleRate() {
		AudioManager am = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// A missing or non-numeric property yields 0, so callers must read 0 as an unknown rate.
		String sampleRateString = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

		int sr = 0;

		if (sampleRateString != null) {
			try {
				sr = Integer.parseInt(sampleRateString.trim());
			} catch (NumberFormatException e) {
				sr = 0;
			}
		}
		return sr;
	}

	/**
	 * Builds one line per app that accepts plain-text ACTION_SEND, leaving out this app's own
	 * package and any entry without activity info, in descending priority order and capped at six
	 * lines.
	 */
	public String getShareTargets() {
		StringBuilder sb = new StringBuilder();
		try {
			Context appCtx = getApplicationContext();
			PackageManager pm = appCtx.getPackageManager();

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			java.util.List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

			String selfPkg = appCtx.getPackageName();

			java.util.ArrayList<ResolveInfo> filtered = new java.util.ArrayList<ResolveInfo>();
			for (ResolveInfo ri : resInfo) {
				if (ri.activityInfo == null) continue;
				String pkg = ri.activityInfo.packageName;
				if (pkg == null || pkg.equals(selfPkg)) continue;
				filtered.add(ri);
			}

			// Subtracting a's priority from b's sorts higher priority values first; equal
			// priorities keep their query order because the list sort is stable.
			Collections.sort(filtered, new Comparator<ResolveInfo>() {
				@Override
				public int compare(ResolveInfo a, ResolveInfo b) {
					return priority(b.activityInfo.packageName) - priority(a.activityInfo.packageName);
				}
			});

			// Icons are cached as <package>.png in a cache subdirectory and rewritten on every
			// call.
			java.io.File iconDir = new java.io.File(appCtx.getCacheDir(), "share_icons");
			iconDir.mkdirs();
			int limit = 6;
			int count = 0;
			for (ResolveInfo ri : filtered) {
				if (count >= limit) break;

				String pkg = ri.activityInfo.packageName;
				String label = ri.loadLabel(pm).toString();

				String iconPath = "";
				// A failed icon load, conversion or write leaves iconPath empty, but the app is
				// still listed.
				try {
					Drawable iconDrawable = ri.loadIcon(pm);
					Bitmap bmp = drawableToBitmap(iconDrawable);
					if (bmp != null) {
						java.io.File iconFile = new java.io.File(iconDir, pkg + ".png");
						java.io.FileOutputStream fos = new java.io.FileOutputStream(iconFile);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
						iconPath = iconFile.getAbsolutePath();
					}
				} catch (Exception ignored) {}

				// Each line is label, package and icon path separated by tabs; an outer failure
				// logs and returns the lines gathered so far, which can be empty.
				sb.append(label).append('\t').append(pkg).append('\t').append(iconPath).append('\n');
				count++;
			}
		} catch (Exception e) {
			Log.e("NavaMessenger", "getShareTargets failed: " + e.toString());
		}
		return sb.toString();
	}

	/**
	 * Creates the fixed set of subdirectories under the internal files directory if absent and
	 * returns that directory with a trailing separator, or an empty string if the files directory
	 * does not exist.
	 */
	public String getOutputMediaDir() {
		File filesDir = getFilesDir();

		File temp;
		String separator;

		if ( !filesDir.exists() ) {
			return "";
		}

		separator = File.separator;  // "/"

		// mk image dir
		temp = new File(filesDir.getPath(), separator + "image");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk thumbnail dir
		temp = new File(filesDir.getPath(), separator + "thumbnail");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk video dir
		temp = new File(filesDir.getPath(), separator + "video");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk audio dir
		temp = new File(filesDir.getPath(), separator + "audio");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk userprofiles dir
		temp = new File(filesDir.getPath(), separator + "user_profiles");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk file dir
		temp = new File(filesDir.getPath(), separator + "file");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}

		// mk temp dir
		temp = new File(filesDir.getPath(), separator + "temp");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk cache dir
		temp = new File(filesDir.getPath(), separator + "cache");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk stickers dir
		temp = new File(filesDir.getPath(), separator + "stickers");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// The trailing separator lets callers append a subdirectory name such as "image" directly.
		return filesDir.getPath() + separator;
	}

	/**
	 * Returns the first code whose name equals the argument, or 0 when none matches; 0 is not a
	 * code that getPermissionString maps.
	 */
	public int getPermissionCode(String permission)
	{
		int key = 0;

		for (int i = 0; i < mPermissions.size(); ++i) {
			if ( mPermissions.valueAt(i).equals(permission) ) {
				key = mPermissions.keyAt(i);
				break;
			}
		}

		return key;
	}

	// maps a permission bit flag to the Android permission name
	public String getPermissionString(int permissionCode) {
		// Each code is a single bit, so a combined mask such as 1|2 = 3 matches no case and yields
		// an empty string.
		switch (permissionCode) {
			case 16: return Manifest.permission.READ_PHONE_STATE;
			case 1024: return Manifest.permission.CALL_PHONE;
			case 1: return Manifest.permission.CAMERA;
			case 512: return Manifest.permission.READ_CONTACTS;
			case 4: return Manifest.permission.WRITE_CONTACTS;
			case 8: return Manifest.permission.ACCESS_FINE_LOCATION;
			case 256: return Manifest.permission.ACCESS_COARSE_LOCATION;
			case 32: return Manifest.permission.RECEIVE_SMS;
			case 2: return Manifest.permission.RECORD_AUDIO;
			case 64: return Manifest.permission.READ_EXTERNAL_STORAGE;
			case 32768: return Manifest.permission.WRITE_EXTERNAL_STORAGE;
			case 8192: return Manifest.permission.READ_MEDIA_IMAGES;
			case 4096: return Manifest.permission.READ_MEDIA_VIDEO;
			case 2048: return Manifest.permission.READ_MEDIA_AUDIO;
			case 16384: return Manifest.permission.POST_NOTIFICATIONS;
			case 65536: return Manifest.permission.BLUETOOTH_CONNECT;
			default: return "";
		}
	}

	public boolean getPermissionState(int code)
	{
		int permissionCheck;

		// Side effect: the resolved name is stored in the shared static before the check, so it
		// reflects the latest query.
		mPermissionsRequestedString = getPermissionString(code);
		permissionCheck = ContextCompat.checkSelfPermission(this, mPermissionsRequestedString);

		return permissionCheck == PackageManager.PERMISSION_GRANTED;
	}

	public void getPushToken() {
		// Posting to the main looper runs the token read and the native callback on the UI thread;
		// mInstance is checked when the task runs, not when it is posted.
		final Handler handler = new Handler(this.getApplicationContext().getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (CustomMainActivity.mInstance != null) {
					CustomMainActivity.onReadPushToken(MyFirebaseMessagingService.getToken());
				}
			}
		});
	}

	public int getRingVolumeLevel() {
		final AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int level = am.getStreamVolume(AudioManager.STREAM_RING);
		return level;
	}

    /**
     * Uses the external storage root if it is mounted, otherwise a fixed path; creates
     * Pictures/Nava, Music and Download there, and returns the root with a trailing separator, or
     * an empty string if the root does not exist.
     */
    public String getSaveMediaDir() {
		File extStorage = null;
		if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ){
			extStorage = new File(Environment.getExternalStorageDirectory(),
				File.separator);
		} else {
			extStorage = new File("/mnt/emmc");
		}

		File dir;
		String separator;

		if ( !extStorage.exists() ) {
			return "";
		}

		separator = File.separator;  // "/"

		// mk image dir
		dir = new File(extStorage.getPath(), separator + "Pictures" + separator + "Nava");
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		// mk audio dir
		dir = new File(extStorage.getPath(), separator + "Music");
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		// mk file dir
		dir = new File(extStorage.getPath(), separator + "Download");
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		return extStorage.getPath() + separator;
    }

    /**
     * Finds the MediaStore video row whose DATA column equals the absolute path and builds a
     * content URI from its id; if no row matches but the file exists, a new row with path and
     * duration is inserted; otherwise null is returned.
     */
    public Uri getVideoContentUri(String path) {

    	String filePath = new File(path).getAbsolutePath();

    	Cursor cursor = getContentResolver().query(
    			MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
    	        new String[] { MediaStore.Video.Media._ID }, 
    	        MediaStore.Video.Media.DATA + "=? ",
    	        new String[] { filePath }, 
    	        null );

    	if( ( cursor != null ) && cursor.moveToFirst() ) {

    		int id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
    		Uri baseUri = Uri.parse( "content://media/external/video/media" );

    		cursor.close();

    		return Uri.withAppendedPath( baseUri, "" + id );
    	}
    	else if( new File( path ).exists() ) {

    		ContentValues values = new ContentValues();
    		values.put( MediaStore.Video.Media.DATA, filePath );
    		values.put( MediaStore.Video.Media.DURATION, getFileDuration( filePath ) );

    		// The cursor is closed on every branch before returning.
    		if(cursor != null) cursor.close();

    		return getContentResolver().insert( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values );
    	}
    	else {
    		if(cursor != null) cursor.close();
    		return null;
    	}
    }

	public boolean hasBuiltinAEC() {
		return AcousticEchoCanceler.isAvailable();
	}

	public boolean hasBuiltinNoiseSuppressor() {
		return NoiseSuppressor.isAvailable();
	}

	/**
	 * Shows a one-time prompt pointing at a vendor power-management screen; the skip flag is
	 * stored either when isCallable rejects the intent or when the dialog is shown.
	 */
	public void ifHuaweiAlert(final String title, final String text)
	{
		final String SKIP_PROTECTED_APPS_MESSAGE = "skipProtectedAppsMessage";
		SharedPreferences appPrefs = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
		if (appPrefs.getBoolean(SKIP_PROTECTED_APPS_MESSAGE, false)){
			return;
		}
		final SharedPreferences.Editor editor = appPrefs.edit();

		Intent intent = new Intent();
		intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

		if (!isCallable(intent)) {
			editor.putBoolean(SKIP_PROTECTED_APPS_MESSAGE, true);
			editor.apply();
			return;
		}

		// With mInstance null nothing is shown and the flag stays unset, so a later call tries
		// again.
		if (mInstance != null) {
			mInstance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The flag is saved before the dialog appears, so dismissing it with Cancel
					// still suppresses all future prompts.
					editor.putBoolean(SKIP_PROTECTED_APPS_MESSAGE, true);
					editor.apply();
					new AlertDialog.Builder(mInstance)
						.setTitle(title)
						.setMessage(text)
						.setPositiveButton("Protected Apps", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {
								huaweiProtectedApps();
							}
						})
						.setNegativeButton("Cancel", null)
						.create()
						.show();
				}
				}
			);
		}
	}

    public void incomingCallFinished() {
		mIsIncomingCallAnsweredFromService = false;
	}

    /**
     * The key bytes become a string in the platform default charset; putting an existing key
     * replaces the earlier decoder in the map.
     */
    public void initAudioObject(int channels, int sampleRate, int buffersizeFrames, byte[] key) {
		String strKey = new String(key);
		mapAudioObjectDecode.put(strKey, MediaCodecAudioDecoderNavaTV.createMediaCodecAudioDecoder(channels, sampleRate, buffersizeFrames));
	}

	public void initAudioTrackObject(int sampleRate, int numChannels, byte[] key) {
		String strKey = new String(key);
		mapAudioTrackObject.put(strKey, AudioPlayPCMFrame.createAudioPlayPCMFrame(sampleRate, numChannels));
	}

	public void initVideoObject(int width, int height, byte[] key) {
		String strKey = new String(key);
		mapVideoObjectDecode.put(strKey, MediaCodecVideoDecoderNavaTV.createMediaCodecVideoDecoder(width, height));
	}

	public void installNewUpdate() {
		googlePlayStoreUpdateDownloader.download();
	}

	public boolean isAACHwEncoderSupported() {
		return MediaCodecAudioEncoder.isAACHwEncoderSupported();
	}

	public boolean isBluetoothHFAvailable() {
		return BluetoothManager.getInstance().isBluetoothHeadsetAvailable();
	}

	public boolean isBluetoothOn() {
		return BluetoothManager.getInstance().isBluetoothON();
	}

	/**
	 * When getAndResetFlag is true this is a read-and-clear, so a second call returns false until
	 * callInvite is set again.
	 */
	public boolean isCallInvite(boolean getAndResetFlag) {
		boolean flag = callInvite;
		if (getAndResetFlag) {
			callInvite = false;
		}
		return flag;
	}

	public boolean isDeviceLock() {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only if some running process with this app's uid has foreground importance.
	 */
	public boolean isForegroundActivity() {
		ActivityManager activityManager =
				(ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		for(final ActivityManager.RunningAppProcessInfo runningProcInfo : procInfos) {
			if(runningProcInfo.uid == this.getApplicationInfo().uid
				&& runningProcInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}


	public boolean isH264HwDecoderSupported() {
		return MediaCodecVideoDecoder.isH264HwDecoderSupported();
	}

	public boolean isH264HwEncoderSupported() {
		return MediaCodecVideoEncoder.isH264HwEncoderSupported();
	}

	public boolean isHWDecoderInitialized() {
		if ( mVideoMediaCodecDecoder != null ) {
			return mVideoMediaCodecDecoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isHWDecoderInitialized(int idx) {
		MediaCodecVideoDecoder decoder = mVideoMediaCodecDecoderMap.get(idx);
		if ( decoder != null ) {
			return decoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isHWEncoderInitialized() {
		if ( mVideoMediaCodecEncoder != null )
		{
			return mVideoMediaCodecEncoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isHWEncoderInitialized(int idx) {
		MediaCodecVideoEncoder encoder = mVideoMediaCodecEncoderMap.get(idx);
		if ( encoder != null )  {
			return encoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isKeyFrame() {
		return mIsKeyFrame;
	}

	public boolean isKeyFrame(int idx) {
		return mIsKeyFrameMap.get(idx);
	}

	public boolean isNativeActive() {
		return mNativeActive;
	}

	/**
	 * The connectivity service is fetched once and cached in a static field; connected means an
	 * active network that is both available and connected.
	 */
	public boolean isNetworkConnected() {

		if (mConnectivityManager == null){
			mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		boolean isConnected = (activeNetwork != null &&
				activeNetwork.isAvailable() &&
				activeNetwork.isConnected());

		return isConnected;
	}

	/**
	 * True only for an existing directory with at least one entry; a missing path, an empty
	 * directory, or a plain file, for which listFiles gives null, all return false.
	 */
	public boolean isValidDirectory(String path)
    {
		File file = new File(path + "/");
		if (!file.exists()) {
			return false;
		} else {
			File[] flist = file.listFiles();
			if (flist != null && flist.length > 0) {
				return true;
			}
		}
		return false;
    }

	/**
	 * Shown only on devices with GPS hardware; the dialog cannot be cancelled by back or outside
	 * touches, so the user must pick a button, and the positive one calls startNativeActivity with
	 * "LOCATION_ENABLE".
	 */
	public void locationServiceAlertDialog(final String message)
	{
		PackageManager pm = this.getApplicationContext().getPackageManager();
		if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
			return;
		}

		if (mInstance != null) {
			mInstance.runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						// Build the alert dialog
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CustomMainActivity.mInstance);
						dialogBuilder.setMessage(message);
						dialogBuilder.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startNativeActivity("LOCATION_ENABLE", "", "");
							}
						});
						dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						dialogBuilder.setCancelable(false);
						AlertDialog dialog = dialogBuilder.create();
						dialog.show();
					}
				}
			);
		}
	}

	public void lockOrientation()
	{
	    // Each call overwrites the saved value, so a second call in a row stores the no-sensor
	    // mode set by the first.
	    mLastRequestedOrientation = CustomMainActivity.mInstance.getRequestedOrientation();
		CustomMainActivity.mInstance.setRequestedOrientation   (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}
}

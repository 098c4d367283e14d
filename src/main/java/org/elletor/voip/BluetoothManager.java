/*
 * Keeps one process-wide object that tracks the headset profile proxy and turns SCO audio routing
 * on and off through AudioManager. initBluetooth must run first: it stores the AudioManager and
 * asks the adapter for the headset proxy, which later arrives in mProfileListener and fills
 * mBluetoothHeadset. isBluetoothHeadsetAvailable reads that shared field. The two routing methods
 * do nothing while mAudioManager is unset.
 */
package org.elletor.voip;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Watches the Bluetooth headset profile and moves call audio onto a connected headset's SCO
 * link and off it again. Until initBluetooth has connected to the headset profile no headset is
 * reported.
 */
public class BluetoothManager {

    private static final String TAG = "NavaMessenger";
    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from each making an
     * instance.
     */
    private static BluetoothManager instance;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothHeadset mBluetoothHeadset;
    private AudioManager mAudioManager;

    /**
     * Callbacks set and clear the headset proxy; proxies for any other profile are ignored.
     */
    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void initBluetooth(Context context) {
        // The application context is used here and for the proxy, so the stored service and the
        // proxy binding do not hold on to the caller's activity.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter mAudioManager is still set, so the SCO routing calls still reach
        // AudioManager.
        if (mBluetoothAdapter == null) {
            Log.d(TAG, "Bluetooth is not supported on this device.");
            return;
        }
        mBluetoothAdapter.getProfileProxy(context.getApplicationContext(), mProfileListener, BluetoothProfile.HEADSET);
    }

    public boolean isBluetoothON() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * The suppression only silences lint; getConnectedDevices still needs the Bluetooth permission
     * at run time.
     */
    @SuppressLint("MissingPermission")
    public boolean isBluetoothHeadsetAvailable() {
        // Short-circuit order matters: getConnectedDevices is only called once the proxy is known
        // to be non-null.
        return isBluetoothON() && mBluetoothHeadset != null
                && !mBluetoothHeadset.getConnectedDevices().isEmpty();
    }

    public void routeAudioToBluetooth() {
        if (mAudioManager == null) {
            return;
        }
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
    }

    public void disableBluetoothSCO() {
        if (mAudioManager == null) {
            return;
        }
        // Undoes routeAudioToBluetooth's two steps in reverse order.
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
    }
}

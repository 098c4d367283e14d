/*
 * Runs a long-lived foreground service around a native SIP library. onStartCommand turns intent
 * actions (register, unregister, reset, config update, network change, decline, stop) into calls
 * to the native registerSIP, unregisterSIP and declineCall, while the native side calls back the
 * public on* methods to report registration state and incoming calls. The shared state is the VoIP
 * config JSON plus flags for network, permission to register and ringtone, and every state change
 * rewrites the foreground notification's text. Until a VOIP_CONFIG_UPDATE arrives, mVoipConfigJson
 * is null, and that null is what registerSIP receives.
 */
package org.elletor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

import org.qtproject.example.navamessenger.CustomMainActivity;
import org.elletor.call.CallNotification;
import org.elletor.data.DatabaseController;
import org.elletor.net.NetworkMonitor;
import org.elletor.net.RestApiManager;
import org.elletor.sso.RegisterationData;
import org.elletor.sso.SsoController;
import org.elletor.sso.SsoRefreshTokenInterface;
import org.elletor.user.User;
import org.elletor.user.UserRepository;
import org.elletor.utils.AppUtility;
import org.elletor.utils.IniUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CallService extends Service {

    //Load Navatel lib
    static {
        // Picks the native library from the first supported ABI: any name containing "arm64", or
        // not containing "armeabi" at all, loads the arm64 build; "armeabi-v7a" loads the 32-bit
        // one. This runs at class initialisation, before any native method can be called.
        String abi = Build.SUPPORTED_ABIS[0];
        if(abi.contains("arm64") || !abi.contains("armeabi")) { // arm64 OS is available or this is NOT arm32 device
            System.loadLibrary("Navatel_arm64-v8a");
        }else { // no arm64 OS is available but this is arm32 device
            System.loadLibrary("Navatel_armeabi-v7a");
        }
    }
    private final String mTag = "CallService";
    private final int CALL_NOTIFICATION_SERVICE_ID = 1002;
    private final int CALL_NOTIFICATION_EVENT_ID = 1003;
    private volatile boolean isServiceStarted = false;
    private RestApiManager mRestApiManager;
    private CallNotification mCallNotification;
    private SsoController mSsoController;
    private boolean mSipRegistered = false;
    private boolean mSipRegistering = false;
    /**
     * Set from the system in onCreate and after that changed only by NETWORK_AVAILABLE intents; it
     * gates registration, reset, token refresh and retry after a failed registration.
     */
    private boolean mIsNetworkConnected = false;
    /**
     * Set from the IS_ALLOWED_TO_REGISTER extra of VOIP_REGISTER and VOIP_UNREGISTER and cleared
     * on stop; when the network comes back, registration resumes only if this is true.
     */
    private boolean mIsAllowedToRegister = false;
    /**
     * Taken from VOIP_REGISTER, passed to the next incoming-call intent and then cleared, so only
     * the first call after registering gets it.
     */
    private boolean mIsRingtonePlaying = false;
    private String mVoipConfigJson;
    private ScheduledExecutorService executor;

    /**
     * Background looper used only for re-registering after a failed registration.
     */
    private HandlerThread sipThread;
    private Handler sipHandler;

    // Native Functions:
    public native void registerSIP(String voip_config);
    public native void unregisterSIP();
    public native void declineCall();
    public native void listenToSIP();


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other components talk to the service only through intents.
        return null;
    }


    @Override
    public void onCreate() {

        super.onCreate();
        // Created first so that sipHandler exists before any native callback can post to it.
        initSipThread();
        Context context = getApplicationContext();
        mRestApiManager = RestApiManager.getInstance(context, IniUtils.getValue(context,"network","base_url", "https://api.example/"));
        mSsoController = SsoController.getInstance(context, mRestApiManager);

        {   // Network Connectivity Handler:
            // The callback does not change state itself but sends a NETWORK_AVAILABLE intent to
            // this service, so every change passes through onStartCommand, where duplicates are
            // dropped. The recheck drops onAvailable when no network counts as connected, and
            // drops onLost when another network is still connected.
            NetworkMonitor.register(this, new ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                    // When network is connected
                    if(!NetworkMonitor.isNetworkConnected(context)) return;
                    Log.i("NetworkMonitor", "Network available");
                    Intent intent = new Intent(context, CallService.class);
                    intent.setAction("NETWORK_AVAILABLE");
                    intent.putExtra("isConnected", true);
                    context.startForegroundService(intent);
                }
                @Override
                public void onLost(Network network) {
                    // When network is disconnected
                    if(NetworkMonitor.isNetworkConnected(context)) return;
                    Log.i("NetworkMonitor", "Network lost");
                    Intent intent = new Intent(context, CallService.class);
                    intent.setAction("NETWORK_AVAILABLE");
                    intent.putExtra("isConnected", false);
                    context.startForegroundService(intent);
                }
            });

            // Seeds the flag, since the callback only reports changes after registration.
            mIsNetworkConnected = isNetworkConnected();
        }

        Log.i(mTag, "onCreate call service");
        mCallNotification = new CallNotification(this);
        Notification notification = mCallNotification.getCallWatcherNotification("call service is running.");
        // From API 29 the foreground type is declared as phone call; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(CALL_NOTIFICATION_SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
        }else {
            startForeground(CALL_NOTIFICATION_SERVICE_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(mTag, "Received start id " + startId + ": " + intent);

        String action = intent.getAction();
        if ("VOIP_RESET".equals(action)) {

            // A reset while offline is ignored; nothing is queued for later.
            if(!mIsNetworkConnected) return START_REDELIVER_INTENT;
            voipReset();
            return START_REDELIVER_INTENT;

        } else if ("DECLINE_CALL".equals(action)) {

            declineIncomingCall();

        } else if ("VOIP_UNREGISTER".equals(action)) {

            mIsAllowedToRegister = intent.getBooleanExtra("IS_ALLOWED_TO_REGISTER", false);
            updateNotification("call service is running.");
            unregisterSIP();

        } else if ("NETWORK_AVAILABLE".equals(action)) {

            // The extra defaults to false, so an intent that lacks it counts as a loss.
            boolean isConnected = intent.getBooleanExtra("isConnected", false);

            // Prevent possible duplicate call
            if(mIsNetworkConnected == isConnected) return START_REDELIVER_INTENT;

            // Stored even when registration is not allowed, so a later VOIP_REGISTER sees the
            // current network state.
            mIsNetworkConnected = isConnected;

            if(!mIsAllowedToRegister) return START_REDELIVER_INTENT;

            if (isConnected) {
                onSipRegistering();
                registerSIP(mVoipConfigJson);
            } else {
                // On loss: show the reason, dismiss any ringing incoming call, then unregister.
                updateNotification("service failed to register due to network lost.");
                onIncomingCallCancelled();
                unregisterSIP();
            }

        } else if ("VOIP_CONFIG_UPDATE".equals(action)) {

            String voipConfigJson = intent.getStringExtra("config");
            updateVoipConfigJson(voipConfigJson);
            // Returns early, as VOIP_REGISTER does, so the ringtone flag is not cleared below.
            return START_REDELIVER_INTENT;

        }else if ("VOIP_REGISTER".equals(action)) {

            mIsAllowedToRegister = intent.getBooleanExtra("IS_ALLOWED_TO_REGISTER", false);
            mIsRingtonePlaying = intent.getBooleanExtra("IS_RINGTONE_PLAYING", false);
            if(mIsNetworkConnected) {
                onSipRegistering();
                registerSIP(mVoipConfigJson);
            }
            return START_REDELIVER_INTENT;

        } else if ("ACTION_STOP_SERVICE".equals(action)) {

            stopCallService();

        } else return START_REDELIVER_INTENT;

        // Only DECLINE_CALL, VOIP_UNREGISTER, STOP and a NETWORK_AVAILABLE that changes state
        // while registration is allowed reach this point and clear the ringtone flag; unknown or
        // missing actions have already returned.
        mIsRingtonePlaying = false;
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(mTag, "onDestroy call service");
        NetworkMonitor.unregister(this);
        stopForeground(true);
        // quitSafely lets messages already due, such as a queued re-registration, run before the
        // looper stops.
        sipThread.quitSafely();
        isServiceStarted = false;
    }

    /**
     * SIP Service will trigger these functions:
     */
    public void onSipRegistered() {
        Log.i(mTag, "voip registered.");
        mSipRegistered = true;
        mSipRegistering = false;
        updateNotification("voip registered.");
    }

    public void onSipUnregistered() {
        Log.i(mTag, "voip unregistered.");
        mSipRegistered = false;
        updateNotification("voip unregistered.");

    }

    private void onSipRegistering() {
        Log.i(mTag, "voip registering ...");
        updateNotification("voip registring ...");
    }

    /**
     * While connected, a failure triggers another unregister and register on the SIP thread, with
     * no limit and no delay between tries. Offline failures are dropped, because the next
     * NETWORK_AVAILABLE with true registers again if that is allowed.
     */
    public void onSipRegisterationFailed() {

        if (mIsNetworkConnected) {
            onSipRegistering();
            sipHandler.post(this::reregisterSip);
            return;
        }

    }
    /**
     * A non-blank caller id is looked up in the stored profiles; on a match, its name and avatar
     * replace displayName and the empty avatar path. For example, avatar "a.png" becomes filesDir
     * + "/user_profiles/a.png". The result starts IncomingCallService with the LOCAL provider.
     */
    public void onIncomingCall(String displayName, String sessionId, String callType, String callerIdString) {
        Log.i(mTag, "incoming call received");
        Context context = getApplicationContext();
        String displayNameString = displayName;
        String avatarPath = "";

        if (callerIdString != null && !callerIdString.trim().isEmpty()) {
            DatabaseController databaseController = new DatabaseController(context);
            UserRepository userRepository = new UserRepository(databaseController);

            User caller = userRepository.findResolvedProfile(callerIdString);
            if (caller != null && !caller.isEmpty()) {
                displayNameString = caller.getName();
                avatarPath = context.getFilesDir() + "/user_profiles/" + caller.getAvatar();
            }
        }

        Intent intent = new Intent(context, IncomingCallService.class);
        intent.setAction("START_SERVICE");
        intent.putExtra("provider", IncomingCallService.Provider.LOCAL);
        intent.putExtra("caller_name", displayNameString);
        intent.putExtra("call_id", sessionId);
        intent.putExtra("call_type", callType);
        intent.putExtra("caller_avatar", avatarPath);
        intent.putExtra("IS_RINGTONE_PLAYING", mIsRingtonePlaying);
        context.startForegroundService(intent);
        // Cleared so later calls do not inherit the ringtone state given at registration.
        mIsRingtonePlaying = false;

    }
    public void onIncomingCallCancelled() {
        Log.i(mTag, "incoming call cancelled");
        Context context = getApplicationContext();
        // Also called on network loss, so a ringing call is dismissed when the connection drops.
        context.stopService(new Intent(context, IncomingCallService.class));
    }

    //This function update the forground notification:
    private void updateNotification(String msg) {
        // Posting under the foreground notification's id replaces its text instead of adding a new
        // notification.
        Notification notification = mCallNotification.getCallWatcherNotification(msg);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.notify(CALL_NOTIFICATION_SERVICE_ID, notification);
        }
    }



    /**
     * Refreshes the SSO token. After an error it waits 3 seconds and calls itself again for as
     * long as the network stays connected. On success it writes the new credentials into the
     * config and registers again with them. The sleep blocks whichever thread SsoController uses
     * to deliver onError.
     */
    public void onAuthenticateExpiredToken() {

        if (!mIsNetworkConnected) return;
        Log.i(mTag, "trying to refresh token ...");
        updateNotification("trying to refresh token ...");
        mSsoController.startRefreshTokenFlow(new SsoRefreshTokenInterface() {
            @Override
            public void onError(Throwable t) {
                Log.e(mTag, "Failed to refresh token due to:  " + t.toString());
                updateNotification(t.getMessage());

                try {
                    Thread.sleep(3000); // Delay for 3 seconds
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mIsNetworkConnected) { onAuthenticateExpiredToken(); }
            }
            @Override
            public void onFinished(RegisterationData regInfo) {
                updateVoipConfigJsonFromRegistrationData(regInfo);

                if (mIsNetworkConnected) {
                    unregisterSIP();
                    registerSIP(mVoipConfigJson);
                }

            }
        });
    }

    /**
     * Parses the current config, sets or overwrites "jwt" and "session_token", then stores it
     * again. If anything throws, including a null or malformed config, the previous config is
     * kept.
     */
    private void updateVoipConfigJsonFromRegistrationData(RegisterationData regInfo) {
        String jwt = regInfo.getJwt();
        String sessionToken = regInfo.getSessionToken();

        try {
            JsonObject voipConfigObject = JsonParser.parseString(mVoipConfigJson).getAsJsonObject();
            voipConfigObject.addProperty("jwt", jwt);
            voipConfigObject.addProperty("session_token", sessionToken);
            mVoipConfigJson = voipConfigObject.toString();

            Log.d("CallService", "Success to update regsitration date from json config");
        } catch (Throwable e) {
            // the config may carry credentials, so its content is not logged
            Log.e("CallService", "Could not parse malformed JSON config");
        }
    }


    /**
     * Also passes the config to SsoController, so its registration data stays in step with what
     * SIP registers with.
     */
    private void updateVoipConfigJson(String newVoipConfigJson) {
        mVoipConfigJson = newVoipConfigJson;
        mSsoController.updateRegistrationDataFromVoipConfig(mVoipConfigJson);
    }

    /**
     * Same sequence as voipReset but without the notification text; it runs on the SIP thread.
     */
    private void reregisterSip() {
        unregisterSIP();
        registerSIP(mVoipConfigJson);
    }
    private void voipReset() {
        updateNotification("voip reseting ...");
        unregisterSIP();
        registerSIP(mVoipConfigJson);
    }
    private void declineIncomingCall() {
        declineCall();
    }

    public void initSipThread() { sipThread = new HandlerThread("SipThread");
        sipThread.start();
        sipHandler = new Handler(sipThread.getLooper());
    }

    /**
     * True only when the active network has a Wi-Fi, cellular or Ethernet transport; for example,
     * a network that offers none of these counts as disconnected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
        return caps != null && (
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        );
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When the app's own task is swiped from recents, sends VOIP_REGISTER to itself with
     * registration allowed. The ringtone extra is absent, so the flag becomes false. Failures are
     * logged, and super is called in every case.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        try {
            final ComponentName component = rootIntent != null ? rootIntent.getComponent() : null;
            final boolean isOurApp = (component != null && getPackageName().equals(component.getPackageName()));
            if (isOurApp) {
                // App swiped from recents while service still alive: request registration again
                Log.i(mTag, "onTaskRemoved for our app: " + rootIntent);
                Intent intent = new Intent(CallService.this, CallService.class);
                intent.setAction("VOIP_REGISTER");
                intent.putExtra("IS_ALLOWED_TO_REGISTER", true);
                // Before API 26 there is no startForegroundService, so the plain start is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

            } else {
                Log.d(mTag, "onTaskRemoved ignored for: " + rootIntent);
            }
        } catch (Exception e) {
            Log.e(mTag, "onTaskRemoved failed", e);
        }

        super.onTaskRemoved(rootIntent);

    }

    /**
     * Saves foreground_service as "false" in the ini settings, forbids re-registration,
     * unregisters and asks the system to stop the service. The main activity is then told that the
     * call service stopped, but only if AppUtility reports the app as in the foreground or
     * background.
     */
    private void stopCallService() {
        Context context = getApplicationContext();
        AppUtility.initialize(context);
        IniUtils.setValue(context, "call", "foreground_service", "false");
        mIsAllowedToRegister = false;
        unregisterSIP();
        stopSelf(); // معادل stopForegroundService از درون سرویس

        if(AppUtility.isAppInForeground() || AppUtility.isAppInBackground()) {
            Intent activityIntent = new Intent(context, CustomMainActivity.class);
            activityIntent.putExtra("SERVICE", "call");
            activityIntent.putExtra("ACTION", "stopped");
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }
}

/*
 * Turns Firebase data pushes into either a group-call wake-up of CustomMainActivity or an
 * incoming-call foreground service. onMessageReceived picks the path from the "body" field. For
 * "groupcall" it asks CallController whether the conference is still valid, and on success records
 * it in the live fields and calls WakeUpNavatel. For "voipcall" it resolves a display name and
 * avatar from the local user database, then either checks the push age (for "c2dial") or asks
 * CallController whether the call is valid before calling startIncomingCallService. Both launch
 * paths stop early while the app is in the foreground.
 */
package org.qtproject.example.navamessenger;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.elletor.call.CallController;
import org.elletor.call.CallStateCheckerInterface;
import org.elletor.call.CallUtility;
import org.elletor.data.DatabaseController;
import org.elletor.net.RestApiManager;
import org.elletor.service.CallService;
import org.elletor.service.IncomingCallService;
import org.elletor.user.User;
import org.elletor.user.UserRepository;
import org.elletor.utils.AppUtility;
import org.elletor.utils.IniUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "chatclient";

    public static String voipCallerId = "";
    public static String voipCallerNickname = "";
    public static String voipCallId = "";
    public static String liveCallerId = "";
    public static String liveGroupId = "";

    private static boolean activeStageChoice = false;
    /**
     * Rebuilt on every push that has a "body" field, and used later from the asynchronous validity
     * callbacks.
     */
    private CallController mCallController;

    /**
     * Static, so the value read from the ini file on one push stays as the fallback for later
     * pushes and later service instances.
     */
    private static String BaseUrl = "https://app.example/";

    /**
     * Reads the current token of the default Firebase app on demand. Any exception, for example
     * when FirebaseApp has not been initialized, yields an empty string, while a null from
     * getToken is passed through unchanged.
     */
    public static String getToken() {
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance(FirebaseApp.getInstance()).getToken();
        } catch (Exception e) {
            token = "";
        }
        return token;
    }

    /**
     * True only for a timestamp that is not in the future and at most 45 seconds old. For example,
     * a push stamped 30 s ago passes, 46 s ago fails, and one stamped 2 s ahead of this clock
     * fails because the difference is negative.
     */
    private boolean isPushWithinLimitSeconds(String tsStr) {
        try {
            // The pattern needs exactly nine fractional-second digits, an offset such as +0000,
            // and a literal " UTC" suffix. Any other layout ends in the parse-error branch.
            OffsetDateTime then = OffsetDateTime.parse(
                    tsStr,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSSSS XX 'UTC'")
            );

            // The offset parsed from the string is honoured, so the difference is a true elapsed
            // time whatever zone the sender wrote.
            java.time.Duration diff = java.time.Duration.between(then, OffsetDateTime.now(ZoneOffset.UTC));

            Log.d(TAG, "Push age: " + diff.getSeconds() + " seconds");

            // The bound is inclusive: exactly 45 s passes. The logged getSeconds value is rounded
            // down, so a push 45.9 s old logs 45 and still fails.
            return !diff.isNegative() && diff.compareTo(java.time.Duration.ofSeconds(45)) <= 0;
       } catch (DateTimeParseException e) {
            Log.e(TAG, "Invalid push timestamp: " + tsStr, e);
            return false;
        }
    }

    /**
     * Starts IncomingCallService in the foreground with the call details. It does nothing while
     * the app is visible, or while CallService or IncomingCallService already runs, so a repeated
     * push cannot start a second ringing service.
     */
    private void startIncomingCallService(Context context, String callId, String callerName, String callType,String callerAvatar) {
        // if app visible
        if(!AppUtility.isAppInBackground() && AppUtility.isAppInForeground()) {
            // Ignore.
            return;
        }

        // if service is running
        if (CallUtility.isServiceRunning(context,CallService.class) || CallUtility.isServiceRunning(context,IncomingCallService.class)) {
            return;
        }

        // The extra names set below are the keys the receiving service has to read.
        Intent incomingCallIntent = new Intent(context, IncomingCallService.class);
        incomingCallIntent.setAction("START_SERVICE");
        incomingCallIntent.putExtra("provider", IncomingCallService.Provider.FIREBASE);
        incomingCallIntent.putExtra("call_id",callId);
        incomingCallIntent.putExtra("caller_name", callerName);
        incomingCallIntent.putExtra("call_type", callType);
        incomingCallIntent.putExtra("caller_avatar", callerAvatar);
        // Since Android 8 a service started this way must call startForeground within a short
        // time, or the system stops the app.
        context.startForegroundService(incomingCallIntent);
    }


    /**
     * Start the main activity from the Firebase service to handle an incoming message.
     * @param value type of the value from Firebase, e.g. "groupcall"
     * @param conferenceId group conference ID
     * @param uuid caller UUID
     */
    public void WakeUpNavatel(Context context, String value, String conferenceId, String uuid)
    {
        // if app visible
        if(!AppUtility.isAppInBackground() && AppUtility.isAppInForeground()) {
            // Ignore.
            return;
        }

        // Skips the launch while a permission request is pending, so the activity is not brought
        // over the system permission screen.
        if (CustomMainActivity.mPermissionRequested
                || AppUtility.isAppRunningWithPackageName("com.google.android.permissioncontroller")) {
            return;
        }

        // Set before startActivity so it is already true when the activity handles this intent.
        CustomMainActivity.mStartedFromFireBase = true;

        Intent service = new Intent(context, CustomMainActivity.class);
        // NEW_TASK is required to start an activity from a service context. SINGLE_TOP and
        // CLEAR_TOP make an existing instance receive the intent through onNewIntent instead of
        // creating a second one.
        service.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                         Intent.FLAG_ACTIVITY_NEW_TASK |
                         Intent.FLAG_ACTIVITY_SINGLE_TOP |
                         Intent.FLAG_ACTIVITY_CLEAR_TOP);
        service.putExtra("TYPE", "push");
        service.putExtra("VALUE",  value);
        service.putExtra("conferenceId", conferenceId);
        service.putExtra("callerId", uuid);

        context.startActivity(service);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "==== Firebase Message Received ====");
        // Only data payloads are handled. Messages without a "body" entry fall through with
        // nothing but the first log line.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().get("body")!=null)
            {
                final Context context = getApplicationContext();
                // AppUtility must be initialized before the visibility checks and the ini lookup
                // further down use it.
                AppUtility.initialize(context);

                // The ini value wins; when the key is absent the previous BaseUrl is kept.
                BaseUrl = IniUtils.getValue(context, "network", "base_url", BaseUrl);

                mCallController = CallController.getInstance(context, RestApiManager.getInstance(context, BaseUrl));

                String mCallType = remoteMessage.getData().get("body");
                // mCallType cannot be null here because the "body" entry was checked above.
                if(mCallType.equals("groupcall")) {

                    String mConferenceId = remoteMessage.getData().get("conference-id");
                    String mCallerId = remoteMessage.getData().get("caller-uuid");

                    Log.d(TAG, "conferenceId " + mConferenceId + " callerId " + mCallerId);
                    // The check is asynchronous. The activity is woken and the live fields are set
                    // only when the conference is confirmed; a failure is only logged.
                    mCallController.videoConferenceIsValid(new CallStateCheckerInterface() {
                        @Override
                        public void onSuccess() {
                            // The live conference is what the activity's getLiveGroupId/getLiveCallerId report.
                            liveGroupId = mConferenceId;
                            liveCallerId = mCallerId;
                            WakeUpNavatel(context, "groupcall", mConferenceId, mCallerId);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            Log.e(TAG, "Failed to get video conference state due to:  " + error.toString() );
                        }
                    },mConferenceId);
                }

                else if (mCallType.equals("voipcall")) {

                    String callerId = remoteMessage.getData().get("from_uuid");
                    String phoneNumber = remoteMessage.getData().get("PhoneNumber");
                    String callId = remoteMessage.getData().get("callid");
                    String nickname = remoteMessage.getData().get("nickname");
                    String callerAvatar = "";

                    // The local profile lookup is skipped when the caller id is blank or when
                    // CustomMainActivity.sQtStarted is already true. In those cases the push's own
                    // nickname is used.
                    if (callerId != null && !callerId.trim().isEmpty()
                            && !CustomMainActivity.sQtStarted) {
                        String userIdForProfile = callerId;
                        DatabaseController databaseController = new DatabaseController(context);
                        try {
                            UserRepository userRepository = new UserRepository(databaseController);
                            // A caller id that is not a UUID is treated as a phone number and
                            // mapped to a user id. That lookup may return null, which skips the
                            // profile step.
                            if (!CallUtility.isUuid(callerId)) {
                                userIdForProfile = userRepository.getUserIdByPhoneNumber(callerId);
                            }
                            if (userIdForProfile != null && !userIdForProfile.trim().isEmpty()) {
                                User localUser = userRepository.findResolvedProfile(userIdForProfile);
                                if (localUser != null && !localUser.isEmpty()) {
                                    nickname = localUser.getName();
                                    // The avatar becomes an absolute path under the app's files
                                    // directory; without a local profile it stays an empty string.
                                    callerAvatar = context.getFilesDir()
                                            + "/user_profiles/"
                                            + localUser.getAvatar();
                                }
                            }
                        } finally {
                            // Closed in finally, so the database is released even when a lookup
                            // throws.
                            databaseController.close();
                        }
                    }

                    // Name precedence is the local profile name, then the pushed nickname, then
                    // the pushed phone number, then "User". For example, with no profile, no
                    // nickname and PhoneNumber present, the phone number is shown.
                    if (nickname == null || nickname.trim().isEmpty()) {
                        if (phoneNumber != null && !phoneNumber.trim().isEmpty()) {
                            nickname = phoneNumber;
                        } else {
                            nickname = "User";
                        }
                    }

                    String callType = remoteMessage.getData().get("call_type");

                    // The raw value is kept for the "c2dial" test below, and only the display form
                    // is passed to the service.
                    String call_type = CallUtility.convertPureCallTypeToDisplayOne(callType);
                    Log.d(TAG, "voipcall push " + callId);
                    // "c2dial" pushes skip the server validity check and are accepted only with a
                    // "ts" no more than 45 s old. A missing "ts" is rejected as well.
                    if ("c2dial".equals(callType)) {
                        String ts = remoteMessage.getData().get("ts");
                        if (ts == null || !isPushWithinLimitSeconds(ts)) {
                            Log.d(TAG, "Ignoring expired/invalid push. ts=" + ts);
                            return;
                        }

                        startIncomingCallService(context, callId, nickname, call_type, callerAvatar);
                    } else {
                        // Copies are needed because nickname and callerAvatar are reassigned
                        // above, so the anonymous class cannot capture them directly.
                        final String finalNickname = nickname;
                        final String finalCallerAvatar = callerAvatar;
                        mCallController.incomingCallIsValid(new CallStateCheckerInterface() {
                            @Override
                            public void onSuccess() {
                                startIncomingCallService(context,callId,finalNickname,call_type,finalCallerAvatar);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                Log.e(TAG, "Failed to get call state due to:  " + error.toString() );
                            }
                        },callId);
                    }
                }

                else {
                    // Any other body value only logs.
                    Log.d(TAG, "message push");
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The new token is neither stored nor sent here; getToken reads the current one when
        // asked.
        super.onNewToken(token);
    }
}

package org.elletor.security;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.safetynet.SafetyNet;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Asks Google Play's SafetyNet attestation about the device and reports the verdict to CheckRoot
 * as onCallBackSafetyNet(attested, answered, mPO): answered is true once the check has come to a
 * verdict, attested only when the service vouched for this request's nonce with both
 * ctsProfileMatch and basicIntegrity.
 */
public class SafetyNetApp {

    public static final String TAG = "SgasRootChecker";
    private static final String API_KEY = "";

    private static boolean mLogFlag = false;
    private static CheckRoot mCheckRoot;

    public void setLogFlag(boolean mLogFlag) {
        SafetyNetApp.mLogFlag = mLogFlag;
    }

    public void setCheckRoot(CheckRoot checkRoot) {
        mCheckRoot = checkRoot;
    }

    public void writeLog(String txt) {
        if (mLogFlag) {
            Log.d(TAG, txt);
        }
    }

    public void checkAttestationGooglePlay(Context context, final long mPO) {
        final byte[] nonce = new byte[32];
        new SecureRandom().nextBytes(nonce);
        SafetyNet.getClient(context).attest(nonce, API_KEY)
                .addOnSuccessListener(response -> report(isAttested(response.getJwsResult(), nonce), mPO))
                .addOnFailureListener(e -> {
                    writeLog("SafetyNet attestation failed: " + e.getMessage());
                    report(false, mPO);
                });
    }

    private void report(boolean attested, long mPO) {
        writeLog("SafetyNet attested: " + attested);
        if (mCheckRoot != null)
            mCheckRoot.onCallBackSafetyNet(attested, true, mPO);
    }

    // The JWS payload (second part) must carry this request's nonce and both verdicts.
    private boolean isAttested(String jws, byte[] nonce) {
        try {
            String[] parts = jws.split("\\.");
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE)));
            return Arrays.equals(nonce, Base64.decode(payload.getString("nonce"), Base64.DEFAULT))
                    && payload.optBoolean("ctsProfileMatch") && payload.optBoolean("basicIntegrity");
        } catch (Exception e) {
            writeLog("SafetyNet response not readable");
            return false;
        }
    }
}

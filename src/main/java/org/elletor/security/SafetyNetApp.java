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
 * as onCallBackSafetyNet(ctsProfileMatch, basicIntegrity, mPO), each true only when the service
 * vouched for it with this request's nonce; a refused request reports both false.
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
                .addOnSuccessListener(response -> reportVerdict(response.getJwsResult(), nonce, mPO))
                .addOnFailureListener(e -> {
                    writeLog("SafetyNet attestation failed: " + e.getMessage());
                    report(false, false, mPO);
                });
    }

    private void report(boolean ctsProfileMatch, boolean basicIntegrity, long mPO) {
        writeLog("SafetyNet ctsProfileMatch: " + ctsProfileMatch + " basicIntegrity: " + basicIntegrity);
        if (mCheckRoot != null)
            mCheckRoot.onCallBackSafetyNet(ctsProfileMatch, basicIntegrity, mPO);
    }

    // The JWS payload (second part) must carry this request's nonce; its verdicts count only then.
    private void reportVerdict(String jws, byte[] nonce, long mPO) {
        try {
            String[] parts = jws.split("\\.");
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE)));
            if (Arrays.equals(nonce, Base64.decode(payload.getString("nonce"), Base64.DEFAULT))) {
                report(payload.optBoolean("ctsProfileMatch"), payload.optBoolean("basicIntegrity"), mPO);
                return;
            }
        } catch (Exception e) {
            writeLog("SafetyNet response not readable");
        }
        report(false, false, mPO);
    }
}

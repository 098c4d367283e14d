/*
 * Receives SMS Retriever broadcasts and passes the result to a listener. A SUCCESS status passes
 * the consent Intent from the extras to onSuccess, and a TIMEOUT calls onFailure. Any other status
 * code, or any other action, is ignored. mSmsBroadcastReceiverListener has to be assigned before a
 * broadcast arrives.
 */
package org.qtproject.example.navamessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public interface SmsBroadcastReceiverListener {
        void onSuccess(Intent intent);
        void onFailure();
    }

    public SmsBroadcastReceiverListener mSmsBroadcastReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (smsRetrieverStatus.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // The consent Intent, not the message text, is passed on. The listener is left to
                // start it for the user's consent.
                Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                mSmsBroadcastReceiverListener.onSuccess(messageIntent);
                break;
            case CommonStatusCodes.TIMEOUT:
                mSmsBroadcastReceiverListener.onFailure();
                break;
            }
        }
    }
}

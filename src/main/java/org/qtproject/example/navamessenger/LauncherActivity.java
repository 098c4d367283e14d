package org.qtproject.example.navamessenger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Entry for other apps: text shared to the app (SEND) and numbers to dial (DIAL or VIEW with a
 * tel: uri). A running main activity gets them at once through msgToSendFromOtherApp and
 * dialFromOtherApp; otherwise they wait here until native code asks through
 * getMsgToSendFromOtherApp and getNumberToDialFromOtherApp. Either way the main activity is
 * brought up and this one finishes.
 */
public class LauncherActivity extends Activity {

    private static String sMsgToSend = "";
    private static String sNumberToDial = "";

    /** The waiting text, once: later calls give "" until another one arrives. */
    public static synchronized String getMsgToSendFromOtherApp() {
        String msg = sMsgToSend;
        sMsgToSend = "";
        return msg;
    }

    /** The waiting number, once, like getMsgToSendFromOtherApp. */
    public static synchronized String getNumberToDialFromOtherApp() {
        String number = sNumberToDial;
        sNumberToDial = "";
        return number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        boolean running = CustomMainActivity.mInstance != null && CustomMainActivity.mLoadFinished;
        if (Intent.ACTION_SEND.equals(action)) {
            CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                if (running) {
                    CustomMainActivity.msgToSendFromOtherApp(text.toString());
                } else {
                    synchronized (LauncherActivity.class) {
                        sMsgToSend = text.toString();
                    }
                }
            }
        } else if (Intent.ACTION_DIAL.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null && "tel".equals(data.getScheme())) {
                String number = data.getSchemeSpecificPart();
                if (running) {
                    CustomMainActivity.dialFromOtherApp(number);
                } else {
                    synchronized (LauncherActivity.class) {
                        sNumberToDial = number;
                    }
                }
            }
        }
        Intent main = new Intent(this, CustomMainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(main);
        finish();
    }
}

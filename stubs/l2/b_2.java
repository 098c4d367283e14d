/*
 * Stand-in of an emulator detector library (not served by the registry; the activity's
 * checkEmulator names it l2.b_2). A small working replacement: it checks what the call site
 * configures - the Build values an emulator reports, the telephony values of an emulator when
 * telephony checking is on (field a), and the installed packages listed in c. Field b turns on
 * its debug log. l2.a_2 runs it on a background thread and reports to the listener a_2.
 */
package l2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {

    /** Result listener of a detection. */
    public interface a_2 {
        void onResult(boolean result);
    }

    /** The shared detector. */
    public static b_2 o;

    /** Check the telephony values too. */
    public boolean a;
    /** Log each finding. */
    public boolean b;
    /** Packages whose presence tells of an emulator. */
    public final List<String> c = new ArrayList<>();

    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** True when this runs on an emulator. */
    boolean detect() {
        return checkBuild() || (a && checkTelephony()) || checkPackages();
    }

    private boolean checkBuild() {
        boolean found = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.equals("vbox86p")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.HARDWARE.equals("vbox86");
        log("Build check: " + found);
        return found;
    }

    private boolean checkTelephony() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        boolean found = "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                String number = tm.getLine1Number();
                // The emulator's own numbers: 1555521 followed by its console port 5554..5584.
                found |= number != null && number.matches("1?555521555[4-9]|1?55552155[6-8][0-9]");
            } catch (SecurityException e) {
                log("line number not readable: " + e);
            }
        }
        log("Telephony check: " + found);
        return found;
    }

    private boolean checkPackages() {
        PackageManager pm = context.getPackageManager();
        for (String name : c) {
            if (pm.getLaunchIntentForPackage(name) != null) {
                log("package found: " + name);
                return true;
            }
        }
        return false;
    }

    private void log(String message) {
        if (b) {
            Log.d("EmulatorDetector", message);
        }
    }
}

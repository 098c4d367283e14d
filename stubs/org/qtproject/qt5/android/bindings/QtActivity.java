/*
 * Stand-in of Qt's Android runtime activity (org.qtproject.qt5.android.bindings.QtActivity, part of
 * the Qt for Android runtime, published nowhere). A plain Activity: like Qt's loader, it loads the
 * native library of the Qt program (here the native stand-in, stubs/native/navatel.c) before the
 * activity is created, so the activity's native methods reach it.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {

    static {
        System.loadLibrary("Navatel_arm64-v8a");
    }
}

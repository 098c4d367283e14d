/*
 * Stand-in of Qt's Android runtime activity (org.qtproject.qt5.android.bindings.QtActivity, part of
 * the Qt for Android runtime, published nowhere). A plain Activity: like Qt's loader, it loads the
 * native library of the Qt program (here the native stand-in, stubs/native/navatel.c) before the
 * activity is created, so the activity's native methods reach it, and on create it puts a layout
 * into the content view where Qt puts the one that holds its surface.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class QtActivity extends Activity {

    static {
        System.loadLibrary("Navatel_arm64-v8a");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}

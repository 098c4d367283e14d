/*
 * Hands a stored context and APK URL to UtilsLibrary.goToUpdate when download is called.
 * Separately keeps a static weak reference to the main activity, which updateCustomActivity must
 * set before getCustomActivity is called.
 */
package org.qtproject.example.navamessenger;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.net.URL;

import org.elletor.app_updater.UtilsLibrary;

public class GooglePlayStoreUpdateDownloader {
    public Context context;
    public URL apk;
    private static WeakReference<CustomMainActivity> activityRef;

    public static CustomMainActivity getCustomActivity(){
        // Returns null once the activity has been garbage collected.
        return activityRef.get();
    }

    public static void updateCustomActivity(CustomMainActivity myActivity){
        activityRef = new WeakReference<CustomMainActivity>(myActivity);
    }

    public GooglePlayStoreUpdateDownloader(Context context, URL apk) {
        this.context = context;
        this.apk = apk;
    }

    public void download(){
        UtilsLibrary.goToUpdate(context, apk);
    }
}

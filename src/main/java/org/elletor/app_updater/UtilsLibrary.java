package org.elletor.app_updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URL;

import org.elletor.net.NetworkMonitor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Update helpers for UtilsAsync and GooglePlayStoreUpdateDownloader: reads the latest release
 * from an update URL, tells versions apart from other strings and opens the update page.
 */
public class UtilsLibrary {

    /**
     * The URL answers with the release as JSON: version, versionCode, releaseNotes and apk (the
     * download URL). A failed request throws.
     */
    public static UpdateInfo getLatestAppVersion(Context context, String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null)
                throw new IOException("Latest version request failed. HTTP code: " + response.code());
            return new Gson().fromJson(response.body().string(), UpdateInfo.class);
        }
    }

    /** Dotted numbers such as 2.10.3; "Varies with device" and the like are not versions. */
    public static boolean isStringAVersion(String version) {
        return version != null && version.matches("\\d+(\\.\\d+)*");
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkMonitor.isNetworkConnected(context);
    }

    /** Opens the update page (the store listing or the download URL) in the app that handles it. */
    public static void goToUpdate(Context context, URL url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

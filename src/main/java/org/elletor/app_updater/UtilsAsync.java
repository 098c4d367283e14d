/*
 * Checks for an app update off the main thread with an AsyncTask. onPreExecute first needs a live
 * context, a listener and a network connection, and cancels otherwise. doInBackground then fetches
 * the release through UtilsLibrary.getLatestAppVersion. onPostExecute passes it to the listener
 * only if its version looks like a version string. A cancelled task gets onCancelled instead of
 * onPostExecute, so the listener hears nothing from the result step.
 */
package org.elletor.app_updater;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

public class UtilsAsync {

    public static final String TAG = "UtilsAsync";

    public static class LatestAppVersion extends AsyncTask<Void, Void, UpdateInfo> {
        /**
         * The context is held weakly so a pending task does not keep an activity alive; each step
         * must handle it being gone.
         */
        private WeakReference<Context> contextRef;
        private IAppUpdater.LibraryListener listener;
        private String url;

        public LatestAppVersion(Context context, String updateUrl, IAppUpdater.LibraryListener onListener) {
            contextRef = new WeakReference<>(context);
            listener = onListener;
            url = updateUrl;
            Log.i(TAG, "Inside LatestAppVersion ctor");
        }

        @Override
        public UpdateInfo doInBackground(Void... voids) {
            try {
                Context context = contextRef.get();

                if (context != null) {
                    Log.i(TAG, "Inside doInBackground ...");
                    UpdateInfo remoteVersion = UtilsLibrary.getLatestAppVersion(context, url);
                    return remoteVersion;
                } else {
                    // The context was collected, so there is nowhere to read settings from;
                    // cancelling stops the result from being reported.
                    cancel(true);
                    return null;
                }
            } catch (Exception e) {
                // Any failure during the fetch is swallowed and the task is cancelled, so the
                // listener gets no callback for it.
                cancel(true);
                return null;
            }
        }

        @Override
        public void onPostExecute(UpdateInfo update) {
            super.onPostExecute(update);

            if (listener != null) {
                // A version that isn't a plain version string is reported as varying by device.
                if (UtilsLibrary.isStringAVersion(update.getLatestVersion()))
                    listener.onSuccess(update);
                else
                    listener.onFailed(AppUpdaterGeneralTypes.AppUpdaterError.UPDATE_VARIES_BY_DEVICE);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "Inside onPreExecute");
            Context context = contextRef.get();

            // With no context or no listener there is nothing to check or notify, so the fetch is
            // stopped before it starts.
            if (context == null || listener == null) {
                cancel(true);
                return;
            }

            if (!UtilsLibrary.isNetworkAvailable(context)) {
                // The listener is told first; the cancel after it keeps onPostExecute from
                // reporting again.
                listener.onFailed(AppUpdaterGeneralTypes.AppUpdaterError.NETWORK_NOT_AVAILABLE);
                cancel(true);
            }
        }
    }
}

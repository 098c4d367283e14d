package org.elletor.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Process-wide handler for uncaught exceptions: logs the exception with the activity that set
 * it, then hands it on to the handler that was in place before, which ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity mActivity;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public ExceptionHandler(Activity activity) {
        mActivity = activity;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ExceptionHandler", "Uncaught exception in " + thread.getName() + " of "
                + mActivity.getClass().getSimpleName(), throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}

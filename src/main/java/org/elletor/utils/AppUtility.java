package org.elletor.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;

import org.qtproject.example.navamessenger.CustomMainActivity;

/**
 * Utility class for checking application state.
 * Uses ActivityManager.getRunningTasks().
 */
public class AppUtility {
    private static final String TAG = "AppUtility";
    private static final String APP_PACKAGE_NAME = "org.qtproject.example.navamessenger";
    private static final String APP_MAIN_ACTIVITY_CLASS_NAME = "org.qtproject.example.navamessenger.CustomMainActivity";

    /**
     * Holds the application context rather than the caller's, so no activity is kept alive through
     * this static field.
     */
    private static Context sContext;

    /**
     * Initialize the utility with application context.
     */
    public static void initialize(Context context) {
        // A null argument is ignored and any earlier context stays in place.
        if (context != null) {
            sContext = context.getApplicationContext();
            Log.d(TAG, "AppUtility initialized");
        }
    }

    /**
     * Check if the application is currently running using ActivityManager.getRunningTasks().
     * Uses package name for identification.
     * 
     * @return true if the app has running tasks
     */
    public static boolean isAppRunning() {
        return isAppRunningWithPackageName(APP_PACKAGE_NAME);
    }
    
    /**
     * Check if the application with specific package name is running using ActivityManager.getRunningTasks().
     * 
     * @param targetPackageName The package name to check
     * @return true if the app has running tasks
     */
    public static boolean isAppRunningWithPackageName(String targetPackageName) {
        // Every check returns false until initialize has been called with a non-null context.
        // targetPackageName must not be null once a task passes the null checks, since equals is
        // called on it.
        if (sContext == null) {
            Log.w(TAG, "isAppRunning(): context is null");
            return false;
        }
        
        ActivityManager activityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Log.w(TAG, "isAppRunning(): ActivityManager is null");
            return false;
        }
        
        // Get running tasks - use large number to get all tasks
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        // getRunningTasks is deprecated, and on current Android releases it reports only the
        // caller's own tasks, so in practice this sees this app's tasks.
        if (taskInfos == null) {
            Log.w(TAG, "isAppRunning(): running tasks is null");
            return false;
        }
        
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if (taskInfo == null) continue;
            
            ComponentName baseActivity = taskInfo.baseActivity;
            ComponentName topActivity = taskInfo.topActivity;
            
            // Tasks lacking either a base or a top activity are skipped rather than matched.
            if (baseActivity == null || topActivity == null) continue;
            
            String basePackageName = baseActivity.getPackageName();
            String topPackageName = topActivity.getPackageName();
            
            Log.d(TAG, "Task id=" + taskInfo.id + 
                      ", base=" + basePackageName + "/" + baseActivity.getClassName() +
                      ", top=" + topPackageName + "/" + topActivity.getClassName());
            
            // Check if this specific app's task is running (check both base and top package names)
            if (targetPackageName.equals(basePackageName) || targetPackageName.equals(topPackageName)) {
                Log.d(TAG, "isAppRunning(): TRUE, task belongs to application");
                return true;
            }
        }
        
        return false;
    }

    /**
     * Check if the application is currently in foreground.
     * Uses both ActivityManager info and AppIsInRealBackground flag.
     * 
     * @return true if the app is in foreground, false otherwise
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppInForeground() {
        // True only when some task's top activity is exactly the main activity class of this
        // package and AppIsInRealBackground is false. Another activity of this app on top gives
        // false.
        if (sContext == null) {
            Log.w(TAG, "isAppInForeground(): context is null");
            return false;
        }
        
        ActivityManager activityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Log.w(TAG, "isAppInForeground(): ActivityManager is null");
            return false;
        }
        
        // Get running tasks
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (taskInfos == null) {
            Log.w(TAG, "isAppInForeground(): running tasks is null");
            return false;
        }
        
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if (taskInfo == null) continue;
            
            ComponentName baseActivity = taskInfo.baseActivity;
            ComponentName topActivity = taskInfo.topActivity;
            
            if (baseActivity == null || topActivity == null) continue;
            
            String basePackageName = baseActivity.getPackageName();
            String topPackageName = topActivity.getPackageName();
            String topClassName = topActivity.getClassName();
            
            Log.d(TAG, "Task id=" + taskInfo.id + 
                      ", base=" + basePackageName + "/" + baseActivity.getClassName() +
                      ", top=" + topPackageName + "/" + topClassName);
            
            // Check if the top activity is our main activity from our package
            // AND AppIsInRealBackground is false (user is actively seeing the app)
            if (APP_PACKAGE_NAME.equals(topPackageName) && 
                APP_MAIN_ACTIVITY_CLASS_NAME.equals(topClassName)) {
                // The first task whose top is the main activity decides the result, and later
                // tasks are not examined.
                final boolean isOnTop = !CustomMainActivity.AppIsInRealBackground;
                Log.d(TAG, "isAppInForeground(): TRUE, top activity = " + topClassName);
                return isOnTop;
            }
        }
        
        return false;
    }

    // isAppInBackground() means user has NOT seen the app
    // (not in foreground, does not mean close the app)
    public static boolean isAppInBackground() {
        // Reads only the flag, so it works without initialize and ignores the task list.
        final boolean isTrue = CustomMainActivity.AppIsInRealBackground;
        Log.d(TAG, "isAppInBackground(): " + isTrue);
        return isTrue;
    }
}

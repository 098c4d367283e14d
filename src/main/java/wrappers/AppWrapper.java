/*
 * Wraps a Context so callers can ask the package manager whether the app is running as an instant
 * app.
 */
package wrappers;

import android.content.Context;

/** The app as the package manager describes it. */
public final class AppWrapper {
    private final Context context;

    private AppWrapper(Context context) {
        this.context = context;
    }

    public static AppWrapper of(Context context) {
        return new AppWrapper(context);
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}

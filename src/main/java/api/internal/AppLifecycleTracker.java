/*
 * A single shared instance tracks whether the app is in the foreground or the background, using
 * activity lifecycle and trim-memory callbacks. register attaches it to an Application once. Each
 * change of state flips inBackground with compareAndSet, so listeners hear about each transition
 * once. They are called while the INSTANCE lock is held, and true means the app moved to the
 * background.
 */
package api.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppLifecycleTracker
        implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();

    public final AtomicBoolean inBackground = new AtomicBoolean();
    public final AtomicBoolean hasActivity = new AtomicBoolean();
    /**
     * Shared listener list, read under the INSTANCE lock; entries are cast to ForegroundListener
     * when dispatched.
     */
    public final ArrayList listeners = new ArrayList();
    public boolean registered = false;

    public interface ForegroundListener {
        void onStateChanged(boolean state);
    }

    /**
     * The registered flag is checked and set under the INSTANCE lock, so after the first call any
     * later call, even with another Application, registers nothing.
     */
    public static void register(Application app) {
        synchronized (INSTANCE) {
            boolean wasRegistered = INSTANCE.registered;
            if (!wasRegistered) {
                app.registerActivityLifecycleCallbacks(INSTANCE);
                app.registerComponentCallbacks(INSTANCE);
                INSTANCE.registered = true;
            }
        }
    }

    /**
     * Listeners run while the INSTANCE lock is held, so a listener that blocks also blocks
     * register and other dispatches.
     */
    public final void dispatchForeground(boolean background) {
        synchronized (INSTANCE) {
            ArrayList listeners = this.listeners;
            for (ForegroundListener listener : (ArrayList<ForegroundListener>)listeners) {
                listener.onStateChanged(background);
            }
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first activity event after the app went to the background wins the
        // true-to-false swap and notifies listeners. Later events find the flag already false.
        boolean wasBackground = this.inBackground.compareAndSet(true, false);
        this.hasActivity.set(true);
        if (wasBackground) {
            this.dispatchForeground(false);
        }
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        boolean wasBackground = this.inBackground.compareAndSet(true, false);
        this.hasActivity.set(true);
        if (wasBackground) {
            this.dispatchForeground(false);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN counts as going to the background, and the false-to-true swap
        // stops repeated trim calls from notifying twice.
        if (level == TRIM_MEMORY_UI_HIDDEN && this.inBackground.compareAndSet(false, true)) {
            hasActivity.set(true);
            dispatchForeground(true);
        }
    }
}

/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.ArrayList;
import java.util.List;

/** Base of the analytics components: the context l and a log that keeps its messages. */
public class AnalyticsBase {
    public final y l;
    public final List<String> messages = new ArrayList<>();
    private HitLogger hitLogger;

    public AnalyticsBase(y l) {
        this.l = l;
    }

    public void X() {
    }

    public HitLogger W() {
        if (hitLogger == null) {
            hitLogger = new HitLogger();
        }
        return hitLogger;
    }

    public void l(String message) {
        messages.add(message);
    }

    public void A(String message, Object arg) {
        messages.add(message + ": " + arg);
    }

    public void C(String message, Object arg) {
        messages.add(message + ": " + arg);
    }

    public void p(String message, Object arg1, Object arg2) {
        messages.add(message + ": " + arg1 + ", " + arg2);
    }

    public void B(String message) {
        messages.add(message);
    }

    public void v(String message) {
        messages.add(message);
    }

    public void r(String message) {
        messages.add(message);
    }

    public void s(String message, Object arg) {
        messages.add(message + ": " + arg);
    }
}

/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The upload service of measurement. */
public final class aa extends MeasurementComponent {
    public final o_2 d = new o_2();
    public final m5_2 j;
    public boolean started;

    public aa(k6_2 c) {
        super(c);
        this.j = c.p();
    }

    public java.util.List<Runnable> q;
    public final java.util.Map<String, x9> apps = new java.util.HashMap<>();

    /** Starts a batch of work. */
    public void V() {
    }

    /** Ends the batch. */
    public void X() {
    }

    public x9 I(String appId) {
        return apps.get(appId);
    }

    public void i(d property, x9 app) {
    }

    public void F(d property, x9 app) {
    }

    public static void zza(aa service, ga settings) {
    }

    public static void e(o_2 store) {
        if (store == null) {
            throw new IllegalStateException("Upload Component not created");
        }
    }

    public void C() {
        started = true;
    }
}

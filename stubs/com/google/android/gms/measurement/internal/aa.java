/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;

/** The upload service of measurement. */
public final class aa extends MeasurementComponent {
    public final o_2 d = new o_2();
    public final m5_2 j;
    public ga settings;
    public boolean started;

    public aa(k6_2 c) {
        super(c);
        this.j = c.p();
    }

    public List<Runnable> q;
    public int batches;
    public final java.util.Map<String, x9> apps = new java.util.HashMap<>();
    public final List<d> stored = new ArrayList<>();

    /** Starts a batch of work. */
    public void V() {
        batches++;
    }

    /** Ends the batch. */
    public void X() {
        batches--;
    }

    public x9 I(String appId) {
        return apps.get(appId);
    }

    /** Stores a conditional property that is not yet triggered. */
    public void i(d property, x9 app) {
        stored.add(property);
    }

    /** Sets a triggered conditional property. */
    public void F(d property, x9 app) {
        stored.add(property);
    }

    public static void zza(aa service, ga settings) {
        service.settings = settings;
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

/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.util.Log;

/** The measurement log: error, i/k warning, m/n info, debug and verbose levels. */
public final class MeasurementLog {
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel i = new LogChannel(Log.WARN);
    public final LogChannel k = new LogChannel(Log.WARN);
    public final LogChannel m = new LogChannel(Log.INFO);
    public final LogChannel n = new LogChannel(Log.INFO);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);
}

/*
 * Debugger and emulator probes for CheckRoot. hasAdbInEmulator scans /proc/net/tcp for a listening
 * socket on the adb port, and hasTracerPid reads the TracerPid line of /proc/self/status.
 * isBeingDebugged and checkDeveloperOptionMode ask the platform. The logging flag and the
 * CheckRoot target are static, so setting them through any instance affects all; mPO is only
 * passed on to the callbacks.
 */
package org.elletor.security;

import android.content.Context;
import android.os.Debug;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Debugger probes of CheckRoot; a hit is also reported back through CheckRoot's callbacks.
 */
public class FindDebugger {

    public static final String TAG = "SgasRootChecker";

    // adb's TCP port 5555 as /proc/net/tcp prints it, and the LISTEN state
    private static final String ADB_PORT = ":15B3";
    private static final String TCP_LISTEN = "0A";

    private static boolean mLogFlag = false;
    private static CheckRoot mCheckRoot;

    public void setLogFlag(boolean mLogFlag) {
        FindDebugger.mLogFlag = mLogFlag;
    }

    public void setCheckRoot(CheckRoot checkRoot) {
        mCheckRoot = checkRoot;
    }

    public void writeLog(String txt) {
        if (mLogFlag) {
            Log.d(TAG, txt);
        }
    }

    /**
     * True when something listens on adb's TCP port (adb in an emulator); then CheckRoot is told.
     */
    public boolean hasAdbInEmulator(long mPO) {
        boolean found = false;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/tcp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Columns are slot, local address:port in hex, remote address, then state; for
                // example "0: 00000000:15B3 00000000:0000 0A" matches, while the header line fails
                // the port test.
                String[] fields = line.trim().split("\\s+");
                if (fields.length > 3 && fields[1].endsWith(ADB_PORT) && TCP_LISTEN.equals(fields[3])) {
                    found = true;
                }
            }
        } catch (Exception e) {
            // An unreadable file counts as no adb found rather than failing the probe.
            writeLog("/proc/net/tcp not readable");
        }
        if (found) {
            writeLog("adb listens on TCP port 5555");
            if (mCheckRoot != null)
                mCheckRoot.onCallBackHasInAdbEmulator(mPO);
        }
        return found;
    }

    /**
     * True when /proc/self/status names a tracer (TracerPid not 0); then CheckRoot is told.
     */
    public boolean hasTracerPid(long mPO) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    // Zero means no tracer; a non-numeric value throws NumberFormatException out
                    // of this method.
                    boolean traced = Integer.parseInt(line.substring("TracerPid:".length()).trim()) != 0;
                    if (traced) {
                        writeLog("TracerPid: " + line);
                        if (mCheckRoot != null)
                            mCheckRoot.onCallBackTracerPid(mPO);
                    }
                    // Only the first TracerPid line decides the result.
                    return traced;
                }
            }
        }
        return false;
    }

    public boolean isBeingDebugged() {
        // waitingForDebugger is true while the app is held at startup for a debugger to attach.
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public boolean checkDeveloperOptionMode(Context context) {
        // The default 0 makes a missing setting count as off.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}

/*
 * Gathers device-integrity checks behind one helper. A caller gets an instance from getHelper,
 * optionally calls setLogFlag, then calls the J_ methods, each of which returns false or an error
 * message instead of throwing. The context and the four checker objects live in static fields, so
 * every instance shares them and the newest getHelper call replaces them. Before most checks,
 * checkInitializeApplicationContext runs a one-time setup of the emulator and root checkers with
 * the stored context. Several checks pass a long mPO to native methods, and the OnCallBack methods
 * forward callbacks back to native entry points, while Java polling threads run until stopThreads
 * clears the shared continue flag.
 */
package org.elletor.security;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Implements OnCallBack so that FindDebugger and SafetyNetApp, once given this instance through
 * setLogFlag, can call the onCallBack methods below, which pass the event on to native code.
 */
public class CheckRoot implements OnCallBack {

    private static final String TAG = "SgasRootChecker";
    /**
     * Static, so it is set by the most recent constructor call and read by every instance and by
     * the polling threads started below.
     */
    private static Context mContext;

    /**
     * Set to true by each construction and cleared by checkInitializeApplicationContext, so that
     * setup runs once per getHelper call.
     */
    private static boolean mSetContextState = false;
    private static boolean mLogFlag = false;
    /**
     * Volatile because polling threads read it while stopThreads writes it from another thread;
     * nothing in this class sets it back to true, so after stopThreads any polling thread started
     * later exits after its first sleep.
     */
    private static volatile boolean mContinue = true;
    /**
     * Latest values given to J_checkHasTracerPidDebuggerInJava; polling threads read these statics
     * on every pass, so a later call changes the value and the sleep interval in seconds for
     * threads already running.
     */
    private static long mPO = 0;
    private static int mLoopTracerPidDebuggerInJava = 5;

    /**
     * Shared by all instances and replaced on each construction; the J_ methods delegate their
     * actual checks to these four objects.
     */
    private static RootUtil mRootUtil;
    private static ExistenceEmulator mExEmu;
    private static SafetyNetApp mSafetyNetApp;
    private static FindDebugger mFindDebugger;

    /**
     * Private so instances come only from getHelper, which rejects a null context before reaching
     * here.
     */
    private CheckRoot (Context context) {
        mContext = context;
        mSetContextState = true;
        mRootUtil = new RootUtil();
        mExEmu = new ExistenceEmulator();
        mSafetyNetApp = new SafetyNetApp();
        mFindDebugger = new FindDebugger();
    }

    // Stop Threads
    public static void stopThreads () {
        // Clearing the flag first lets the Java polling threads leave their loop when they next
        // wake, and then the native side is told to stop its own threads.
        mContinue = false;
        stopThreadsInNative ();
    }

    private static native void  stopThreadsInNative ();

    // Create Helper For Context
    public static CheckRoot getHelper (Context context) {

        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        return new CheckRoot(context);
    }

    public void setLogFlag (boolean mLogFlag) {
        // Besides passing the flag to every checker, this is the only place in this class that
        // registers this instance with FindDebugger and SafetyNetApp, so their callbacks have no
        // target here until it has been called.
        CheckRoot.mLogFlag = mLogFlag;
        mRootUtil.setLogFlag (mLogFlag);
        mExEmu.setLogFlag (mLogFlag);
        mSafetyNetApp.setLogFlag (mLogFlag);
        mFindDebugger.setLogFlag (mLogFlag);
        mFindDebugger.setCheckRoot (this);
        mSafetyNetApp.setCheckRoot (this);
    }

    // Show Log For Debug
    public void writeLog (String msg) {
        // Messages reach logcat under TAG only while the shared log flag is on; with it off, every
        // diagnostic written by this class is silent.
        if (mLogFlag)
            Log.d(TAG, msg);
    }

    public boolean checkrootAndroid (){
        return false;
    }

    // Check Build Seflinux
    public boolean J_CheckSelinux () {
        // ErrorPosition is reassigned once setup has passed, so the catch logs whether setup or
        // the check itself threw; the same two-stage pattern recurs in the boolean checks below.
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check Selinux  Report Crashing";
            return mRootUtil.CheckSelinux();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Check Device Is Rooted
    public boolean J_DeviceIsRooted () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get Root Report Crashing";
            return mRootUtil.isDeviceRooted();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Device Root Native Report Log
    public byte []  J_DeviceRootNative_Log () {

        // Setup and report are guarded separately, and on failure the message bytes themselves are
        // returned, so the caller always gets a readable byte array but cannot tell a report from
        // an error by type alone.
        try {
            checkInitializeApplicationContext();

        } catch (Exception e) {
            writeLog("check Initialize Application Context Crashing");
            // getBytes encodes with the platform default charset; the same holds for every error
            // message returned this way below.
            return new String("check Initialize Application Context Crashing").getBytes();
        }

        try {
            return mRootUtil.getCustomRootReportNative();

        } catch (Exception e) {
            writeLog("get  Root Native Report Crashing");
            return new String("get  Root Native Report Crashing").getBytes();
        }
    }

    // Device Root Java Report Log
    public byte []  J_DeviceRootJava_Log () {

        try {
            checkInitializeApplicationContext();

        } catch (Exception e) {
            writeLog("check Initialize Application Context Crashing");
            return new String("check Initialize Application Context Crashing").getBytes();
        }

        try {
            return mRootUtil.getCustomRootReportJava();

        } catch (Exception e) {
            writeLog("get  Root Java Report Crashing");
            return new String("get  Root Java Report Crashing").getBytes();
        }
    }

    // Device Custom ROM Report Log
    public byte []  J_DeviceCustomROM_Log () {

        try {
            checkInitializeApplicationContext();

        } catch (Exception e) {
            writeLog("check Initialize Application Context Crashing");
            return new String("check Initialize Application Context Crashing").getBytes();
        }

        try {
            return mRootUtil.getCustomRomReport();

        } catch (Exception e) {
            writeLog("get Custom Root Report Crashing");
            return new String("get Custom Root Report Crashing").getBytes();
        }
    }

    // Device Custom ROM Report
    public boolean J_DeviceCustomROM () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get Custom Rom Report Crashing";
            return mRootUtil.isDeviceRomed();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Device Emulator Report
    public boolean J_DeviceEmulator () {

        String ErrorPosition = "check Initialize Application Context Crashing";
        boolean IsEmulatorState = false;

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get Emulator Report Crashing";
            // Both checks must report true; if the build tags check passes but the telephony check
            // fails, the result stays false.
            if (mExEmu.checkBuildTags () && mExEmu.checkTelephony())
                    IsEmulatorState =  true;
            return IsEmulatorState;

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Device Emulator BuildsTags Report LOG
    public byte []  J_DeviceEmulatorBuildTags_Log () {

        try {
            checkInitializeApplicationContext();

        } catch (Exception e) {
            writeLog("check Initialize Application Context Crashing");
            return new String("check Initialize Application Context Crashing").getBytes();
        }

        try {
            return mExEmu.getBuildTagsReport ();

        } catch (Exception e) {
            writeLog("get  Emulator BuildsTags Report Crashing");
            return new String("get  Emulator BuildsTags Report Crashing").getBytes();
        }
    }

    // Device Emulator Telephonary Report LOG
    public byte []  J_DeviceEmulatorTelephonary_Log () {

        try {
            checkInitializeApplicationContext();

        } catch (Exception e) {
            writeLog("check Initialize Application Context Crashing");
            return new String("check Initialize Application Context Crashing").getBytes();
        }

        try {
            return mExEmu.getTelephonyReport ();

        } catch (Exception e) {
            writeLog("get  Emulator Telephonary Report Crashing");
            return new String("get  Emulator Telephonary Report Crashing").getBytes();
        }
    }

    // Emulator Unknown Driver Report
    public boolean J_EmulatorUnknownDriver () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get Emulator Unknown Driver Report Crashing";
            return mExEmu.checkEmulatorUnknownDrivers();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Emulator Unknown Driver Report LOG
    public byte []  J_EmulatorUnknownDriver_Log () {

        try {
            checkInitializeApplicationContext();

        } catch (Exception e) {
            writeLog("check Initialize Application Context Crashing");
            return new String("check Initialize Application Context Crashing").getBytes();
        }

        try {
            // This checker returns a String rather than bytes, so it is converted here with the
            // default charset to match the other report methods.
            return mExEmu.getCheckEmulatorUnknownDrivers_log().getBytes();

        } catch (Exception e) {
            writeLog("get  Emulator Unknown Driver Report Crashing");
            return new String("get  Emulator Unknown Driver Report Crashing").getBytes();
        }
    }

    // check Binary Su Native Report
    public boolean J_checkBinarySuNative () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check Binary Su Native Report Crashing";
            return mRootUtil.checkBinarySuNative();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Tampering Protection
    public boolean J_checkTamperingProtection () {
        // Starts false, so an exception during validation below is reported as no tampering.
        boolean IsTamperignPreventionState = false;

        try {
            checkInitializeApplicationContext();

        } catch (Exception e) {
            writeLog("check Initialize Application Context Crashing");
            return false;
        }

        try {
            TamperingProtection mTamperingProtection = new TamperingProtection (mContext);
            // The app's own package name is the accepted name passed to the validator.
            mTamperingProtection.setAcceptedPackageNames (mContext.getPackageName());
            // Negated so that true means validateAll returned false, that is, a check failed.
            IsTamperignPreventionState = !mTamperingProtection.validateAll();
            return IsTamperignPreventionState;

        } catch (Exception e) {
            return  IsTamperignPreventionState;
        }
    }

    // Is User A Monkey
    public boolean isUserAMonkey () {

        try {
            // ActivityManager.isUserAMonkey reports whether the user interface is currently being
            // driven by a test monkey.
            if (ActivityManager.isUserAMonkey()) {
                writeLog ("User is a UserMonkey");
                return true;
            }
            writeLog("User isn't a UserMonkey");
            return false;

        } catch (Exception e) {
            writeLog("isUserAMonkey crashed.");
            return false;
        }
    }

    // Check Saftey Net
    public boolean J_CheckSafteyNet (long mPO) {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "run SafteyNet Crashing";
            // The boolean result does not depend on the attestation: both this path and the catch
            // return false, so callers must look elsewhere, such as onCallBackSafetyNet, for its
            // outcome.
            mSafetyNetApp.checkAttestationGooglePlay(mContext, mPO);
            return false;

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Find Dangerous Apps
    public boolean J_checkForDangerousApps () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check For Dangerous Application Report Crashing";
            // Unlike most of these checks, the next two pass the stored context into the checker
            // call itself.
            return mRootUtil.detectPotentiallyDangerousApps();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Binary Suspath Magisk Busybox Paths
    public boolean J_checkSuMagiBusybPaths () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check Su Magik Busybox Paths Report Crashing";
            return mRootUtil.checkSuMagiBusybPaths();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check R/W Paths
    public boolean J_checkForRWPaths () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check R/W Paths  Report Crashing";
            return mRootUtil.checkForRWPaths();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Dangerouse Props
    public boolean J_checkForDangerousProps () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check Fo rDangerous Props  Report Crashing";
            return mRootUtil.checkForDangerousProps();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Root Cloak Apps
    public boolean J_detectRootCloakApps () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check Detect Root Cloaking Apps  Report Crashing";
            return mRootUtil.detectRootCloakApps(mContext);

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Running Services Friada
    public boolean J_checkRunningServicesFrida () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "getcheck Running Services Frida Report Crashing";
            return mRootUtil.checkRunningServicesFrida();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Running Procces Friada
    public boolean J_checkRunningProcessesFrida () {

        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "getcheck Running Processes Frida Report Crashing";
            return mRootUtil.checkRunningProcessesFrida();

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Device Has Adb In Emulator
    public boolean J_checkHasAdbInEmulator (long mPO) {

        try {
            // Unlike its neighbours, this check does not run checkInitializeApplicationContext
            // first, and it hands mPO straight to FindDebugger.
            return mFindDebugger.hasAdbInEmulator(mPO);

        } catch (Exception e) {
            writeLog("heck Has Adb In Emulator Crashing");
            return false;
        }
    }

    // Native Interface For check Has Adb In Emulator Callback
    public native void callBackHasInAdbEmulatorToCplusplus (long mPO);
    @Override
    public void onCallBackHasInAdbEmulator (long mPO) {
        writeLog(" Call C++ CallBack TracerPid");
        // The native side receives the same mPO value the callback was given.
        callBackHasInAdbEmulatorToCplusplus (mPO);
    }

    // Native Interface For Saftey Net Callback
    public native void callBackSafetyNetToCplusplus (long mPO);
    @Override
    public void onCallBackSafetyNet (boolean State, boolean basicIntegrity, long mPO) {
        writeLog(" Call C++ CallBack SafetyNet");
        // Native code is notified only when State is false while basicIntegrity is true; for
        // example (false, true) is forwarded, while (true, true) and (false, false) end after the
        // log line.
        if (!State && basicIntegrity)
            callBackSafetyNetToCplusplus (mPO);
    }

    // Native Interface For TracerPid Callback
    public native void callBackTracerPidToCplusplus (long mPO);
    @Override
    public void onCallBackTracerPid (long mPO) {
        writeLog(" Call C++ CallBack TracerPid");
        // Forwards the mPO given by FindDebugger, unchanged, to the native TracerPid callback.
        callBackTracerPidToCplusplus (mPO);
    }

    // check Debugger Connect
    public boolean J_CheckDebuggerConnected () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "Debugger Connected Crashing";
            // Reports whether a debugger is attached at this moment, so one attached after this
            // call is not seen.
            return Debug.isDebuggerConnected();

        } catch (Exception debEx) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Developer Option
    public boolean J_checkDeveloperOptionMode () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "getcheck check Developer Option Crashing";
            return mFindDebugger.checkDeveloperOptionMode (mContext);

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Xposed Package
    public boolean J_checkXposedPkg () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check Xposed Package  Report Crashing";
            return mExEmu.checkXposedPkg(mContext);

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // Check DrozerAgent Package
    public boolean J_checkDrozerAgentPkg () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "get check Xposed Package  Report Crashing";
            return mExEmu.checkDrozerAgentPkg(mContext);

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Is Debuggable Flag
    public boolean J_CheckIsDebuggableFlag () {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "run JDWP Flag Crashing";
            // Masks the debuggable bit out of the flags; for example flags of 0x2 | 0x4 AND
            // FLAG_DEBUGGABLE (0x2) gives 0x2, which is non-zero, so the result is true.
            return (mContext.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Detect Thread Cpu Time Nanos
    public boolean J_detectThreadCpuTimeNanos () {
        String ErrorPosition = "Detect Thread Cpu Time Nanos Debugger CPU State Crashing";
        boolean State = false;

        try {
            // Measures the CPU time this thread spends on an empty loop of one million iterations,
            // taking a reading before and after.
            long Start = Debug.threadCpuTimeNanos();

            for (int i = 0; i < 1000000; i++) { }
            long Stop = Debug.threadCpuTimeNanos();

            writeLog ("Start Thread Cpu Time Nanos: "+Long.toString(Start));
            writeLog ("Stop  Thread Cpu Time Nanos: "+Long.toString(Stop));
            Stop = Stop - Start;
            writeLog ("Stop - Start Thread Cpu Time Nanos: "+Long.toString(Stop));

            // A gap of 10,000,000 ns (10 ms) or more sets State; for example Start 2,000,000 and
            // Stop 14,500,000 give 12,500,000, so true, while a gap of 3,000,000 returns false.
            if (Stop >= 10000000)
                State = true;
            return State;

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    private static native boolean runPtraceAntiDebugger (long mPO);
    private static native boolean initFridaPortMemory (long mPO);
    private static native void antiDebuggerInNative (long mPO,  int mLoopTracerPidDebuggerOfNative);
    private static native boolean scanfridaport (long mPO);

    // check TracerPid Debugger In Java
    public boolean J_checkHasTracerPidDebuggerInJava (long mPO,  int mLoopTracerPidDebuggerInJava){
        // The statics are overwritten before the thread starts, so every polling thread started so
        // far uses these latest values from its next pass.
        CheckRoot.mPO = mPO;
        CheckRoot.mLoopTracerPidDebuggerInJava = mLoopTracerPidDebuggerInJava;
        try {
            // Each call starts one more thread, and the returned true only says the thread was
            // started, not whether a debugger was found.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (true) {
                        try {
                            // Sleep comes before the flag check, so the first check runs one
                            // interval after start and stopThreads takes effect up to one interval
                            // later; an interrupt only ends the sleep early.
                            TimeUnit.SECONDS.sleep(CheckRoot.mLoopTracerPidDebuggerInJava);
                        } catch (InterruptedException mSleep) {
                        }
                        if (!mContinue) break;
                        // The result of isDebugged is discarded here; the loop only drives the
                        // repeated checks.
                        isDebugged(CheckRoot.mPO);
                        writeLog ("Thread is running......");
                    }
                }
            }.start();
            return  true;

        } catch (Exception e) {
            writeLog("check Has Tracer Pid Debugger Crashing");
            return  false;
        }
    }

    /**
     * Returns true if either FindDebugger source reports a debugger: isBeingDebugged or the
     * TracerPid check for mPO.
     */
    public boolean isDebugged (long mPO) {

        boolean state = false;
        boolean JTI;
        writeLog("Checking for debuggers...");

        try {
            JTI = mFindDebugger.hasTracerPid(mPO);
        } catch (Exception e) {
            e.printStackTrace();
            JTI = false;
        }
        if (!mFindDebugger.isBeingDebugged() && !JTI){
            writeLog("No debugger was detected.");
            return state;
        }
        else {
            state = true;
            writeLog("Debugger was detected");
            return state;
        }
    }

    // check Detector Debugger In Native
    public boolean J_checkPtraceAntiDebuggerInNative (long mPO, int mLoopTracerPidDebuggerOfNative) {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "getcheck check Ports Frida Report Crashing";
            // Returns true once the native routine has returned without a Java exception; the loop
            // count is passed through unchanged.
            antiDebuggerInNative(mPO, mLoopTracerPidDebuggerOfNative);
            return  true;

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    // check Port Memory Frida
    public boolean J_checkFridaPortMemory (long mPO) {
        String ErrorPosition = "check Initialize Application Context Crashing";

        try {
            checkInitializeApplicationContext();

            ErrorPosition = "getcheck check PortMemory Frida Report Crashing";
            // The boolean comes straight from native code, and a Java exception from it is logged
            // and reported as false.
            return initFridaPortMemory(mPO);

        } catch (Exception e) {
            writeLog(ErrorPosition);
            return false;
        }
    }

    /**
     * The flag is cleared before the setup calls, so a failed setup is not retried until a new
     * getHelper call; its exceptions are caught and logged here, so they don't reach the callers'
     * catch blocks and the checks then run with checkers whose setup did not finish.
     */
    public void checkInitializeApplicationContext (){
        try {
            if (mSetContextState) {
                writeLog("Initial Application");
                mSetContextState = false;
                mExEmu.ExistenceEmulatorInit(mContext);
                // RootUtil receives the package manager and the activity manager, both taken from
                // the stored context.
                mRootUtil.setRootUtil (mContext.getPackageManager(), (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
            }

        } catch (Exception e) {
            writeLog("Error get Application Context crashing");
        }
    }
}

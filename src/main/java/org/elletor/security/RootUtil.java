/*
 * Probes the device for signs of root access, a non-release system build and instrumentation
 * processes, using file-existence checks, shell commands, package and activity manager queries,
 * system properties and one native method. The static package and activity manager handles set by
 * setRootUtil must be in place before the package, process and service probes run, and the static
 * log flag decides whether writeLog emits anything. isDeviceRomed and isDeviceRooted each reset a
 * shared static report string, run their probes in a fixed order until one reports true, and then
 * close the string; each probe appends one JSON-style fragment with its result.
 * checkBinarySuNative builds a separate native report the same way, and the getCustom...Report
 * methods hand a report back as bytes and clear it.
 */
package org.elletor.security;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Every piece of state is static, so all instances share the same manager handles, log flag and
 * report strings, and a report built through one instance can be read through another.
 */
public class RootUtil {

    /**
     * Log tag passed to Log.d by writeLog.
     */
    public static final String TAG = "SgasRootChecker";

    /**
     * Set only by setRootUtil. The private isAnyPackageFromListInstalled and checkRootMethod4 read
     * it, so they need setRootUtil to have run first.
     */
    private static PackageManager pm = null;
    /**
     * Set only by setRootUtil and read by checkRootMethod6, 11 and 12 and
     * checkRunningServicesFrida. Those methods catch the exception that an unset handle raises, so
     * they report false.
     */
    private static ActivityManager manager = null;

    /**
     * When false, which is the default, writeLog drops every message.
     */
    private static boolean mLogFlag = false;

    /**
     * Report built by isDeviceRomed and its two probes, then read and cleared by
     * getCustomRomReport.
     */
    public static String checkRomMethodLog = "";
    /**
     * Report built by isDeviceRooted and the numbered root probes, then read and cleared by
     * getCustomRootReportJava. isDeviceRooted sets its opening prefix before any probe appends to
     * it.
     */
    private static String checkRootMethodLog;
    private static String checkRootMethodLogJava = "";
    /**
     * Report written only by checkBinarySuNative and read and cleared by
     * getCustomRootReportNative.
     */
    private static String checkRootMethodLogNative = "";


    //below is using native
    public native static int checkForBinarySu(Object[] source);

    /**
     * Package names that detectPotentiallyDangerousApps always checks, before any extra names the
     * caller adds.
     */
    public static final String[] knownDangerousAppsPackages = {
            "com.koushikdutta.rommanager",
            "com.koushikdutta.rommanager.license",
            "com.dimonvideo.luckypatcher",
            "com.chelpus.lackypatch",
            "com.ramdroid.appquarantine",
            "com.ramdroid.appquarantinepro"

    };


    /**
     * Assigns the static handles through the instance, so the last call on any instance wins for
     * every instance.
     */
    public void setRootUtil(final PackageManager pm, final ActivityManager activityManager) {
        this.pm = pm;
        this.manager = activityManager;
    }

    /**
     * Also a static write, so it switches logging for every instance.
     */
    public void setLogFlag(boolean mLogFlag) {
        this.mLogFlag = mLogFlag;
    }

    /**
     * Sends debug-level output under TAG only while the shared log flag is on.
     */
    public void writeLog(String txt) {
        if (mLogFlag) {
            Log.d(TAG, txt);
        }
    }


    //check Build.TAGS for test-keys
    private boolean checkRomMethod1() {
        // A build tagged with test-keys counts as a hit. For example, TAGS "release-keys" gives
        // False and "test-keys" gives True, which appends {"Build_Tag":"True"}.
        String buildTags;
        boolean flag = false;
        buildTags = Build.TAGS;
        // This is the first fragment in the ROM report, so it has no leading comma. isDeviceRomed
        // has already written the opening bracket.
        checkRomMethodLog += "{\"Build_Tag\":";
        try{
            if (buildTags != null && buildTags.contains("test-keys")) {
                flag = true;
            }
        }catch(Exception e){
            checkRomMethodLog += "\"True And Ccrash\"}";
            return flag;
        }
        checkRomMethodLog += flag ? "\"True\"}":"\"False\"}";
        return flag;
    }

    //check for /system/etc/security/otacerts.zip
    private boolean checkRomMethod2() {
        // The logic is inverted compared with the other probes. The absence of the file is what
        // reports True.
        boolean flag = false;

        // The leading comma separates this fragment from the Build_Tag fragment that always comes
        // before it.
        checkRomMethodLog += ",{\"OTA\":";

        String path = "/system/etc/security/otacerts.zip";
        File f = new File(path);
        if (f.exists()) {
            flag = false;
            checkRomMethodLog += "\"False\"}";
        }
        else{
            flag = true;
            writeLog("otacerts true........");
            checkRomMethodLog += "\"True\"}";
        }

        return flag;
    }

    private boolean checkRootMethod1() {
        // Stops at the first existing path. If none of the paths exists, it writes False after the
        // loop, so exactly one value closes the fragment either way.
        boolean flag = false;
        // This is the first fragment after the "RootJava" opening, so it has no leading comma,
        // unlike every later probe.
        checkRootMethodLog += "{\"Simulation_File_Exists\":";
        String location = "/system/app/Superuser.apk";
        String location2 = "/system/etc/init.d/99SuperSUDaemon";
        String location3 = "/dev/com.koushikdutta.superuser.daemon/";
        String location4 = "/system/xbin/daemonsu";
        String location5 = "/system/xbin/busybox";
        String location6 = "/sbin/su";
        String location7 = "/system/bin/su";
        String location8 = "/system/xbin/su";
        String location9 = "/data/local/su";
        String location10 = "/data/local/xbin/su";
        String location11 = "/system/sd/xbin/su";
        String location12 = "/data/local/bin/su";
        String location13 = "/system/bin/failsafe/su";
        String location14 = "/su/bin/su";

        try{
            // Fourteen fixed paths covering su binaries, daemon files and a shell toolbox binary.
            String[] paths2 =
                    {location, location2, location3, location4,location5,
                            location6, location7, location8,location9, location10,
                            location11, location12, location13, location14};

            for (String path : paths2) {
                File f = new File(path);
                if (f.exists()) {
                    flag = true;
                    checkRootMethodLog += "\"True\"}";
                    break;
                }
            }
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }
        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }
        return flag;
    }

    private boolean checkRootMethod2() {
        Process p = null;
        boolean flag = false;
        // Runs the which command at its fixed path with the argument su. Any single line of output
        // counts as a hit, whatever its content.
        checkRootMethodLog += ",{\"Runtime_Exec_su\":";

        try{
            // Executes the command.
            p = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = in.readLine();
            if (line != null) {
                flag = true;
                checkRootMethodLog += "\"True\"}";
            }

            if(flag == false){
                checkRootMethodLog += "\"False\"}";
            }

        }catch(Throwable e){
            flag = false;
            checkRootMethodLog += "\"False\"}";
        } finally {
            // Destroying the child in finally means the process is ended even after a hit or an
            // exception.
            if (p!= null){
                p.destroy();
            }
        }

        return flag;
    }


    //get list in "mount"
    private String[] getListMountReader() {
        // Returns null when the output cannot be read or is empty. Otherwise it returns one array
        // entry per output line.
        String[] mountlist = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            InputStream is = process.getInputStream();
            if (is == null) return mountlist;
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // stream as one token. An empty stream makes next() throw NoSuchElementException,
            // which is caught, and null is returned.
            String psOut = new Scanner(is).useDelimiter("\\A").next();
            mountlist = psOut.split("\n");
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        }
        return mountlist;
    }


    //check if list of packages are installed
    private boolean isAnyPackageFromListInstalled(List<String> packages) {
        // Checks every name without stopping early. A name counts as installed when getPackageInfo
        // does not throw NameNotFoundException. This overload uses the static pm, so setRootUtil
        // must have run first.
        boolean flag = false;
        for (String package1 : packages) {
            try {
                pm.getPackageInfo(package1, 0);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return flag;
    }


    // check selinux status
    public boolean CheckSelinux(){
        // Reads the system property through reflection on SystemProperties.get. Only the exact
        // value "1" gives true. An unset property, any other value or any reflection failure gives
        // false.
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[] {String.class});
            // get is static, so invoke ignores the object passed as the receiver.
            final String buildTags = (String)method.invoke(SystemProperties, "ro.build.selinux");
            if("1".equals(buildTags)){
                writeLog("Selinux True!!");
                return true;
            }
            writeLog("Selinux False!!");
            return false;
        } catch (Exception ignored) {}
        writeLog("Selinux False!!");
        return false;
    }

    //check Binary Su Native
    public boolean checkBinarySuNative(){
        // Fifteen directory prefixes, each joined with "su" below. For example, "/sbin/" becomes
        // "/sbin/su".
        ArrayList<String> str = new ArrayList<String>();
        str.add("/sbin/");
        str.add("/data/local/bin/");
        str.add("/dev/");
        str.add("/data/local/xbin/");
        str.add("/system/bin/");
        str.add("/system/bin/.ext/");
        str.add("/data/local/");
        str.add("/su/bin/");
        str.add("/system/sd/xbin/");
        str.add("/system/bin/failsafe/");
        str.add("/system/xbin/");
        str.add("/cache/");
        str.add("/data/");
        str.add("/system/usr/we-need-root/");
        str.add("/data/local/");

        String[] strings = new String[str.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = str.get(i) + "su";
        }
        int result=0;
        // Starts the native report fresh on every call instead of appending to it. Every path
        // below closes it with "}] }".
        checkRootMethodLogNative = "{ \"RootNative\":[{\"Binary_Su_Native\":";
        try{
            result = checkForBinarySu(strings);
            if (result>0) {
                writeLog("Binary Su Native True");
                checkRootMethodLogNative += "\"True\"}] }";
                return true;
            }
            writeLog("Binary Su Native False!!");
        }catch(UnsatisfiedLinkError e) {
            writeLog("Binary Su Native False");
            checkRootMethodLogNative += "\"False\"}] }";
            return false;
        }
        checkRootMethodLogNative += "\"False\"}] }";
        return false;
    }

    //check for binary
    public boolean checkForBinary(String filename) {
        // Unlike checkRootMethod1, this check keeps looping after a hit, so every matching
        // location is logged before it returns true.
        String[] pathsArray = {"/sbin/", "/data/local/bin/", "/dev/", "/data/local/xbin/", "/system/bin/",
                "/system/bin/.ext/", "/data/local/", "/su/bin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/system/xbin/", "/cache/", "/data/", "/system/usr/we-need-root/" };


        boolean result = false;
        for (String path : pathsArray) {
            String completePath = path + filename;
            // The File(parent, child) form joins the directory and name. For example,
            // "/system/xbin/" and "su" give /system/xbin/su.
            File f = new File(path, filename);
            boolean fileExists = f.exists();
            if (fileExists) {
                writeLog(completePath+" binary detected!");
                result = true;
            }
        }
        return result;
    }

    //check for dangerous props
    public boolean checkForDangerousProps() {
        // Maps each property name to the value that counts as dangerous. The values are wrapped in
        // brackets below to match getprop output.
        final Map<String, String> dangerous_props_map = new HashMap<>();
        dangerous_props_map.put("ro.debuggable", "1");
        dangerous_props_map.put("ro.secure", "0");

        boolean result = false;
        String lines[] = propsReader();
        // A null result from propsReader covers both a failed getprop run and empty output, and
        // neither case counts as a detection.
        if (lines == null) {
            // Could not read, assume false
            writeLog("Could not read, assume false");
            return false;
        }
        for (String line : lines) {
            for (String key : dangerous_props_map.keySet()) {
                // Both the name and the bracketed value must appear on the same line. For example,
                // "[ro.secure]: [0]" contains "ro.secure" and "[0]", so it sets result.
                if (line.contains(key)) {
                    String badValue = dangerous_props_map.get(key);
                    badValue = "[" + badValue + "]";
                    if (line.contains(badValue)) {
                        writeLog(key + " = "+ badValue +"Dangerous Props detected!");
                        result = true;
                    }
                }
            }
        }
        if(result){
            writeLog("Dangerous Props detected!");
            return result;
        }
        writeLog("Dangerous Props Not detected!");
        return result;
    }

    //get system props
    public String[] propsReader() {
        // Same whole-stream read as getListMountReader, applied to getprop. It returns null on an
        // IOException or empty output.
        String[] mountlist = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop");
            InputStream is = process.getInputStream();
            if (is == null) return mountlist;
            String psOut = new Scanner(is).useDelimiter("\\A").next();
            mountlist = psOut.split("\n");
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        }
        return mountlist;
    }

    //check for RW PATHS
    public boolean checkForRWPaths() {
        boolean result = false;
        String lines[] = getListMountReader();
        // Mount points that count as tampered with when they are mounted with the rw option.
        String mPaths[] ={
                "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc",
        };

        if(lines == null){
            return false;
        }

        for (String line : lines) {
            // Each line is split on single spaces and the second and fourth fields are read. For
            // example, "/dev/block/dm-0 /system ext4 rw,seclabel 0 0" gives mount point "/system"
            // and options "rw,seclabel". The rw option then sets result.
            String[] args = line.split(" ");
            // Lines with fewer than four fields are skipped so that indexing into fields 1 and 3
            // cannot fail.
            if (args.length < 4) {
                continue;
            }

            String mountPoint = args[1];
            String mountOptions = args[3];

            for (String pathToCheck : mPaths) {

                if (mountPoint.equalsIgnoreCase(pathToCheck)) {
                    for (String option : mountOptions.split(",")) {
                        if (option.equalsIgnoreCase("rw")) {
                            result = true;
                            // This break only leaves the option loop. Scanning goes on through the
                            // other lines, but result stays true.
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    //check for Frida Instances
    public boolean checkFrida(){
        boolean result = false;
        // The || short-circuits, so the service query runs only when the ps scan found nothing.
        if(checkRunningProcessesFrida() || checkRunningServicesFrida()){
            result = true;
        }
        return result;
    }

    public boolean checkRootMethod10() {
        boolean flag = false;
        checkRootMethodLog += ",{\"sh_SubProcess_daemonsu\":";

        // Lists the directory through sh -c and reports a hit when the listing mentions the daemon
        // name. checkRootMethod13 runs the same listing without the shell.
        String[] cmd = {"sh", "-c", "ls -l /system/xbin/"};
        ProcessBuilder processBuilder = new ProcessBuilder(cmd);
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        //模拟shell请求
        //$ sh -c "ls -l /system/xbin".
        try {
            Process process = processBuilder.start();
            // Waits for the child to exit before any of its output is read.
            process.waitFor();
            in = process.getInputStream();

            baos = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len;
            // Copies the output in 4096-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }

            // Decodes the output with the platform default charset.
            String result1 = new String(baos.toByteArray());
            writeLog("ProcessBuilder1: " + result1);

            if(result1.contains("daemonsu")){
                writeLog("checkRootMethod10-----------------------");
                checkRootMethodLog += "\"True\"}";
                flag = true;
            }
        } catch (IOException e) {
            checkRootMethodLog += "\"False\"}";
            e.printStackTrace();
            return flag;
        } catch (InterruptedException e) {
            checkRootMethodLog += "\"False\"}";
            return flag;
        } finally {
            //关闭流
            try {
                if (in != null) {
                    in.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception ignored) {
            }
        }

        // The hit path has already appended True, so False is appended here only when nothing
        // matched. In that case the IO and interrupt paths return before reaching this line.
        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }

        return flag;
    }

    public boolean checkRootMethod11(){
        boolean flag = false;
        checkRootMethodLog += ",{\"RunnAppProc_supersu_superuser\":";

        try{
            // Checks the name of every running process without stopping early. If the manager
            // handle was never set, the exception lands in the catch and the probe records False.
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if(processes != null){
                for (int i = 0; i < processes.size(); i++) {
                    String processName = processes.get(i).processName;
                    writeLog("processName: " + processName);
                    if(processName.contains("supersu") || processName.contains("superuser")){
                        flag = true;
                    }
                }
            }
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }

        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }
        else{
            checkRootMethodLog += "\"True\"}";
        }

        return flag;
    }

    public boolean checkRootMethod12(){
        boolean flag = false;
        checkRootMethodLog += ",{\"RunnTasks_supersu_superuser\":";
        writeLog("check12");

        try{
            List< ActivityManager.RunningTaskInfo > process = null;
            // Asks for at most 500 tasks and matches the flattened component name of each task's
            // base activity against the two substrings.
            process = manager.getRunningTasks(500);
            if(process != null){
                for (int i = 0; i < process.size(); i++) {
                    String baseActivity = process.get(i).baseActivity.flattenToString();
                    writeLog("baseActivity: " + baseActivity);
                    if(baseActivity.contains("supersu") || baseActivity.contains("superuser")){
                        flag = true;
                    }
                }
            }
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }
        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }
        else{
            checkRootMethodLog += "\"True\"}";
        }

        return flag;
    }


    //lower level way to executes command line
    public boolean checkRootMethod13() {
        boolean flag = false;
        checkRootMethodLog += ",{\"ls_SubProcess_daemonsu\":";

        // Runs ls directly, with no shell in between. It does not wait for the process to exit,
        // because reading to end of stream already consumes all of its output.
        String[] cmd = {"ls", "-l", "/system/xbin/"};
        ProcessBuilder processBuilder = new ProcessBuilder(cmd);
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        //$ ls -l /system/xbin/
        try {
            Process process = processBuilder.start();
            in = process.getInputStream();

            baos = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len;
            while ((len = in.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }

            String result1 = new String(baos.toByteArray());
            writeLog("ProcessBuilder2: " + result1);

            if(result1.contains("daemonsu")){
                checkRootMethodLog += "\"True\"}";
                flag = true;
            }
        } catch (IOException e) {
            checkRootMethodLog += "\"False\"}";
            flag = false;
            e.printStackTrace();
            // Apart from this IOException path, every exit appends exactly one value, either True
            // on a hit or False after the finally block.
            return flag;
        } finally {
            //关闭流
            try {
                if (in != null) {
                    in.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception ignored) {
            }
        }
        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }

        return flag;
    }

    public boolean checkRootMethod14(){
        boolean flag = false;
        checkRootMethodLog += ",{\"Exec_Command_CheckSu_Binary\":";
        try{
            // Any non-null output from ExecShell counts as a hit, whatever it contains.
            ExecShell command = new ExecShell();
            ArrayList<String> output = command.executeCommand(ExecShell.SHELL_CMD.check_su_binary);

            if(output != null) {
                flag = true;
                checkRootMethodLog += "\"True\"}";
            }
            else{
                checkRootMethodLog += "\"False\"}";
            }
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }
        return flag;
    }

    public boolean checkRootMethod3() {
        boolean flag = false;

        checkRootMethodLog += ",{\"busybox\":";

        try{
            // Fails with an IOException, recorded as False, when the command cannot be started.
            // Otherwise the first output line containing the command name counts as a hit.
            Process process = Runtime.getRuntime().exec("busybox");
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                if (line.contains("busybox")) {

                    flag =  true;
                    checkRootMethodLog += "\"True\"}";
                    break;
                }
            }

            in.close();
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }

        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }

        return flag;
    }

    public boolean checkRootMethod4() {
        boolean flag = false;

        checkRootMethodLog += ",{\"Package_Supersu\":";

        try{
            // Scans every installed application and stops at the first package name containing
            // either substring. It also logs the launch intent for that package.
            final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if(packageInfo.packageName.contains("supersu") || packageInfo.packageName.contains("superuser")){
                    writeLog("Installed package :" + packageInfo.packageName);
                    writeLog("Launch Activity :" + pm.getLaunchIntentForPackage(packageInfo.packageName));

                    flag =  true;
                    checkRootMethodLog += "\"True\"}";
                    break;
                }
            }

        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }

        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }

        return flag;
    }

    public boolean checkRootMethod5() {
        boolean flag = false;

        checkRootMethodLog += ",{\"Shell_Exec_daemonsu\":";

        try {
            // Reports a hit when any line of the ExecShell output contains the daemon name. A null
            // result is treated as no output.
            ExecShell checkroot = new ExecShell();
            ArrayList<String> output = checkroot.executeCommand(ExecShell.SHELL_CMD.check_daemon_su);
            if(output != null) {
                for (String line : output) {
                    if (line.contains("daemonsu")) {
                        flag = true;
                        checkRootMethodLog += "\"True\"}";
                        break;
                    }
                }
            }
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }

        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }

        return flag;
    }

    public boolean checkRootMethod6() {
        boolean flag = false;

        checkRootMethodLog += ",{\"Running_Services_supersu\":";

        try{
            List< ActivityManager.RunningServiceInfo > process = null;
            // Scans up to 500 running services and stops at the first whose process name contains
            // either substring.
            process = manager.getRunningServices(500);
            if(process != null){
                for (int i = 0; i < process.size(); i++) {
                    String ActivityName = process.get(i).process;
                    if(ActivityName.contains("supersu") || ActivityName.contains("superuser")){
                        checkRootMethodLog += "\"True\"}";
                        flag = true;
                        break;
                    }
                }
            }
        }catch(Exception e){
            writeLog("*****************************************************************");
            checkRootMethodLog += "\"False\"}";
            return flag;
        }

        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }

        return flag;
    }

    public boolean checkRootMethod7() {
        boolean flag = false;

        checkRootMethodLog += ",{\"Exec_Command_Run_Su\":";

        try {
            ExecShell command = new ExecShell();
            // The boolean from ExecShell decides the result directly, and this probe appends True
            // or False to match it.
            flag = command.executeCommandSU(ExecShell.SHELL_CMD.run_su);
            if(flag == false){
                checkRootMethodLog += "\"False\"}";
            }
            else{
                checkRootMethodLog += "\"True\"}";
            }
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }

        return flag;
    }

    public boolean checkRootMethod8() {
        boolean flag = false;
        checkRootMethodLog += ",{\"Exec_Command_CheckAs_Su\":";

        try {
            ExecShell command = new ExecShell();
            // A hit here is any output line that ends in "su", such as a path to the binary.
            ArrayList<String> output = command.executeCommand(ExecShell.SHELL_CMD.check_su);
            if(output != null) {
                for (String line : output) {
                    if (line.endsWith("su")) {
                        flag = true;
                        checkRootMethodLog += "\"True\"}";
                        break;
                    }
                }
            }
        }catch(Exception e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }
        if(flag == false){
            checkRootMethodLog += "\"False\"}";
        }
        return flag;
    }

    public boolean checkRootMethod9() {
        boolean flag = false;
        checkRootMethodLog += ",{\"SubProcess_Su\":";

        try {
            String cmd = "su";
            String[] cmds = {cmd};
            // The result depends only on whether the su process can be started. A successful start
            // records True without reading its output or exit status, and only an IOException
            // records False.
            Process process = new ProcessBuilder(cmds).start();
            InputStream in = process.getInputStream();
            in.close();
        }catch(IOException e){
            checkRootMethodLog += "\"False\"}";
            return flag;
        }
        flag = true;
        checkRootMethodLog += "\"True\"}";
        return flag;
    }

    //using ps to check for frida server
    public boolean checkRunningProcessesFrida() {
        // Reads the whole ps output in 4096-character chunks before waiting for the process, then
        // searches the combined text for either of the two names.
        Boolean flag = false;
        try {

            Process process = Runtime.getRuntime().exec("ps");
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int read;
            char[] buffer = new char[4096];
            StringBuffer consoleoutput = new StringBuffer();
            // The loop ends when read returns -1 at end of stream. A zero-length read cannot
            // happen with a non-empty buffer.
            while ((read = input.read(buffer)) > 0) {
                consoleoutput.append(buffer, 0, read);
            }
            input.close();
            process.waitFor();
            if(consoleoutput.toString().contains("frida-server") || consoleoutput.toString().contains("LIBFRIDA") ){
                writeLog("Frida Server process found!");
                return true;
            }else{
                writeLog("Frida Server process Not found!");
                return flag;
            }
        } catch (IOException | InterruptedException e) {
            return flag;
        }
    }

    //using activity to check for frida service
    public boolean checkRunningServicesFrida() {
        // Scans up to 500 running services and sets the flag when a process name contains the
        // listed substring. It keeps scanning after a match.
        Boolean flag = false;
        try {
            List< ActivityManager.RunningServiceInfo > process = null;
            process = manager.getRunningServices(500);
            if(process != null){
                for (int i = 0; i < process.size(); i++) {
                    ActivityManager.RunningServiceInfo info = process.get(i);
                    String ActivityName = info.process;

                    if (ActivityName.contains("fridaserver")) {
                        flag = true;
                        writeLog("Frida Service found!");
                    }
                }
            }
        }catch(Exception e){
            writeLog("Frida Service Crash!");
            return flag;
        }
        writeLog("Frida Service Not found!");
        return flag;
    }

    //check for su mgisk busybox
    public boolean checkSuMagiBusybPaths(){
        boolean result = false;
        // Short-circuits in the order shown, so the later names are looked for only when the
        // earlier ones were not found in any directory.
        if(checkForBinary("su")  || checkForBinary("magisk") || checkForBinary("BusyBox")){
            result = true;
        }
        return result;
    }


    //detect packages of potentially dangerous apps
    public boolean detectPotentiallyDangerousApps(){
        // Equivalent to passing no extra names, which checks only knownDangerousAppsPackages.
        return detectPotentiallyDangerousApps(null);
    }
    public boolean detectPotentiallyDangerousApps(String[] additionalPackages) {
        List<String> packages = new ArrayList<>();
        packages.addAll(Arrays.asList(knownDangerousAppsPackages));
        // Both a null and an empty array leave the list as just the built-in names.
        if(additionalPackages != null){
            if (additionalPackages.length > 0) {
                packages.addAll(Arrays.asList(additionalPackages));
            }
        }
        return isAnyPackageFromListInstalled(packages);

    }

    //detect cloaking apps for root
    public boolean detectRootCloakApps(Context context){
        // Checks only the built-in list, using the given Context's package manager instead of the
        // static one.
        return detectRootCloakingApps(null,context);
    }
    public boolean detectRootCloakingApps(String[] additionalPackages, Context context){

        String[] knownRootAppsPackages = {
                "com.devadvance.rootcloak",
                "com.devadvance.rootcloakplus",
                "de.robv.android.xposed.installer",
                "com.saurik.substrate",
                "com.zachspong.temprootremovejb",
                "com.amphoras.hidemyroot",
                "com.amphoras.hidemyrootadfree",
                "com.formyhm.hiderootPremium",
                "com.formyhm.hideroot",
                "com.topjohnwu.magisk",
                "com.noshufou.android.su",
                "com.koushikdutta.superuser",
                "com.thirdparty.superuser",
                "eu.chainfire.supersu",
                "com.devadvance.rootcloak2",
                "com.noshufou.android.su.elite",
                "com.yellowes.su",
                "com.ramdroid.appquarantine"
        };

        // The list is mutable, so caller-supplied names can be appended after the built-in ones.
        List<String > packages = new ArrayList<>(Arrays.asList(knownRootAppsPackages));
        if(additionalPackages != null){
            if (additionalPackages.length > 0) {
                packages.addAll(Arrays.asList(additionalPackages));
            }
        }
        return isAnyPackageFromListInstalled(packages, context);
    }


    public byte[] getCustomRomReport(){
        // Each report can be taken only once, because reading it resets the string to empty. The
        // bytes use the platform default charset.
        byte[] log = checkRomMethodLog.getBytes();
        checkRomMethodLog = "";
        return log;
    }

    public byte[] getCustomRootReportJava(){
        byte[] log = checkRootMethodLog.getBytes();
        checkRootMethodLog = "";
        return log;
    }

    public byte[] getCustomRootReportNative(){
        byte[] log = checkRootMethodLogNative.getBytes();
        checkRootMethodLogNative = "";
        return log;
    }

    //custom version to accept a context
    public boolean isAnyPackageFromListInstalled(List<String> packages, Context context) {
        boolean flag = false;
        PackageManager pm = context.getPackageManager();

        for (String packageName : packages) {
            try {
                pm.getPackageInfo(packageName, 0);
                writeLog(packageName+" ROOT management app detected!");
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return flag;
    }


    // check check rom
    public boolean isDeviceRomed() {
        // Resets the ROM report with its opening. With release-keys tags and the certificate file
        // present, both probes run and the report ends up as {
        // "CustomRom":[{"Build_Tag":"False"},{"OTA":"False"}] }.
        checkRomMethodLog = "{ \"CustomRom\":[";
        boolean flag = false;
        try{
            // The first probe that reports true ends the scan, so the second fragment appears only
            // when the first probe found nothing.
            if(checkRomMethod1()){
                flag = true;
                return flag;
            }
            if(checkRomMethod2()){
                flag = true;
                return flag;
            }
        }catch(Exception e){
            return flag;
        }finally{
            // Closes the array on every path, also when a probe returned early.
            checkRomMethodLog += "] }";
        }
        return flag;
    }

    // check check root
    public boolean isDeviceRooted() {

        boolean flag = false;
        // Resets the root report. For example, if probe 1 finds nothing and probe 2 finds su, the
        // report becomes {
        // "RootJava":[{"Simulation_File_Exists":"False"},{"Runtime_Exec_su":"True"}] }.
        checkRootMethodLog = "{ \"RootJava\":[";
        try{
            writeLog("checkRootMethod1");
            // The probes run in numeric order and the first true result returns at once. The
            // finally block still appends the closing bracket before that return completes.
            if(checkRootMethod1()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod2");
            if(checkRootMethod2()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod3");
            if(checkRootMethod3()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod4");
            if(checkRootMethod4()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod5");
            if(checkRootMethod5()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod6");
            if(checkRootMethod6()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod7");
            if(checkRootMethod7()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod8");
            if(checkRootMethod8()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod9");
            // Probe 9 reports true whenever su can be started, so probes 10 to 14 run only when
            // starting su throws an IOException.
            if(checkRootMethod9()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod10");
            if(checkRootMethod10()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod11");
            if(checkRootMethod11()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod12");
            if(checkRootMethod12()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod13");
            if(checkRootMethod13()){
                flag = true;
                return flag;
            }

            writeLog("checkRootMethod14");
            if(checkRootMethod14()){
                flag = true;
                return flag;
            }
        }catch(Exception e){
            writeLog("Check root Java crash");
        }finally{
            checkRootMethodLog += "] }";
        }

        return flag;
    }



}

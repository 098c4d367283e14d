/*
 * Detects signs of an emulator or instrumented device by comparing device properties with fixed
 * strings, scanning two /proc files for a driver name, and searching installed package names.
 * ExistenceEmulatorInit must run before checkTelephony, because it fills the three telephony lists
 * that checkTelephony reads by index. checkBuildTags instead uses the Build arrays that are filled
 * at class load. Both comparison checks pass each property, expected value and label through
 * checkEmulatorBuildTelephony and build a JSON-like report that the getters return as bytes. All
 * state, including the log flag, is static and so shared by every instance.
 */
package org.elletor.security;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExistenceEmulator extends Application {

    public static final String TAG = "SgasRootChecker";

    private static PackageManager pm;
    private static TelephonyManager telephonyManager;

    /**
     * These three lists run in parallel: entry i of the tags, values and labels belong together,
     * so ExistenceEmulatorInit must append to each in the same order.
     */
    private static List<String> listTelephonyTags = new ArrayList<String>();
    private static List<String> listTelephonyValues = new ArrayList<String>();
    private static List<String> listTelephonyApiMethod = new ArrayList<String>();

    /**
     * The results are overwritten by each run of their check and read back through the report
     * getters.
     */
    private static String resultBuildMeaning = "";
    private static String resultTelephonyMeaning = "";
    private static String resultEmulatorUnknownDrivers = "";

    /**
     * Each entry is searched for as a plain substring of the file contents.
     */
    private static String[] known_qemu_drivers = {"goldfish"};
    /**
     * Because the flag is static, setLogFlag on any instance turns logging on or off for all of
     * them.
     */
    private static boolean mLogFlag = false;

    /**
     * These values are read once, when the class loads. Entry i is compared with
     * listBuildValues[i] and labelled with listBuildApiMethod[i], so all three arrays must keep
     * the same order and the length 15 that checkBuildTags hard-codes.
     */
    private static String[] listBuildTags = {

            android.os.Build.CPU_ABI,
            android.os.Build.CPU_ABI2,
            android.os.Build.BOARD,
            android.os.Build.BRAND,
            android.os.Build.DEVICE,
            android.os.Build.FINGERPRINT.split("/")[0],//brand part, e.g. generic of generic/sdk/generic:...
            android.os.Build.HARDWARE,
            android.os.Build.HOST,
            android.os.Build.ID,
            android.os.Build.MANUFACTURER,
            android.os.Build.MODEL,
            android.os.Build.PRODUCT,
            android.os.Build.SERIAL,
            android.os.Build.TAGS,
            android.os.Build.USER,
    };

    /**
     * SERIAL is compared with the four-letter string "null", not with a Java null.
     */
    private static String[] listBuildValues = {

            "armeabi",//CPU_ABI
            "unknown",//CPU_ABI2
            "unknown",//BOARD
            "generic",//BRAND
            "generic",//DEVICE
            "generic",//FINGERPRINT
            "goldfish",//HARDWARE
            "android-test",//HOST
            "FRF91",//ID
            "unknown",//MANUFACTURER
            "sdk",//MODEL
            "sdk",//PRODUCT
            "null",//serial
            "test-keys",//tags
            "android-build",//user
    };

    /**
     * Each prefix opens a JSON object, which checkEmulatorBuildTelephony closes with "True",
     * "False" or the crash text.
     */
    private static String[] listBuildApiMethod = {

                "{\"Emulator_Build_CPU_API\":",
                "{\"Emulator_Build_CPU_API2\":",
                "{\"Emulator_Build_BOARD\":",
                "{\"Emulator_Build_BRAND\":",
                "{\"Emulator_Build_DEVICE\":",
                "{\"Emulator_Build_FINGERPRINT\":",
                "{\"Emulator_Build_HARDWARE\":",
                "{\"Emulator_Build_HOST\":",
                "{\"Emulator_Build_ID\":",
                "{\"Emulator_Build_MANUFACTURER\":",
                "{\"Emulator_Build_MODEL\":",
                "{\"Emulator_Build_PRODUCT\":",
                "{\"Emulator_Build_SERIAL\":",
                "{\"Emulator_Build_TAGS\":",
                "{\"Emulator_Build_USER\":"
    };


    /**
     * Queries ten telephony properties and fills the expected values and labels in the matching
     * order. Calling it again appends to the static lists rather than replacing them.
     */
    public void ExistenceEmulatorInit(Context mContext) {

        try {

            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Each query has its own try, so a failure records "NoSIM" in that slot and keeps
            // later indexes aligned. A null result is stored as is, and the comparison later
            // treats it as no match.
            try {
                String queryResult = telephonyManager.getDeviceId();
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = telephonyManager.getLine1Number();
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = telephonyManager.getNetworkCountryIso();
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = Integer.toString(telephonyManager.getNetworkType());
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                // If the operator string is null or shorter than three characters, substring
                // throws and the slot becomes "NoSIM".
                String queryResult = telephonyManager.getNetworkOperator().substring(0, 3);//mcc
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = telephonyManager.getNetworkOperator().substring(3);//mnc
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = telephonyManager.getSimCountryIso();
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = telephonyManager.getSimSerialNumber();
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = telephonyManager.getSubscriberId();
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }
            try {
                String queryResult = telephonyManager.getVoiceMailNumber();
                listTelephonyTags.add(queryResult);
            }
            catch(Exception e) {
                listTelephonyTags.add("NoSIM");
            }

            // These are the expected values, in the same order as the ten queries above.
            listTelephonyValues.add("000000000000000");//getDeviceId, all zeros
            listTelephonyValues.add("155552155");
            listTelephonyValues.add("us");
            listTelephonyValues.add("3");
            listTelephonyValues.add("310");
            listTelephonyValues.add("260");
            listTelephonyValues.add("us");
            listTelephonyValues.add("89014103211118510720");
            listTelephonyValues.add("310260000000000");
            listTelephonyValues.add("15552175049");

            listTelephonyApiMethod.add("{\"Emulator_Telephony_DeviceId\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_Line1Number\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_NetworkCountryIso\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_NetworkType\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_NetworkOperator_0_3\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_NetworkOperator_3\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_SimCountryIso\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_SimSerialNumber\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_SubscriberId\":");
            listTelephonyApiMethod.add("{\"Emulator_Telephony_VoiceMailNumber\":");

        }
        catch(Exception e) {//Initializecrash
            // The message only appears when the log flag is set.
            writeLog("ExistenceEmulatorInit initialize Crash!");
        }
    }


    /***********************Target Function************************/


    public boolean checkBuildTags() {

        // The report is reset so it describes only this run.
        resultBuildMeaning = "";
        resultBuildMeaning += "{ \"EmulatorBuildJava\":[";

        int i;
        boolean result = false;
        try {

            // The result becomes true if any single property matches, but the loop still runs all
            // 15 so that the report is complete.
            for(i = 0 ; i < 15 ; i++) {

                ResultMeaning rounds = checkEmulatorBuildTelephony(listBuildTags[i], listBuildValues[i], listBuildApiMethod[i]);
                if(rounds.state){
                    result = true;
                }
                if(i != 0) {
                    resultBuildMeaning += ",";
                }
                // For example, after two rounds the report reads {
                // "EmulatorBuildJava":[{"Emulator_Build_CPU_API":"False"},{"Emulator_Build_CPU_API2":"True"}.
                resultBuildMeaning += rounds.meaning;

            }
            // If an exception interrupts the loop, this closing text is never appended.
            resultBuildMeaning += "] }";


        }

        catch(Exception e) {
            writeLog(" checkBuildTags Crash!");
        }
        return result;
    }

    /**
     * Returns true at the first installed package whose name contains the substring. Otherwise it
     * logs and returns false. If an exception occurs, the initial message that mentions a crash is
     * the one logged.
     */
    public boolean checkDrozerAgentPkg(Context context) {
        String infoResult = "Drozer Agent Not Installed || Crash";
        try {
            pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for(ApplicationInfo packageInfo : packages) {

                if(packageInfo.packageName.contains("com.mwr.dz")) {
                    writeLog("Drozer Agent Installed :" + packageInfo.packageName);
                    return true;
                }
            }
            infoResult = "Drozer Agent Not Installed";

        }
        catch(Exception e) {

        }
        writeLog(infoResult);
        return false;
    }

    /**
     * Tests exact, case-sensitive string equality and appends the quoted outcome to the label. For
     * example, the label {"Emulator_Build_MODEL": with a value of "sdk" gives
     * {"Emulator_Build_MODEL":"True"} with state true.
     */
    public ResultMeaning checkEmulatorBuildTelephony(String BuildTagValue, String DefaultValue, String logApiMethod) {

        ResultMeaning round = new ResultMeaning();
        round.state = false;
        round.meaning = logApiMethod;

        boolean result = false;
        try{
            // A null property skips the equality test, so the result stays false.
            if(null != BuildTagValue)
                result = BuildTagValue.equals(DefaultValue);

            round.state = result;
        }
        catch(Exception e) {
            writeLog(BuildTagValue);
            // In this path state keeps whatever value was set before the failure.
            round.meaning += "\"True And Ccrash\"}";
            return round;
        }
        if(result) {
            writeLog(" Build." + BuildTagValue + "    logApiMethod:" + logApiMethod +"      value:" + DefaultValue);
            round.meaning += "\"True\"}";
        }
        else
            round.meaning += "\"False\"}";
        return round;
    }

    /**
     * Reads at most the first 1024 bytes of each file that exists and is readable. It returns true
     * on the first driver name found, storing that name for getCheckEmulatorUnknownDrivers_log.
     */
    public boolean checkEmulatorUnknownDrivers(){
        resultEmulatorUnknownDrivers = "Not Found Path\0";

        // The files are checked in order, so a hit in the drivers file stops the search before
        // cpuinfo is read.
        File[] filelist = {new File("/proc/tty/drivers"),new File("/proc/cpuinfo")};
        for(int i = 0; i < filelist.length; i++){
            File pFile = filelist[i];
            // A missing or unreadable file is skipped instead of counting as a failure.
            if(!pFile.exists() || !pFile.canRead()){
                continue;
            }
            byte[] buffer = new byte[1024];
            InputStream is = null;
            try {
                is = new FileInputStream(pFile);
                is.read(buffer);
                is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // If the read failed, the buffer stays all zero bytes and cannot contain a driver
            // name.
            String data = new String(buffer);
            for(String known_qemu_driver : known_qemu_drivers) {
                if(data.indexOf(known_qemu_driver) != -1){
                    resultEmulatorUnknownDrivers = known_qemu_driver;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the telephony report in the same shape as checkBuildTags and returns true if any of
     * the ten queried values equals its expected value.
     */
    public boolean checkTelephony() {

        resultTelephonyMeaning = "";
        resultTelephonyMeaning += "{ \"EmulatorTelephonyJava\":[";

        int i;
        boolean result = false;
        try {

            // The list entries must already exist. If init was not called, get(0) throws, the
            // catch logs it, false is returned and the report is left unterminated.
            for(i = 0 ; i < 10 ; i++) {


                ResultMeaning rounds = checkEmulatorBuildTelephony(listTelephonyTags.get(i), listTelephonyValues.get(i), listTelephonyApiMethod.get(i));
                if(rounds.state){
                    result = true;
                }
                if(i != 0) {
                    resultTelephonyMeaning += ",";
                }
                resultTelephonyMeaning += rounds.meaning;
            }
            resultTelephonyMeaning += "] }";
        }
        catch(Exception e) {
            writeLog(" checkTelephony Crash!");
        }
        return result;
    }

    public boolean checkXposedPkg(Context context) {

        String infoResult = "Xposed Package Not Installed || Crash";
        try {
            pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for(ApplicationInfo packageInfo : packages) {

                if(packageInfo.packageName.contains("xposed")) {
                    writeLog("Xposed Package Installed :" + packageInfo.packageName);
                    return true;
                }
            }
            infoResult = "Xposed Package Not Installed";
        }
        catch(Exception e) {

        }
        writeLog(infoResult);
        return false;
    }


    /**************************************************************/

    /*******************Get Report********************************/

    public byte[] getBuildTagsReport()
    {
        // The bytes are encoded with the platform default charset.
        return resultBuildMeaning.getBytes();
    }
    public byte[] getTelephonyReport()
    {
        return resultTelephonyMeaning.getBytes();
    }

    /**
     * The value is "Not Found Path" followed by a NUL character until checkEmulatorUnknownDrivers
     * finds a driver.
     */
    public String getCheckEmulatorUnknownDrivers_log()
    {
        return resultEmulatorUnknownDrivers;
    }

    /************************************************************/


    public void setLogFlag(boolean flag) {
        mLogFlag = flag;
    }
    public void writeLog(String content) {

        // Output is produced only when the flag is on, so every call site can log without its own
        // check.
        if(mLogFlag) {
            Log.d(TAG, content);
        }
    }



}

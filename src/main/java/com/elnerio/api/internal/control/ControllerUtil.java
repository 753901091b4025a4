/*
 * Gathers device details for request headers: a user agent, a device identifier with fallbacks, an
 * account name, and a signature built from build fields, a CPU serial and memory figures. The CPU
 * serial and memory figures come from reading /proc files through a cat subprocess. When no usable
 * identifier or serial exists, a random one is generated and stored in a private properties file
 * under a fixed key. getFileContent and saveToFile provide that storage, so later calls reuse the
 * stored value.
 */
package com.elnerio.api.internal.control;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * Util methods for the {@link Controller}
 */
public class ControllerUtil {

    /**
     * Keys specific to this type to processing
     */
    private static final String EMULATOR_CPU = "EMULATOR_CPU";
    private static final String EMULATOR_UDID = "EMULATOR_UDID";
    private static final String EMULATOR_FILENAME = "EMULATOR_FILENAME";

    /**
     * Building the user agent of the android library
     */
    public static String buildUserAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        
        // ZoozEcommAndroidSDK
        sb.append("ZoozEcommAndroidSDK");
        
        // /<library version>
        sb.append("/")
        .append(CommonParameters.ZOOZ_LIB_VERSION_NUMBER);
        
        // /<package name>
        sb.append("/")
        .append(context.getPackageName());
        
        // (<model>; Android/<sdk level>)
        sb.append(" (")
        .append(Build.MODEL)
        .append("; Android/")
        .append(Build.VERSION.SDK_INT)
        .append(")");

        return sb.toString();
    }

    /**
     * Get unique device id
     * 
     * @param contex
     * @return
     * @throws SecurityException
     */
    public static String getUDID(Context contex) throws SecurityException {
        // Tries three sources in order: the telephony device ID, then the secure Android ID, then
        // a generated ID stored on the device. A source is rejected when it is null, empty or one
        // of the fixed values in isUDIDGeneric, and the next one is tried.
        TelephonyManager telephonyManager = getTelephonyManager(contex);
        String udid = telephonyManager.getDeviceId();

        if (isEmpty(udid) || isUDIDGeneric(udid)) {
            udid =
                    Settings.Secure.getString(
                            contex.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
        }

        if (isEmpty(udid) || isUDIDGeneric(udid)) {
            udid = generateUDID(contex);
        }

        return udid;
    }

    /**
     * Checks if a string is null or empty
     * 
     * @param udid
     * @return
     */
    public static boolean isEmpty(String udid) {
        return udid == null || udid.equals("");
    }

    /**
     * @param context
     * @return
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean isUDIDGeneric(String udid) {
        // Values listed here are treated as unusable identifiers, so a matching ID falls through
        // to the next source.
        return udid.equals("000000000000000")
                || udid.equals("9774d56d682e549c")
                || udid.equals("358673013795895");
    }

    // Returns the stored fallback UDID, or creates and stores a random 15-digit one
    private static String generateUDID(Context context) {
        // A stored value wins, so the generated ID stays the same across calls as long as the file
        // survives. If saving fails, the new ID is still returned, but a fresh one will be
        // generated on the next call.
        String res = getFileContent(context,EMULATOR_FILENAME,EMULATOR_UDID);
        if (res == null) {
            StringBuilder sb = new StringBuilder();
            // Keeps only the decimal digits of random UUID hex text. A 32-character UUID usually
            // holds more than 15 digits, but the outer loop draws another UUID if one falls short.
            // For example, hex 3fa9c0... contributes 3, 9, 0 and so on until exactly 15 digits are
            // collected.
            while (sb.length() < 15) {
                String randUUID = UUID.randomUUID().toString().replaceAll("\\-", "");
                for (int i = 0; i < randUUID.length(); i++) {

                    char c = randUUID.charAt(i);
                    if (java.lang.Character.isDigit(c)) {
                        sb.append(c);
                        if (sb.length() == 15) {
                            break;
                        }
                    }
                }
            }
            res = sb.toString();
            try {
                saveToFile(context,EMULATOR_FILENAME,EMULATOR_UDID,res);
            }
            catch (Exception ex) {
                Log.i(ControllerUtil.class.getName(),ex.getMessage(),ex);
            }
        }
        return res;
    }

    /**
     * Returns the key's value from a properties file in app-private storage. It returns null when
     * the file is missing, the key is absent, or reading throws, since the exception is swallowed;
     * callers treat null as the signal to generate a new value.
     */
    public static String getFileContent(Context context, String filename, String key) {
        FileInputStream fis = null;
        String result = null;

        Properties properties = new Properties();
        try {

            File file = context.getFileStreamPath(filename);
            if (!file.exists())
                return null;
            {
                fis = context.openFileInput(filename);
                properties.load(fis);
                result = properties.getProperty(key);
            }
        }
        catch (Exception ex) {

        }
        finally {
            if (fis != null)
                try {
                    fis.close();
                }
                catch (IOException ex) {
                    Log.i(ControllerUtil.class.getName(),ex.getMessage(),ex);
                }
        }
        return result;
    }

    /**
     * Loads the existing properties first, so the written set still contains other keys, and sets
     * the key only when the value is non-empty. It then writes the whole set in append mode;
     * Properties.load lets later entries override earlier ones, so the value written last is the
     * one read back.
     */
    public static void saveToFile(Context context, String filename, String key, String value) throws Exception {
        Properties properties = new Properties();
        FileOutputStream fos = null;
        FileInputStream fileInputStream = null;

        try {
            File file = context.getFileStreamPath(filename);
            if (!file.exists())
                file.createNewFile();

            fileInputStream = context.openFileInput(filename);
            properties.load(fileInputStream);

            if (value != null && !value.equals("")) {
                properties.setProperty(key,value);
            }
            fos = context.openFileOutput(filename, Context.MODE_APPEND);
            properties.store(fos,null);
        }
        finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex) {
                    Log.i(ControllerUtil.class.getName(),ex.getMessage(),ex);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ex) {
                    Log.i(ControllerUtil.class.getName(),ex.getMessage(),ex);
                }
            }
        }
    }

    /**
     * Retrieving the device signature data
     * 
     * @return
     */
    public static String[] getDeviceSignature(Context context) {
        // Nine values in fixed order: the upper-cased CPU serial, six build fields, total and slab
        // memory from meminfo, and the kernel version property. A memory entry is null when its
        // line is missing.
        String[] deviceSignature =
                { getCPUSerial(context).toUpperCase(Locale.ENGLISH),
                        Build.DISPLAY,
                        Build.DEVICE,
                        Build.FINGERPRINT,
                        Build.HARDWARE,
                        Build.ID,
                        getMemInfoAttr("MemTotal"),
                        getMemInfoAttr("Slab"),
                        System.getProperty("os.version") };
        return deviceSignature;
    }

    private static String getCPUSerial(Context context) {
        String result = null;
        String info = "";
        InputStream in = null;
        try {
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            in = process.getInputStream();
            byte[] re = new byte[1024];
            int n;
            while ((n = in.read(re)) != -1) {
                info = info + new String(re, 0, n);
            }
        } catch (IOException ex) {
            Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
                }
            }
        }
        // Every line starting with Serial is checked and the last one wins. The field after the
        // first colon is trimmed, so Serial : 00ab12 gives 00ab12, and a line without a colon is
        // kept whole.
        String[] lines = info.split(System.getProperty("line.separator"));
        for (String line : lines) {
            if (line.startsWith("Serial")) {
                String[] keyValue = line.split(":");
                if (keyValue.length > 1) {
                    result = keyValue[1].trim();
                } else {
                    result = keyValue[0];
                }
            }
        }

        // A missing serial, or the all-zero value checked here, is replaced by a generated one.
        if (isEmpty(result) || result.equals("0000000000000000"))
            result = generateCPUSerial(context);

        return result;
    }

    /**
     * Uses the same storage pattern as generateUDID under its own key. A stored value is reused;
     * otherwise the first 16 hex characters of a random UUID, with dashes removed, are saved and
     * returned.
     */
    private static String generateCPUSerial(Context context) {
        String res = getFileContent(context,EMULATOR_FILENAME,EMULATOR_CPU);
        if (res == null) {
            String randUUID = UUID.randomUUID().toString().replaceAll("\\-", "");
            res = randUUID.substring(0,16);

            try {
                saveToFile(context,EMULATOR_FILENAME,EMULATOR_CPU,res);
            }
            catch (Exception ex) {
                Log.i(ControllerUtil.class.getName(),ex.getMessage(),ex);
            }
        }

        return res;
    }

    /**
     * Reads meminfo the same way as the CPU info and returns the trimmed field after the first
     * colon of the first line starting with attrName. For example, MemTotal: 1024 kB gives 1024
     * kB; the result is null when no line matches.
     */
    private static String getMemInfoAttr(String attrName) {
        String info = "";

        InputStream in = null;
        try {
            String[] args = { "/system/bin/cat", "/proc/meminfo" };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            in = process.getInputStream();
            byte[] re = new byte[1024];
            int n;
            while ((n = in.read(re)) != -1) {
                info = info + new String(re, 0, n);
            }
        } catch (IOException ex) {
            Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
                }
            }
        }
        String[] lines = info.split(System.getProperty("line.separator"));
        for (String line : lines) {
            if (line.startsWith(attrName)) {
                String[] keyValue = line.split(":");
                if (keyValue.length > 1)
                    return keyValue[1].trim();
                else
                    return keyValue[0];
            }
        }
        return null;
    }

    /**
     * Getting the device signature as csv for quering ZooZ API
     * 
     * @param deviceSignatures
     * @return
     */
    public static String getDeviceSignaturesAsCsv(String[] deviceSignatures) {
        // Every element but the last is skipped when null or empty, and each kept element is
        // wrapped in double quotes and followed by a comma. The last element is always appended
        // quoted and without a comma, so the values A, null, B give "A","B".
        String tempDeviceSignature = "";
        int i;
        for (i = 0; i < deviceSignatures.length - 1; i++) {
            if (!isEmpty(deviceSignatures[i])) {
                tempDeviceSignature += quoteString(deviceSignatures[i]) + ",";
            }
        }
        tempDeviceSignature += quoteString(deviceSignatures[i]);
        return tempDeviceSignature;
    }

    private static String quoteString(String str) {
        return "\"" + str + "\"";
    }

    /**
     * Get the name of the first google account on the device
     * 
     * @param context
     * @return
     */
    public static String getDevicePersonalizeName(Context context) {
        // Returns the name of the first account of the queried type, or null when there is none or
        // the lookup throws SecurityException.
        String email = null;
        try {
            AccountManager accountManager = AccountManager.get(context);

            Account[] accounts =
                    accountManager.getAccountsByType("com.google");
            if (accounts.length > 0) {
                email = accounts[0].name;
            }
        } catch (SecurityException ex) {
            Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
        }
        return email;
    }

}

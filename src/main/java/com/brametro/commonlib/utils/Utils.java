/*
 * Builds a device identifier string, and also offers helpers for random permutations and dotted
 * version comparison. getUniqueDeviceId first asks getRealMin for the normalized line number. If
 * the operator check passes and that number is real, the number alone is the ID. Otherwise it
 * appends the serial read through reflection and the model name, both filtered by
 * removeSpecialCharacter. It may also append a random number that is generated once, kept in
 * shared static fields and saved through the settings store. getDeviceRandomNumber loads that
 * stored value lazily before its first use.
 */
package com.brametro.commonlib.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brametro.dalvetor.DalvetorApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import loen.support.util.LocalLog;

public class Utils {

    private final static String TAG = LocalLog.makeLogTag(Utils.class);

    /**
     * The result is either the bare number or number|serial|model| with an optional random suffix.
     * For example, with no number, an empty serial and model "SM-G998N", the result is the default
     * value, then "||SMG998N|", then the random number.
     */
    public static String getUniqueDeviceId(final Context context) {

        LocalLog.LOGI("z", "getUniqueDeviceId(+)");
        String myDeviceId = getRealMin(context);
        // Only a real number on a phone that passes the operator check is returned alone. An empty
        // string or the default value falls through to the composite form.
        if (isSKTDevice(context) && !myDeviceId.equals("") && !myDeviceId.equals(Constants.DEFAULTVIRTUALMIN)) {
            return myDeviceId;
        } else {
            boolean bUseRandomNumber = false;

            String serialNo = getDeviceSerialNumber(context);
            if (serialNo == null) {
                serialNo = "";
            }
            final String modelName = Build.MODEL == null ? "" : removeSpecialCharacter(Build.MODEL);
            // The random suffix is added when neither a real number nor a serial is available,
            // because otherwise only the model name would tell devices apart.
            if ((myDeviceId.equals("") || myDeviceId.equals(Constants.DEFAULTVIRTUALMIN)) && serialNo.equals("")) {
                bUseRandomNumber = true;
            }

            if (modelName.equalsIgnoreCase("ILTMX100")) {
                // 이 모델은 시리얼 대신 랜덤 번호를 함께 사용
                bUseRandomNumber = true;
            }

            // The separators are kept even when a part is empty, so each part stays at a fixed
            // position.
            myDeviceId += "|" + (serialNo.equals("") ? "" : serialNo) + "|" + modelName + "|";
            if (bUseRandomNumber) {
                String rndNum = getDeviceRandomNumber(context);
                myDeviceId = myDeviceId + rndNum;
            }
        }
        return myDeviceId;
    }

    /**
     * Returns the default value when there is no telephony service or the phone type is none.
     * Otherwise it returns the line number normalized by convertMinPrefix, which also turns a null
     * or empty number into the default.
     */
    public static String getRealMin(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tMgr != null) {
            if (tMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                String tMgrMin = tMgr.getLine1Number();
                tMgrMin = convertMinPrefix(tMgrMin);
                return tMgrMin;
            }
        }
        return Constants.DEFAULTVIRTUALMIN;
    }

    /**
     * Matches the operator name case-insensitively on either the SIM or the network operator name,
     * and also requires a phone radio. A null name simply fails the substring test.
     */
    public static boolean isSKTDevice(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOpName = telManager.getSimOperatorName();
        simOpName = simOpName != null ? simOpName.toLowerCase() : null;
        String netOpName = telManager.getNetworkOperatorName();
        netOpName = netOpName != null ? netOpName.toLowerCase() : null;

        if (((simOpName != null && simOpName.contains("skt")) || (netOpName != null && netOpName.contains("skt"))) &&
                telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        } else {
            return false;
        }
    }

    private static String getDeviceSerialNumber(Context context) {
        if (DalvetorApplication.isDebuggable()) {
            Log.i("z", "getDeviceSerialNumber");
        }
        String serial = "";
        try {

            // SystemProperties is not part of the public SDK, so its get method is called through
            // reflection. Any failure leaves the serial empty.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            if (DalvetorApplication.isDebuggable()) {
                Log.i("z", "Exception = " + e.toString());
            }
        }
        if (DalvetorApplication.isDebuggable()) {
            Log.i("z", serial);
        }
        serial = removeSpecialCharacter(serial);
        return serial;
    }

    /**
     * Keeps only ASCII letters, digits and spaces, so "SM-G998N" becomes "SMG998N". Null and empty
     * input are returned unchanged, which means callers can still get null back.
     */
    private static String removeSpecialCharacter(String inStr) {
        if (inStr == null || inStr.length() == 0)
            return inStr;
        String strTmp = "";
        for (int i = 0; i < inStr.length(); i++) {
            char ch = inStr.charAt(i);
            if (ch >= 'a' && ch <= 'z')
                strTmp += ch;
            else if (ch >= 'A' && ch <= 'Z')
                strTmp += ch;
            else if (ch >= '0' && ch <= '9')
                strTmp += ch;
            else if (ch == ' ')
                strTmp += ch;
        }
        return strTmp;
    }

    /**
     * Cached random number. bSettingLoaded makes loadDeviceRandomNumber read the stored value at
     * most once.
     */
    private static String mDeviceRandomNumber = "";
    private static boolean bSettingLoaded = false;
    public static void loadDeviceRandomNumber(Context context) {
        if ( bSettingLoaded ) return;

        bSettingLoaded = true;
        LocalLog.LOGV("set", "loadDeviceRandomNumber(+)");
        setDeviceRandomNumber( MelonSettingInfo.getDeviceRandomNumber(context) );
    }

    public static void setDeviceRandomNumber( String val )
    {
        mDeviceRandomNumber = val;
    }

    public static void saveDeviceRandomNumber(Context context) {
        Log.d("set", "saveDeviceRandomNumber(+)");

        MelonSettingInfo.setDeviceRandomNumber( context, mDeviceRandomNumber );
    }

    /**
     * Reuses the cached value only when it has at least 10 characters. Otherwise it builds a new
     * one from the manufacturer, the model, the current time in milliseconds and a random number
     * below 100000000000. It then strips that value, caches it and saves it, so later calls return
     * the same suffix.
     */
    private static String getDeviceRandomNumber(Context context) {
        String rndNum = "";
        if ( !bSettingLoaded ) {
            loadDeviceRandomNumber(context);
        }
        if (mDeviceRandomNumber != null && !mDeviceRandomNumber.equals("") && mDeviceRandomNumber.length() >= 10)
        {
            rndNum = mDeviceRandomNumber;
            rndNum = removeSpecialCharacter(rndNum);
        } else {
            if (Build.MANUFACTURER != null)
                rndNum += Build.MANUFACTURER + " ";
            if (Build.MODEL != null)
                rndNum += Build.MODEL + " ";
            String tmpNum = System.currentTimeMillis() + "";
            if (tmpNum != null)
                rndNum += tmpNum + " ";
            tmpNum = (long)(Math.random() * 100000000000l) + "";
            if (tmpNum != null)
                rndNum += tmpNum;
            rndNum = removeSpecialCharacter(rndNum);
            setDeviceRandomNumber(rndNum);
            saveDeviceRandomNumber(context);
        }
        return rndNum;
    }

    /**
     * Rewrites a leading "+82" or "82" to "0", so "+821012345678" becomes "01012345678". Numbers
     * that already start with "0" or have any other prefix are returned as they are.
     */
    private static String convertMinPrefix(String min) {
        if (min == null || min.equals("")) {
            return Constants.DEFAULTVIRTUALMIN;
        }
        if (!min.startsWith(prefixMin)) {
            if (min.startsWith(prefixMdn1)) {
                min = prefixMin + min.substring(3);
                return min;
            } else if (min.startsWith(prefixMdn2)) {
                min = prefixMin + min.substring(2);
                return min;
            } else {
                return min;
            }
        } else {
            return min;
        }
    }

    static class Constants {
        public static final String DEFAULTVIRTUALMIN = "88888888888";
    }

    private static final String prefixMin = "0";
    private static final String prefixMdn1 = "+82";
    private static final String prefixMdn2 = "82";

    /**
     * Returns a random permutation of 0 to n-1 by redrawing any candidate already in the list. The
     * loop ends only once all n values have been drawn. An n of zero or less gives an empty list.
     */
    public static List<Integer> getRanDom(int n) {

        List<Integer> list = new ArrayList();
        while (list.size() < n) {
            int candidate = (int) (Math.random() * n);
            boolean isContains = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == candidate) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                list.add(candidate);
            }
        }
        return list;

    }

    // 버전비교
    // 버전이 작으면return값 -1, 같으면 return값 0, 크면 return값 1;
    public static int compareVersions(String version1, String version2)
    {
        // Missing parts count as 0, so "1.2" equals "1.2.0". Parts are compared as integers, so
        // "1.10" is greater than "1.9", and the first unequal part decides the result. A
        // non-numeric part makes Integer.parseInt throw NumberFormatException.
        int comparisonResult = 0;

        String[] version1Splits = version1.split("\\.");
        String[] version2Splits = version2.split("\\.");

        int maxLengthOfVersionSplits = Math.max(version1Splits.length, version2Splits.length);

        for(int i = 0; i < maxLengthOfVersionSplits; i ++) {
            Integer v1 = i < version1Splits.length ? Integer.parseInt(version1Splits[i]) : 0;
            Integer v2 = i < version2Splits.length ? Integer.parseInt(version2Splits[i]) : 0;
            int compare = v1.compareTo(v2);
            if (compare != 0) {
                comparisonResult = compare;
                break;
            }
        }

        return comparisonResult;
    }

}

package loen.support.util;

import android.util.Log;

/**
 * Log helpers. SetLogConfiguration sets the level: 1 shows errors only, 2 adds warnings, 3 adds
 * info and debug, 4 adds verbose.
 */
public class LocalLog {

    public static final int LEVEL_ERROR   = 1;
    public static final int LEVEL_WARN    = 2;
    public static final int LEVEL_DEBUG   = 3;
    public static final int LEVEL_VERBOSE = 4;

    private static final String DEFAULT_TAG = "LocalLog";

    private static int sLogLevel = LEVEL_ERROR;

    /**
     * @param level  highest level that is written
     * @param output where the log goes (1 = logcat, the only target)
     * @param writer unused
     */
    public static void SetLogConfiguration(int level, int output, Object writer) {
        sLogLevel = level;
    }

    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void d(String msg) {
        LOGD(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        LOGD(tag, msg);
    }

    public static void e(String tag, String msg) {
        LOGE(tag, msg);
    }

    public static void i(String tag, String msg) {
        LOGI(tag, msg);
    }

    public static void w(String tag, String msg) {
        LOGW(tag, msg);
    }

    public static void LOGD(String tag, String msg) {
        LOGD(LEVEL_DEBUG, tag, msg);
    }

    /**
     * Writes msg at debug priority when level is within the configured level.
     */
    public static void LOGD(int level, String tag, String msg) {
        if (level <= sLogLevel) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LOGE(String tag, String msg) {
        if (LEVEL_ERROR <= sLogLevel) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void LOGI(String tag, String msg) {
        if (LEVEL_DEBUG <= sLogLevel) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void LOGV(String tag, String msg) {
        if (LEVEL_VERBOSE <= sLogLevel) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void LOGW(String tag, String msg) {
        if (LEVEL_WARN <= sLogLevel) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}

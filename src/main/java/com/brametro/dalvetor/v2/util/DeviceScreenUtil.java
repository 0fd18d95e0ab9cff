package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import loen.support.Config;

/**
 * Screen sizes and dp conversion. The window size is read once and kept until clear() (called
 * when the orientation changes).
 */
public class DeviceScreenUtil {

    private static int sWindowWidth;
    private static int sWindowHeight;

    /**
     * Forgets the kept window size, so the next call reads it again.
     */
    public static void clear() {
        sWindowWidth = 0;
        sWindowHeight = 0;
    }

    private static DisplayMetrics getDisplayMetrics() {
        Context context = Config.getApplicationContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getWindowWidth() {
        if (sWindowWidth == 0) {
            sWindowWidth = getDisplayMetrics().widthPixels;
        }
        return sWindowWidth;
    }

    public static int getWindowHeight() {
        if (sWindowHeight == 0) {
            sWindowHeight = getDisplayMetrics().heightPixels;
        }
        return sWindowHeight;
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) Config.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        DisplayMetrics metrics = getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * A tablet-sized screen: the smallest width is at least 600dp.
     */
    public static boolean isLargeScreen() {
        Context context = Config.getApplicationContext();
        Configuration configuration = context != null ? context.getResources().getConfiguration() : Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The screen width in pixels, sent as the "resolution" param so the server picks image sizes.
     */
    public static int getResolution(Context context) {
        return getScreenWidth(context);
    }

    public static int convertDpToPixel(float dp, Context context) {
        return (int) dpToPixel(context, dp);
    }

    public static float dpToPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

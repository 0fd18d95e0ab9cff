/*
 * Gives one shared SharedPrefsHelper over the preference name MELON_PREFERENCE_NAME, created from
 * the first Context passed to getInstance and reused afterwards.
 */
package com.brametro.commonlib.utils;

import android.content.Context;

public class MelonPrefs extends SharedPrefsHelper implements PreferenceConstants {

    private static MelonPrefs sInst;

    public static MelonPrefs getInstance(Context context) {
        if (sInst == null) {
            sInst = new MelonPrefs(context);
        }
        return sInst;
    }


    protected MelonPrefs(Context context) {
        super(context, PreferenceConstants.MELON_PREFERENCE_NAME);
    }
}

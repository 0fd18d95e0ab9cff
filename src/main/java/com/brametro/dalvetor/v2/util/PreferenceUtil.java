/*
 * Persists app settings in one private SharedPreferences file named after the class log tag,
 * through a lazily created singleton. Every static put reuses the singleton's single Editor and
 * applies it, so the write is queued and anything else already staged on that editor is written
 * with it. Strings are stored either as a native set or as a key#LENGTH count plus one key[i]
 * entry per element. Lists always use the indexed form, and string sets use it below Honeycomb;
 * the matching getters read it back.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brametro.dalvetor.DalvetorApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import loen.support.util.LocalLog;

public class PreferenceUtil {
	private static final String TAG = LocalLog.makeLogTag(PreferenceUtil.class);

	/**
	 * Created on the first getInstance call and then reused by every static helper.
	 */
	static PreferenceUtil mInstance = null;
	private SharedPreferences mPreferences;
	/**
	 * One Editor is created in the constructor and shared by all writes, so edits staged through
	 * getEditor without apply are committed by the next put or remove.
	 */
	private SharedPreferences.Editor mEditor;

	private PreferenceUtil() {
		mPreferences = DalvetorApplication.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public static PreferenceUtil getInstance() {
		if (mInstance == null) {
			mInstance = new PreferenceUtil();
	    }
	    return mInstance;
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public SharedPreferences.Editor getEditor() {
	    return mEditor;
	}

	public static void putBoolean(final String key, final boolean value) {
		PreferenceUtil.getInstance().getEditor().putBoolean(key, value).apply();
	}

	public static void putString(final String key, final String value) {
		PreferenceUtil.getInstance().getEditor().putString(key, value).apply();
	}
	
	public static void putInt(final String key, final int value) {
		PreferenceUtil.getInstance().getEditor().putInt(key, value).apply();
	}

	public static void putFloat(final String key, final float value) {
		PreferenceUtil.getInstance().getEditor().putFloat(key, value).apply();
	}

	public static void putLong(final String key, final long value) {
		PreferenceUtil.getInstance().getEditor().putLong(key, value).apply();
	}

	/**
	 * On Honeycomb and later the native set is staged here and written by the apply at the end;
	 * below that the set is flattened into indexed entries.
	 */
	public static void putStringSet(final String key, final Set<String> set) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			PreferenceUtil.getInstance().getEditor().putStringSet(key, set);
		} else {
			// The previous count is read so stale entries past the new size can be removed: a set
			// of 3 replacing one of 5 writes [0] to [2], then the tail loop removes [3] and [4].
			int length = 0;
			if (PreferenceUtil.getInstance().getPreferences().contains(key + "#LENGTH")) {
				length = PreferenceUtil.getInstance().getPreferences().getInt(key + "#LENGTH", -1);
			}
			PreferenceUtil.getInstance().getEditor().putInt(key + "#LENGTH", set.size());

			int i = 0;
			// Index order follows the iteration order of the given set.
			for (String item : set) {
				PreferenceUtil.getInstance().getEditor().putString(key + "[" + i + "]", item);
				i++;
			}
			for (; i < length; i++) {
				PreferenceUtil.getInstance().getEditor().remove(key + "[" + i + "]");
			}
		}
		// A single apply writes the count, the entries and the removals together.
		PreferenceUtil.getInstance().getEditor().apply();
	}

	/**
	 * Same indexed layout as the pre-Honeycomb set path, on every API level, with list order kept
	 * as index order.
	 */
	public static void putStringArray(final String key, final List<String> list) {

		int length = 0;
		if (PreferenceUtil.getInstance().getPreferences().contains(key + "#LENGTH")) {
			length = PreferenceUtil.getInstance().getPreferences().getInt(key + "#LENGTH", -1);
		}
		PreferenceUtil.getInstance().getEditor().putInt(key + "#LENGTH", list.size());

		int i = 0;
		for (String item : list) {
			PreferenceUtil.getInstance().getEditor().putString(key + "[" + i + "]", item);
			i++;
		}
		for (; i < length; i++) {
			PreferenceUtil.getInstance().getEditor().remove(key + "[" + i + "]");
		}
		PreferenceUtil.getInstance().getEditor().apply();
	}

	public static boolean getBoolean(final String key, final boolean defaultValue) {
		return PreferenceUtil.getInstance().getPreferences().getBoolean(key, defaultValue);
	}
	
	/**
	 * The single-argument getters fall back to false, null or -1 when the key is absent.
	 */
	public static boolean getBoolean(final String key) {
		return PreferenceUtil.getInstance().getPreferences().getBoolean(key, false);
	}

	public static String getString(final String key, final String defaultValue) {
		return PreferenceUtil.getInstance().getPreferences().getString(key, defaultValue);
	}

	public static String getString(final String key) {
		return PreferenceUtil.getInstance().getPreferences().getString(key, null);
	}

	public static int getInt(final String key, final int defaultValue) {
		return PreferenceUtil.getInstance().getPreferences().getInt(key, defaultValue);
	}

	public static int getInt(final String key) {
		return PreferenceUtil.getInstance().getPreferences().getInt(key, -1);
	}

	public static float getFloat(final String key, final float defaultValue) {
		return PreferenceUtil.getInstance().getPreferences().getFloat(key, defaultValue);
	}

	public static float getFloat(final String key) {
		return PreferenceUtil.getInstance().getPreferences().getFloat(key, -1);
	}

	public static long getLong(final String key, final long defaultValue) {
		return PreferenceUtil.getInstance().getPreferences().getLong(key, defaultValue);
	}

	public static long getLong(final String key) {
		return PreferenceUtil.getInstance().getPreferences().getLong(key, -1);
	}

	/**
	 * Below Honeycomb, a missing count key returns the caller's default; otherwise a new HashSet
	 * is filled from key[0] to key[length-1], and a missing entry adds null.
	 */
	public static Set<String> getStringSet(final String key, final Set<String> set) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return PreferenceUtil.getInstance().getPreferences().getStringSet(key, set);
		} else {
			Set<String> temp = new HashSet<String>();
			if (PreferenceUtil.getInstance().getPreferences().contains(key + "#LENGTH")) {
				int length = PreferenceUtil.getInstance().getPreferences().getInt(key + "#LENGTH", -1);

				if (length >= 0) {
					for (int i = 0; i < length; i++) {
						temp.add(PreferenceUtil.getInstance().getPreferences().getString(key + "[" + i + "]", null));
					}
				}
			} else {
				return set;
			}
			return temp;
		}
	}

	/**
	 * Always returns a new list, empty when no count is stored or the count is negative; entries
	 * come back in index order, with null for any missing entry.
	 */
	public static List<String> getStringArray(final String key, final List<String> list) {
		List<String> temp = new ArrayList<>();
		if (PreferenceUtil.getInstance().getPreferences().contains(key + "#LENGTH")) {
			int length = PreferenceUtil.getInstance().getPreferences().getInt(key + "#LENGTH", -1);

			if (length >= 0) {
				for (int i = 0; i < length; i++) {
					temp.add(PreferenceUtil.getInstance().getPreferences().getString(key + "[" + i + "]", null));
				}
			}
		}
		return temp;
	}
    
	/**
	 * Dispatches on the runtime type; null or any other type is ignored, and a Set is passed on as
	 * Set<String> without checking its elements.
	 */
	public static void put(String key, Object value) {
		if (value instanceof Boolean) {
			putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			putLong(key, (Long) value);
		} else if (value instanceof String) {
			putString(key, String.valueOf(value));
		} else if (value instanceof Set<?>) {
			putStringSet(key, (Set<String>) value);
		}
	}
	
	public static Map<String,?> getAll() {
		return PreferenceUtil.getInstance().getPreferences().getAll();
	}

	/**
	 * Removes only the exact key given; the #LENGTH count and the indexed entries written for a
	 * list or a pre-Honeycomb set stay behind.
	 */
	public static void remove(String key) {
		PreferenceUtil.getInstance().getEditor().remove(key).apply(); // key와 일치한 shared key를 삭제한다.
	}

}

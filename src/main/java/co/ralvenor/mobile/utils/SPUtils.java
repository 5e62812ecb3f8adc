/*
 * Wraps the app's default SharedPreferences in one shared instance. Typed put and get methods read
 * and write it, and a type-driven put turns string input into stored ints, longs, floats,
 * booleans, string sets or strings. Every write opens its own editor and calls apply(), so the
 * in-memory value changes at once and the disk write happens in the background.
 */
package co.ralvenor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.MimosaApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class SPUtils {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile SPUtils sInstance;

    private SharedPreferences mSharedPreferences;

    private SPUtils(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SPUtils getInstance() {
        return getInstance(MimosaApplication.getAppContext());
    }

    /**
     * The instance is created only once, with the first context passed in. Later calls return that
     * same object, so the context is fixed for the life of the process.
     */
    private static SPUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SPUtils.class) {
                if (sInstance == null) {
                    sInstance = new SPUtils(context);
                }
            }
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putSecureString(String key, String value) {
        try {
            SecurePreferences.getInstance().put(key, value);
        } catch (SecurePreferences.SecurePreferencesException e) {
            putString(key, value);
        }
    }

    public void clear() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void clearValue(String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as an empty string, so callers can't tell it apart from a stored empty
     * string.
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public String getSecureString(String key) {
        try {
            return SecurePreferences.getInstance().getString(key);
        } catch (SecurePreferences.SecurePreferencesException e) {
            return getString(key);
        }
    }

    /**
     * A missing key reads as -1, which looks the same as a stored -1.
     */
    public int getInt(String key) {
        return mSharedPreferences.getInt(key, -1);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }


    public void putStringSet(final String key, @Nullable final Set<String> value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public Set<String> getStringSet(final String key) {
        // A missing key returns a new empty set rather than null.
        return mSharedPreferences.getStringSet(key, new HashSet<String>());
    }

    /**
     * Copies the entries into a new map, so changes the caller makes to the result don't touch the
     * map that getAll returned.
     */
    public Map<String, Object> getAllPrefs() {
      Map<String, Object> result = new HashMap<String, Object>();
      for (Map.Entry<String, ?> entry : mSharedPreferences.getAll().entrySet()) {
        result.put(entry.getKey(), entry.getValue());
      }
      return result;
    }

    /**
     * Logs each entry with a running index, its value as text and the runtime class of that value.
     */
    public void flushToLogsAllPrefs() {
      Map<String, Object> sharedPrefs = getAllPrefs();
      int i = 0;
      for (Map.Entry<String, Object> pair : sharedPrefs.entrySet()) {
        Timber.d("Entry #%d, key: %s, value: %s, type: %s", i, pair.getKey(),
          String.valueOf(pair.getValue()), pair.getValue().getClass().getName());
        i++;
      }
    }

    public void putFloat(String key, float value) {
      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putFloat(key, value);
      editor.apply();
    }

    public void putBoolean(String key, boolean value) {
      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putBoolean(key, value);
      editor.apply();
    }

    /**
     * Parses the string by the requested type and stores it with the matching typed put. If
     * parsing fails, the numeric branches store 0. For example, put("k", "abc", Integer.class)
     * stores the int 0.
     */
    public void put(String key, @Nullable String value, Class<?> type) {
        // isAssignableFrom also matches supertypes, so Object.class or Number.class fall into this
        // first branch. The order of the branches therefore decides where such types go.
        if (type.isAssignableFrom(Integer.class)) {
            int parsedValue = 0;
            try {
                // Integer.parseInt and Long.parseLong throw NumberFormatException on null as well,
                // so a null value also stores 0.
                parsedValue = Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
            }
            putInt(key, parsedValue);
        } else if (type.isAssignableFrom(Long.class)) {
            long parsedValue = 0;
            try {
                parsedValue = Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
            putLong(key, parsedValue);
        } else if (type.isAssignableFrom(Float.class)) {
            float parsedValue = 0;
            // Float.parseFloat throws NullPointerException on null rather than
            // NumberFormatException, so this branch catches both.
            try {
                parsedValue = Float.parseFloat(value);
            } catch (NumberFormatException ignored) {
            } catch (NullPointerException ignored) {
            }
            putFloat(key, parsedValue);
        } else if (type.isAssignableFrom(Boolean.class)) {
            int parsedValue = 0;
            try {
                // Boolean.parseBoolean ignores case, so "TRUE" stores true. Null or any other text
                // stores false.
                parsedValue = Boolean.parseBoolean(value) ? 1:0;
            } catch (NumberFormatException ignored) {
            }
            putBoolean(key, parsedValue != 0);
        } else if (type.isAssignableFrom(Set.class)) {
            // A non-null value is stored as a set with one element, so "x" becomes {"x"}. A null
            // value is passed through as null.
            putStringSet(key, null ==value ? null : Collections.singleton(value));
        } else {
            putString(key, value);
        }
    }
}

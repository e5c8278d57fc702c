/*
 * Reads and writes the app's settings in one private SharedPreferences file. Besides single
 * strings and booleans, it stores lists of ids as JSON array text under a key, defaulting to "[]"
 * when the key is absent. Writes use apply, so they are queued to disk asynchronously while later
 * reads in the same process already see them. The list helpers catch and print parse errors and
 * leave the stored value unchanged.
 */
package com.pelreto.extempore.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class PrefsUtils {

    public static String getStringPreference(Activity activity, String key, String defaultValue) {
        return activity.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Returns the raw JSON text, not a parsed array, and gives "[]" when the key is missing.
     */
    public static String getStringArrayPreference(Context context, String key) {
        return context.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).getString(key, "[]");
    }

    /**
     * Removes every key in the file, including the id lists.
     */
    public static void clearPreferences(Activity activity) {
        activity
                .getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Appends without checking for duplicates; for example, ["a","b"] plus "b" becomes
     * ["a","b","b"].
     */
    public static void addToStringArrayPreference(Context context, String id, String key) {
        SharedPreferences preferences = context.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE);
        try {
            JSONArray tmp = new JSONArray(preferences.getString(key, "[]"));
            tmp.put(id);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, tmp.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBooleanPreference(Activity activity, String key, boolean defaultValue) {
        return activity.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putStringPreference(Activity activity, String key, String value) {
        SharedPreferences.Editor sp = activity.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.apply();
    }

    public static void putBooleanPreference(Activity activity, String key, boolean value) {
        SharedPreferences.Editor sp = activity.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.apply();
    }

    public static void removePreference(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first element equal to deletedId; for example, ["a","b","a"] minus "a"
     * gives ["b","a"]. An absent id writes the list back unchanged.
     */
    public static void removeFromStringArrayPreference(Context context, String deletedId, String key) {
        SharedPreferences preferences = context.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE);
        try {
            JSONArray tmp = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < tmp.length(); i++) {
                if (tmp.get(i).equals(deletedId)) {
                    tmp.remove(i);
                    break;
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, tmp.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

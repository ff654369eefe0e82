/*
 * Wraps one private SharedPreferences file, looked up again from the given Context on every call.
 * Writes use apply, so they return before the change reaches disk, though later reads in the
 * process already see it.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import helper.Constants;

/** Context-taking static prefs on the file Constants.PREFS_NAME, as ConfigFetcher, IAP_Review and BottomRateView call it. */
public class SharedPreferencesManager {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setSomeIntValue(Context context, String key, int value) { prefs(context).edit().putInt(key, value).apply(); }

    /**
     * Absent keys read as 0, 0L or false, the same as stored zero values; HasKey tells the two
     * apart.
     */
    public static int getSomeIntValue(Context context, String key) { return prefs(context).getInt(key, 0); }

    public static void setSomeLongValue(Context context, String key, long value) { prefs(context).edit().putLong(key, value).apply(); }

    public static long getSomeLongValue(Context context, String key) { return prefs(context).getLong(key, 0L); }

    public static boolean getSomeBoolValue(Context context, String key) { return prefs(context).getBoolean(key, false); }

    public static boolean HasKey(Context context, String key) { return prefs(context).contains(key); }

    public static void Remove(Context context, String key) { prefs(context).edit().remove(key).apply(); }
}

/*
 * Stores integer counters in a private SharedPreferences file under each CounterType's key; a key
 * with no stored value reads as 0.
 */
package helper

import android.content.Context
import android.content.SharedPreferences

object CounterManager {
    private const val PREF_NAME = "counter_prefs"

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun getCount(context: Context, type: CounterType): Int {
        return prefs(context).getInt(type.key, 0)
    }

    fun increment(context: Context, type: CounterType) {
        val newCount = getCount(context, type) + 1
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs(context).edit().putInt(type.key, newCount).apply()
    }

    fun reset(context: Context, type: CounterType) {
        prefs(context).edit().putInt(type.key, 0).apply()
    }

    fun resetAll(context: Context) {
        // Removes every key in this preference file.
        prefs(context).edit().clear().apply()
    }
}

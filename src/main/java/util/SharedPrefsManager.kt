/*
 * Provides one process-wide key-value store backed by a single private SharedPreferences file.
 * `init` must run before anything else, and only the first call binds `prefs`. Every write (put,
 * remove, clear) goes through `safeEdit`, which opens an editor, runs the block, applies it, and
 * prints any throwable instead of rethrowing it. Every read catches any throwable and returns the
 * caller's default. Before `init`, reads therefore yield defaults and writes are dropped with a
 * printed stack trace.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean

object SharedPrefsManager {

    private const val PREFS_NAME = "pps_app_shared_prefs"

    private lateinit var prefs: SharedPreferences
    /**
     * Makes binding happen at most once: `compareAndSet` lets exactly one caller, even among
     * concurrent first calls, assign `prefs`.
     */
    private val isInitialized = AtomicBoolean(false)

    // ---------------------------------------------------------
    // INIT (SAFE)
    // ---------------------------------------------------------
    fun init(context: Context) {
        if (isInitialized.compareAndSet(false, true)) {
            // The application context lives as long as the process, so this singleton never holds
            // on to a shorter-lived context passed by the caller.
            prefs = context.applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    // ---------------------------------------------------------
    // WRITE METHODS
    // ---------------------------------------------------------
    fun putString(key: String, value: String?) = safeEdit {
        putString(key, value)
    }

    fun putInt(key: String, value: Int) = safeEdit {
        putInt(key, value)
    }

    fun putLong(key: String, value: Long) = safeEdit {
        putLong(key, value)
    }

    fun putBoolean(key: String, value: Boolean) = safeEdit {
        putBoolean(key, value)
    }

    fun putFloat(key: String, value: Float) = safeEdit {
        putFloat(key, value)
    }

    // ---------------------------------------------------------
    // READ METHODS (NEVER CRASH)
    // ---------------------------------------------------------
    fun getString(key: String, defaultValue: String? = null): String? =
        try {
            // Reading `prefs` before `init` throws UninitializedPropertyAccessException, and a key
            // stored with another type (for example, written by `putInt`) throws
            // ClassCastException; both return `defaultValue`.
            prefs.getString(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }

    fun getInt(key: String, defaultValue: Int = 0): Int =
        try {
            prefs.getInt(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }

    fun getLong(key: String, defaultValue: Long = 0L): Long =
        try {
            prefs.getLong(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        try {
            prefs.getBoolean(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }

    fun getFloat(key: String, defaultValue: Float = 0f): Float =
        try {
            prefs.getFloat(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }

    // ---------------------------------------------------------
    // UTILITIES
    // ---------------------------------------------------------
    fun contains(key: String): Boolean =
        try {
            // Also returns false before `init`, so callers cannot tell "absent" from "not
            // initialised".
            prefs.contains(key)
        } catch (e: Throwable) {
            false
        }

    fun remove(key: String) = safeEdit {
        remove(key)
    }

    fun clear() = safeEdit {
        // Removes every key in this file, including the copies `UserPropertyManager` compares
        // against, so its next updates are all resent.
        clear()
    }

    // ---------------------------------------------------------
    // INTERNAL SAFE EDITOR
    // ---------------------------------------------------------
    private inline fun safeEdit(block: SharedPreferences.Editor.() -> Unit) {
        try {
            // `apply` updates the in-memory map at once and writes to disk asynchronously, so a
            // later read in the same process sees the value immediately.
            val editor = prefs.edit()
            editor.block()
            editor.apply()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

/*
 * Grants clean exports limited by both time and count after a reward, kept in a private
 * SharedPreferences file. init must run first. Each reward extends the expiry and adds exports.
 * canExportClean requires both to remain, and onCleanExportUsed spends one export.
 */
package helper

import android.content.Context
import android.content.SharedPreferences

object RewardUnlockManager {
    private const val PREFS_NAME = "reward_unlock_prefs"
    private const val KEY_WM_UNLOCK_EXPIRY = "wm_unlock_expiry"
    private const val KEY_WM_REMAINING_EXPORTS = "wm_remaining_exports"

    private const val UNLOCK_DURATION_MS = 10 * 60 * 1000L

    /**
     * Unset until init runs; any other call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun onRewardEarned() {
        val now = System.currentTimeMillis()

        val currentExpiry = prefs.getLong(KEY_WM_UNLOCK_EXPIRY, 0L)
        val currentRemaining = prefs.getInt(KEY_WM_REMAINING_EXPORTS, 0)

        // Rewards stack: with 4 minutes left, the new expiry lands 14 minutes ahead; after expiry
        // the window restarts at now plus 10 minutes. Unused exports carry over and grow by
        // EXPORTS_PER_REWARD.
        val newExpiry = maxOf(currentExpiry, now) + UNLOCK_DURATION_MS
        val newRemaining = currentRemaining + AppConstants.EXPORTS_PER_REWARD

        prefs.edit()
            .putLong(KEY_WM_UNLOCK_EXPIRY, newExpiry)
            .putInt(KEY_WM_REMAINING_EXPORTS, newRemaining)
            .apply()
    }

    fun canExportClean(): Boolean {
        val now = System.currentTimeMillis()
        val expiry = prefs.getLong(KEY_WM_UNLOCK_EXPIRY, 0L)
        val remaining = prefs.getInt(KEY_WM_REMAINING_EXPORTS, 0)

        return now < expiry && remaining > 0
    }

    fun onCleanExportUsed() {
        val remaining = prefs.getInt(KEY_WM_REMAINING_EXPORTS, 0)
        // Keeps the count from going below zero.
        if (remaining > 0) {
            prefs.edit()
                .putInt(KEY_WM_REMAINING_EXPORTS, remaining - 1)
                .apply()
        }
    }

    fun getRemainingExports(): Int {
        return prefs.getInt(KEY_WM_REMAINING_EXPORTS, 0)
    }

    fun getRemainingSeconds(): Long {
        val expiry = prefs.getLong(KEY_WM_UNLOCK_EXPIRY, 0L)
        val now = System.currentTimeMillis()
        // Integer division truncates; an expired unlock yields 0 rather than a negative value.
        return maxOf(0L, (expiry - now) / 1000)
    }

    fun isUnlockActive(): Boolean {
        return canExportClean()
    }

    fun resetForTesting() {
        prefs.edit().clear().apply()
    }
}

/*
 * Decides whether enough time has passed since the stored install time to show a rating prompt,
 * reading values through SharedPreferencesManager. initialize must run first, since
 * isOverInstallDays returns false while the install key is absent. The wait starts at INSTALL_DAYS
 * and grows by 1, 3 or 4 days depending on which of the first, second and third show keys exist.
 */
package helper

import android.content.Context
import android.util.Log

import java.util.Date

import util.SharedPreferencesManager

object BottomRateView {
    const val PREF_KEY_INSTALL_DATE = "install_Days"
    const val BOTTOM_RATE_VIEW_RATED = "rate_dialog_rated"
    const val BOTTOM_DIALOG_SHOW_FIRTS_TIME = "rate_dialog_first_time_show"
    const val BOTTOM_DIALOG_SHOW_SECOND_TIME = "rate_dialog_second_time_show"
    const val BOTTOM_DIALOG_SHOW_THIRD_TIME = "rate_dialog_third_time_show"

    fun initialize(context: Context) {
        // Only the first call stores a time, so later calls keep the original install moment.
        if (!SharedPreferencesManager.HasKey(context, PREF_KEY_INSTALL_DATE)) {
            SharedPreferencesManager.setSomeLongValue(context, PREF_KEY_INSTALL_DATE, Date().time)
        }
    }

    /**
     * Base wait in days; it is mutable, and each call reads its current value.
     */
    var INSTALL_DAYS = 1


    fun isOverInstallDays(context: Context): Boolean {
        if (SharedPreferencesManager.HasKey(context, PREF_KEY_INSTALL_DATE)) {
            var installDays = INSTALL_DAYS

            // Which show keys exist picks at most one branch, which adds its days to this call's
            // threshold only.
            if (SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_FIRTS_TIME) &&
                !SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_SECOND_TIME) &&
                !SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_THIRD_TIME)) {
                installDays += 1
                Log.d("RateDialog", "over install days first")
            }

            if (SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_FIRTS_TIME) &&
                SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_SECOND_TIME) &&
                !SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_THIRD_TIME)) {
                installDays += 3
                Log.d("RateDialog", "over install days second")
            }

            if (SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_FIRTS_TIME) &&
                SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_SECOND_TIME) &&
                SharedPreferencesManager.HasKey(context, BOTTOM_DIALOG_SHOW_THIRD_TIME)) {
                installDays += 4
                Log.d("RateDialog", "over install days third")
            }

            // 24L makes the product a Long; installDays of 1 gives 86,400,000 ms.
            val diff = installDays * 24L * 60 * 60 * 1000
            val longVal = SharedPreferencesManager.getSomeLongValue(context, PREF_KEY_INSTALL_DATE)
            // The test is strictly later than install time plus wait: with INSTALL_DAYS 1 and only
            // the first show key set, the wait is 2 days, so it returns true after 172,800,000 ms.
            if (System.currentTimeMillis() > (longVal + diff)) {
                return true
            }
        }
        return false
    }
}

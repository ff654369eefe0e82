/*
 * Builds a fresh UserState on each call from AppUsageTracker counts, SharedPrefsManager purchase
 * flags and the PromptPrefsManager export total, keeping nothing between calls.
 */
package helper

import android.util.Log
import util.SharedPrefsManager

object UserStateProvider {

    fun current(): UserState {

        val days = AppUsageTracker.getDaysSinceInstall()
        val dayCount = SharedPrefsManager.getInt("active_days",0)
        Log.d("UserStateProvider", dayCount.toString())
        // Loyal needs both at least 14 days since install and at least 10 stored active days, so
        // 20 days with 9 active days is not loyal.
        val loyal = days >= 14 && dayCount>=10
        val frequent = AppUsageTracker.getDailyMediumSessions() >= 2

        // The first seven arguments are positional, so they must stay in UserState's declared
        // order.
        return UserState(

            // usage
            days,
            AppUsageTracker.getDailyMediumSessions(),
            AppUsageTracker.getTotalOpens(),
            AppUsageTracker.getDailyOpens(),

            loyal,
            frequent,

            // monetization
            hasPro = SharedPrefsManager.getBoolean(AppConstants.PRO_ACCESS, false),
            hasHdUnlock = SharedPrefsManager.getBoolean("iap_hd_unlock", false),
            hasWatermarkUnlock = SharedPrefsManager.getBoolean("iap_wm_unlock", false),
            hasWelcomeDeal = SharedPrefsManager.getBoolean(AppConstants.WELCOME_DEAL_ACTIVATED,false),

            // review
            PromptPrefsManager.totalExports
        )
    }
}

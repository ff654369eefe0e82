/*
 * Each public log method builds a Bundle with fixed parameter keys and hands it, with one of the
 * event-name constants, to the private log helper. That helper sends it through FirebaseAnalytics
 * for the given context. The nested objects hold string values meant for those parameters, but the
 * methods take plain Strings, so nothing requires using them. The object keeps no state, and calls
 * can come in any order.
 */
package util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase Analytics event definitions for the HD Export / Unlock flow.
 */
object AnalyticsEvents {

    /**
     * Candidate values for the "source" parameter used by the dialog, reward-click and purchase
     * events.
     */
    object Source {
        const val HD_EXPORT = "hd_export"
        const val NORMAL_EXPORT = "normal_export"
    }

    /**
     * Candidate values for the "user_type" parameter.
     */
    object UserType {
        const val FREE = "free"
        const val PRO = "pro"
        const val HD_PACK = "hd_pack"
        const val WATERMARK_PACK = "watermark_pack"
    }

    /**
     * Candidate values for logCleanExportUsed's resolution; FOUR_K is sent as "4k".
     */
    object Resolution {
        const val NORMAL = "normal"
        const val HD = "hd"
        const val FULL_HD = "full_hd"
        const val FOUR_K = "4k"
    }

    /**
     * Candidate values for the "fallback_action" parameter of logUnlockDialogDismissed.
     */
    object FallbackAction {
        const val SAVE_NORMAL = "save_normal"
        const val SAVE_WITH_WATERMARK = "save_with_watermark"
    }

    /**
     * Candidate values for logRewardFailed's reason.
     */
    object RewardFailureReason {
        const val NO_FILL = "no_fill"
        const val ERROR = "error"
        const val SKIPPED = "skipped"
    }

    /**
     * These strings are the event names Firebase receives, so changing a value logs the event
     * under a new name.
     */
    const val UNLOCK_DIALOG_SHOWN = "unlock_dialog_shown"
    const val UNLOCK_DIALOG_Rewarded_Button_SHOWN = "unlock_dialog_rewarded_button_shown"
    const val UNLOCK_DIALOG_DISMISSED = "unlock_dialog_dismissed"
    const val UNLOCK_REWARD_CLICKED = "unlock_reward_clicked"
    const val REWARD_AD_STARTED = "reward_ad_started"
    const val REWARD_COMPLETED = "reward_completed"
    const val REWARD_FAILED = "reward_failed"
    const val CLEAN_EXPORT_USED = "clean_export_used"
    const val CLEAN_EXPORT_EXPIRED = "clean_export_expired"
    const val UNLOCK_UPGRADE_CLICKED = "unlock_upgrade_clicked"
    const val PURCHASE_COMPLETED = "purchase_completed"

    /**
     * The FirebaseAnalytics instance is fetched on each call instead of being held, so this object
     * never keeps a Context.
     */
    private fun log(context: Context, eventName: String, params: Bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params)
    }

    fun logUnlockDialogShown(context: Context, source: String, userType: String, rewardExportsLimit: Int) {
        log(context, UNLOCK_DIALOG_SHOWN, Bundle().apply {
            // The key literals are repeated in every method, so a shared key such as "source" must
            // be spelled the same in each one to group together in reports.
            putString("source", source)
            putString("user_type", userType)
            putInt("reward_exports_limit", rewardExportsLimit)
        })
    }

    fun logUnlockDialogRewardedButtonShown(context: Context, source: String) {
        log(context, UNLOCK_DIALOG_Rewarded_Button_SHOWN, Bundle().apply {
            putString("source", source)
        })
    }

    fun logUnlockDialogDismissed(context: Context, source: String, fallbackAction: String) {
        log(context, UNLOCK_DIALOG_DISMISSED, Bundle().apply {
            putString("source", source)
            putString("fallback_action", fallbackAction)
        })
    }

    fun logUnlockRewardClicked(context: Context, source: String, userType: String) {
        log(context, UNLOCK_REWARD_CLICKED, Bundle().apply {
            putString("source", source)
            putString("user_type", userType)
        })
    }

    fun logRewardAdStarted(context: Context, adNetwork: String) {
        log(context, REWARD_AD_STARTED, Bundle().apply {
            putString("ad_network", adNetwork)
        })
    }

    /**
     * Both counts are sent as given, with no unit conversion or checking done here.
     */
    fun logRewardCompleted(context: Context, exportsGranted: Int, durationMinutes: Int) {
        log(context, REWARD_COMPLETED, Bundle().apply {
            putInt("exports_granted", exportsGranted)
            putInt("duration_minutes", durationMinutes)
        })
    }

    fun logRewardFailed(context: Context, reason: String) {
        log(context, REWARD_FAILED, Bundle().apply {
            putString("reason", reason)
        })
    }

    /**
     * remainingExports comes from the caller; this method neither computes nor decrements it.
     */
    fun logCleanExportUsed(context: Context, resolution: String, remainingExports: Int) {
        log(context, CLEAN_EXPORT_USED, Bundle().apply {
            putString("resolution", resolution)
            putInt("remaining_exports", remainingExports)
        })
    }

    /**
     * expiredBy is a free string, and no constants object supplies values for it.
     */
    fun logCleanExportExpired(context: Context, expiredBy: String) {
        log(context, CLEAN_EXPORT_EXPIRED, Bundle().apply {
            putString("expired_by", expiredBy)
        })
    }

    fun logUnlockUpgradeClicked(context: Context, userType: String) {
        log(context, UNLOCK_UPGRADE_CLICKED, Bundle().apply {
            putString("user_type", userType)
        })
    }

    /**
     * sku is logged unchanged; source can take a Source value.
     */
    fun logPurchaseCompleted(context: Context, sku: String, source: String) {
        log(context, PURCHASE_COMPLETED, Bundle().apply {
            putString("sku", sku)
            putString("source", source)
        })
    }
}

/*
 * Counts image saves in SharedPreferences and, once the count reaches a stored threshold and the
 * lifecycle eligibility check passes, logs analytics and starts the Play in-app review, falling
 * back to the store listing. init must run first, since it binds the application context and
 * preference file. onImageSaved quietly returns before init, while most other readers of prefs
 * throw on the unset lateinit. Each prompt raises the threshold by two and zeroes the counter, so
 * gaps between prompts grow. When the review flow ends or cannot be requested, markRated bumps the
 * prompt count and timestamp that getRatingState, hasShownToday and canAskRatingAgain read.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.content.edit
import androidx.core.os.bundleOf
import com.google.android.play.core.review.ReviewManagerFactory
import helper.AppConstants
import helper.PromptPrefsManager
import helper.SaveSlab
import helper.UserLifecycleManager
import util.FireBaseHelper
import util.UserPropertyManager

object RatingPromptManager {

    /**
     * Read once when the object loads; it seeds the threshold and is also the fallback whenever
     * the stored threshold is missing.
     */
    private var INITIAL_TRIGGER = AppConstants.IMAGE_SAVE_COUNT_FOR_RATING
    /**
     * If INITIAL_TRIGGER were 3, prompts would come after 3 saves, then 5 more, then 7 more,
     * because the counter resets each time.
     */
    private const val TRIGGER_INCREMENT = 2

    private const val PREFS_NAME = "pps_rating_prefs"
    private const val KEY_NEXT_TRIGGER_COUNT = "pps_next_trigger"
    private const val KEY_SAVE_COUNT = "pps_save_count"
    private const val KEY_HAS_RATED = "pps_has_rated"

    private const val LAST_RATING_PROMPT_TIME = "pps_last_rating_prompt"
    private const val LAST_RATING_PROMPT_COUNT = "pps_rating_prompt_count"

    private lateinit var prefs: SharedPreferences
    private lateinit var context: Context

    /**
     * Analytics label for how many times the review flow has finished; any count of 3 or more maps
     * to ASKED_THRICE.
     */
    enum class RatingState(val value: String) {
        NEVER_ASKED("never_asked"),
        ASKED_ONCE("asked_once"),
        ASKED_TWICE("asked_twice"),
        ASKED_THRICE("asked_thrice")
    }

    fun init(context: Context) {
        this.context = context.applicationContext
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Seeding only when the key is absent keeps a raised threshold across app restarts.
        if (!prefs.contains(KEY_NEXT_TRIGGER_COUNT)) {
            safeEdit {
                putInt(KEY_NEXT_TRIGGER_COUNT, INITIAL_TRIGGER)
                putInt(KEY_SAVE_COUNT, 0)
            }
        }
    }

    // ----------------------------------------
    // STATE CHECKS
    // ----------------------------------------
    fun hasRated(): Boolean = ::prefs.isInitialized && prefs.getBoolean(KEY_HAS_RATED, false)

    /**
     * Delegates wholly to UserLifecycleManager; it does not consult hasRated or the re-ask timing
     * here.
     */
    fun willShowRatingPrompt(): Boolean = UserLifecycleManager.isUserEligibleToRate()

    /** Call after an image has been saved */
    fun onImageSaved(activity: Activity) {
        if (!::prefs.isInitialized) return
        // The new count is written before the check, so it persists even when no prompt follows.
        val saveCount = prefs.getInt(KEY_SAVE_COUNT, 0) + 1

        safeEdit {
            putInt(KEY_SAVE_COUNT, saveCount)
        }

        Log.d("RatingPrompt", "saveCount=$saveCount nextTrigger=${prefs.getInt(KEY_NEXT_TRIGGER_COUNT, INITIAL_TRIGGER)}")
        // Uses >= so a save that passes the threshold while the user is ineligible still triggers
        // on a later eligible save.
        if (saveCount >= prefs.getInt(KEY_NEXT_TRIGGER_COUNT, INITIAL_TRIGGER) && willShowRatingPrompt()) {
            showEnjoyDialog(activity)
            // Runs right after the asynchronous review request, so the threshold moves before
            // markRated runs.
            increaseNextTrigger()
        }
    }

    fun showEnjoyDialog(activity: Activity) {
        // This save count comes from PromptPrefsManager, not from KEY_SAVE_COUNT here, which
        // resets after each prompt.
        val saveCount = PromptPrefsManager.getSaveCount()
        val slab = SaveSlab.fromTotalSaves(saveCount)

        val state = getRatingState()

        FireBaseHelper.getInstance().LogEvent(
            "Rate_Analytics",
            bundleOf(
                "save_slabs" to slab.label,
                "rating_mode" to AppConstants.RATING_PROMPT_MODE,
                "rating_state" to state.value
            )
        )

        // Public callers reach this without the threshold check or increaseNextTrigger, which only
        // onImageSaved adds.
        launchInAppReview(activity)
        UserPropertyManager.onRatingDialogShown()
        logEvent("rating_attempted")
        Log.d("RatingPrompt", "Rating Dialog Show")

    }

    private fun launchInAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                // The completion listener fires once the flow ends, whether or not a review was
                // submitted, and markRated runs either way.
                manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
                    logEvent("Review_Flow_Complete")
                    markRated()
                }
            } else {
                // A failed request opens the store listing instead, then still counts as a prompt.
                openPlayStore()
                markRated()
            }
        }
    }

    private fun openPlayStore() {
        val packageName = context.packageName
        // Uses the activity-free application context, so FLAG_ACTIVITY_NEW_TASK is needed on both
        // intents.
        val uri = Uri.parse("market://details?id=$packageName")


        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            val webLink = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            context.startActivity(Intent(Intent.ACTION_VIEW, webLink).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun getRatingState(): RatingState {
        return when (prefs.getInt(LAST_RATING_PROMPT_COUNT, 0)) {
            0 -> RatingState.NEVER_ASKED
            1 -> RatingState.ASKED_ONCE
            2 -> RatingState.ASKED_TWICE
            else -> RatingState.ASKED_THRICE
        }
    }

    fun hasShownToday(): Boolean {
        val last = prefs.getLong(LAST_RATING_PROMPT_TIME, 0L)
        // Zero means no prompt has been stamped yet.
        if (last == 0L) return false

        // Timestamps are bucketed into days of 86400000 ms
        val today = System.currentTimeMillis() / 86400000L
        val lastDay = last / 86400000L

        // Integer division of epoch milliseconds splits days at UTC midnight, not local midnight.
        return today == lastDay
    }

    fun canAskRatingAgain(): Boolean {
        val lastAskedAt = prefs.getLong(LAST_RATING_PROMPT_TIME, 0L)
        val count = prefs.getInt(LAST_RATING_PROMPT_COUNT, 0)

        // Never asked
        if (count == 0) return true
        if (lastAskedAt == 0L) return true

        val daysSinceLast =
            (System.currentTimeMillis() - lastAskedAt) / 86400000L


        Log.d("RatingPrompt", "daysSinceLast=$daysSinceLast count=$count")


        // Count 1 and 2 wait their configured number of days; three or more prompts never allow
        // another.
        return when (count) {
            1 -> daysSinceLast >= AppConstants.RE_ASK_RATING_SECOND_CALL_DAYS
            2 -> daysSinceLast >= AppConstants.RE_ASK_RATING_THIRD_CALL_DAYS
            else -> false
        }
    }

    private fun markRated() {
        // Each call adds one to the prompt count, stamps the time that canAskRatingAgain
        // measures from, and records that the user has rated.
        val newCount = prefs.getInt(LAST_RATING_PROMPT_COUNT, 0) + 1
        val now = System.currentTimeMillis()

        safeEdit {
            putLong(LAST_RATING_PROMPT_TIME, now)
        }

        safeEdit {
            putInt(LAST_RATING_PROMPT_COUNT, newCount)
            putBoolean(KEY_HAS_RATED, true)
        }

        UserPropertyManager.onUserRated()
    }

    fun resetForTesting() {
        // clear() also wipes prompt history and rated state, and the threshold resets to a fixed 5
        // rather than INITIAL_TRIGGER.
        safeEdit {
            clear()
            putInt(KEY_NEXT_TRIGGER_COUNT, 5)
            putInt(KEY_SAVE_COUNT, 0)
        }
    }

    fun debugRatingState() {
        val save = prefs.getInt(KEY_SAVE_COUNT, 0)
        val target = prefs.getInt(KEY_NEXT_TRIGGER_COUNT, 5)
        val rated = prefs.getBoolean(KEY_HAS_RATED, false)

        Log.d(
            "RatingDebug",
            "hasRated=$rated saveCount=$save nextTrigger=$target willShow=${save + 1 >= target}"
        )
    }


    private fun increaseNextTrigger() {
        // Example: stored threshold 5 becomes 7 and the count restarts at 0.
        val newTarget = prefs.getInt(KEY_NEXT_TRIGGER_COUNT, INITIAL_TRIGGER) + TRIGGER_INCREMENT
        safeEdit {
            putInt(KEY_NEXT_TRIGGER_COUNT, newTarget)
            putInt(KEY_SAVE_COUNT, 0)
        }
    }
    // ----------------------------------------
    // HELPERS
    // ----------------------------------------
    private fun logEvent(value: String) {
        // Shares the Rate_Analytics event name with showEnjoyDialog's event, told apart by the
        // User_Experience key.
        val bundle = Bundle().apply {
            putString("User_Experience", value)
        }
        FireBaseHelper.getInstance().LogEvent("Rate_Analytics", bundle)
    }

    private inline fun safeEdit(block: SharedPreferences.Editor.() -> Unit) {
        // The androidx edit extension applies changes asynchronously by default; prefs must
        // already be set by init.
        prefs.edit { block() }
    }
}

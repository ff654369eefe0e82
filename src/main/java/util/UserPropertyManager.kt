/*
 * Keeps four string user properties (rating state, save slab, install-days slab, engagement level)
 * stored locally through SharedPrefsManager and sent to `FireBaseHelper.setUserProperty`. Every
 * write funnels through `setIfChanged`, which checks the locally stored copy and, only on a
 * difference, stores and forwards the value. Session start recomputes the slabs from
 * UserLifecycleManager and PromptPrefsManager. Event hooks move the rating state forward.
 * SharedPrefsManager must be initialised first; otherwise the local writes are dropped, and each
 * call still reaches FireBaseHelper.
 */
package util

import android.util.Log
import helper.InstallDaySlabUtil
import helper.PromptPrefsManager
import helper.SaveSlab
import helper.UserLifecycleManager

object UserPropertyManager {

    private const val TAG = "UserPropertyManager"

    /* ----------------------------------------------------
     * CALL ON FIRST LAUNCH
     * ---------------------------------------------------- */
    fun initOnFirstLaunch() {
        // These starting labels replace whatever is stored, including a later rating state such as
        // "rated".
        setIfChanged("rating_state", "never_asked")
        setIfChanged("save_slab", "0_0")
        setIfChanged("install_days_slab", "0_1_days")
        setIfChanged("engagement_level", "new")
    }

    /* ----------------------------------------------------
     * CALL ON EVERY APP OPEN (SESSION START)
     * ---------------------------------------------------- */
    fun refreshOnSessionStart() {
        updateInstallDaySlab()
        updateSaveSlab()
        updateEngagementLevel()
        // Runs last and makes no transition; it only reuses the stored state, which defaults to
        // "never_asked".
        updateRatingStateIfNeeded()
    }

    /* ----------------------------------------------------
     * CALL AFTER IMAGE SAVE
     * ---------------------------------------------------- */
    fun onImageSaved() {
        updateSaveSlab()
    }

    /* ----------------------------------------------------
     * CALL WHEN RATING POPUP SHOWN
     * ---------------------------------------------------- */
    fun onRatingDialogShown() {
        val current = SharedPrefsManager.getString(
            "rating_state",
            "never_asked"
        )

        // Only moves forward: "never_asked" becomes "asked_once", which becomes "asked_twice".
        // "asked_twice" and "rated" stay as they are, so a third showing reaches `setIfChanged`
        // with an unchanged value and returns early.
        val next = when (current) {
            "never_asked" -> "asked_once"
            "asked_once" -> "asked_twice"
            else -> current
        }

        setIfChanged("rating_state", next!!)
    }

    /* ----------------------------------------------------
     * CALL AFTER USER RATES
     * ---------------------------------------------------- */
    fun onUserRated() {
        // No branch in `onRatingDialogShown` moves away from "rated", so it stays the final state.
        setIfChanged("rating_state", "rated")
    }

    /* ----------------------------------------------------
     * INTERNAL HELPERS
     * ---------------------------------------------------- */

    private fun updateInstallDaySlab() {
        val days = UserLifecycleManager.daysSinceInstall()
        val slab = InstallDaySlabUtil.fromInstallDays(days)
        setIfChanged("install_days_slab", slab.label)
    }

    private fun updateSaveSlab() {
        val saves = PromptPrefsManager.getSaveCount()
        val slab = SaveSlab.fromTotalSaves(saves)
        setIfChanged("save_slab", slab.label)
    }

    private fun updateEngagementLevel() {
        val level =
            when {
                // Checked from most to least engaged, so a user who matches several checks gets
                // the highest label.
                UserLifecycleManager.isVeryEngagedUser() -> "very_engaged"
                UserLifecycleManager.isHighlyEngagedUser() -> "highly_engaged"
                UserLifecycleManager.isReturningUser() -> "returning"
                else -> "new"
            }

        setIfChanged("engagement_level", level)
    }

    private fun updateRatingStateIfNeeded() {
        val state = SharedPrefsManager.getString(
            "rating_state",
            "never_asked"
        )

        // Just ensure it exists in Firebase (no transition here)
        setIfChanged("rating_state", state!!)
    }

    /* ----------------------------------------------------
     * DEDUP LOGIC
     * ---------------------------------------------------- */
    private fun setIfChanged(key: String, value: String) {
        // Compares against the local copy, not against the remote side. If local storage is
        // cleared or was never initialised, values that are already set remotely are sent again.
        val existing = SharedPrefsManager.getString(key, "")
        if (existing == value) return

        // Storing the value locally is what lets later calls skip the remote update when nothing
        // has changed.
        SharedPrefsManager.putString(key, value)
        FireBaseHelper.getInstance().setUserProperty(key, value)

        Log.d(TAG, "UserProperty updated: $key = $value")
    }

    /* ----------------------------------------------------
     * DEBUG HELPER
     * ---------------------------------------------------- */
    fun debugDump() {
    }
}

/*
 * Reacts to process-wide foreground and background transitions: on start it advances session
 * bookkeeping, refreshes user properties and asks App to show an app-open ad, while pause and stop
 * maintain App.IS_APP_PAUSED. Firebase user properties are mirrored in SharedPrefsManager so they
 * are sent once or only on change.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import helper.PromptPrefsManager
import helper.UserLifecycleManager

import util.FireBaseHelper
import util.SharedPrefsManager
import util.UserPropertyManager

class AppProcessObserver : DefaultLifecycleObserver {

    enum class UserSegment {
        NEW_USER,
        RETURNING_USER,
        ENGAGED_USER,
        POWER_USER,
        PAYING_USER
    }

    /**
     * The four starting values are sent once; the flag is written after the sends, so an
     * interruption between them repeats the whole step later.
     */
    private fun initUserPropertiesOnFirstLaunch() {
        // Check if this is the first launch
        if (SharedPrefsManager.getBoolean("user_props_initialized", false)) return

        // Set initial values once (avoid resetting their values)
        FireBaseHelper.getInstance().setUserProperty("rating_state", "never_asked")
        FireBaseHelper.getInstance().setUserProperty("save_slab", "0_0")
        FireBaseHelper.getInstance().setUserProperty("install_days_slab", "0_1_days")
        FireBaseHelper.getInstance().setUserProperty("user_segment", "new_user")

        // Mark that they are initialized
        SharedPrefsManager.putBoolean("user_props_initialized", true)
    }

    // Stores the engagement level and reports it to Firebase when it has changed.
    fun updateEngagementLevelProperty() {
        // Checks run from most to least engaged, so a user who is both very engaged and returning
        // gets very_engaged.
        val level = when {
            UserLifecycleManager.isVeryEngagedUser() -> "very_engaged"
            UserLifecycleManager.isHighlyEngagedUser() -> "highly_engaged"
            UserLifecycleManager.isReturningUser() -> "returning"
            else -> "new"
        }

        val stored = SharedPrefsManager.getString("engagement_level", "")
        // Firebase is called only when the level changes; the default read when nothing is stored
        // matches none of the four levels, so the first call always writes.
        if (stored == level) return // Already updated

        SharedPrefsManager.putString("engagement_level", level)
        FireBaseHelper.getInstance().setUserProperty("engagement_level", level)
    }


    /**
     * Called when the first activity starts after the app was in the background, not on every
     * activity switch.
     */
    override fun onStart(owner: LifecycleOwner) {
        val TAG = "AppLifecycle"
        Log.d(TAG, "APP_FOREGROUND ")
        Log.d(TAG, "IS_APP_PAUSED " + App.IS_APP_PAUSED)

        if (App.IS_APP_PAUSED) {
            Log.d(TAG, "APP_STARTED From Pause")
        }

        // Update user properties on session start
        UserLifecycleManager.onNewSession()
        PromptPrefsManager.onAppForeground()
        UserPropertyManager.refreshOnSessionStart()

// Log days since install
        Log.d(
            "RatingPrompt UserLifecycle",
            "Days: #" + UserLifecycleManager.daysSinceInstall(),
        )

        // Runs last, after the session bookkeeping above; does nothing if App has not set its
        // instance.
        App.instance?.handleAppForeground()
    }


    /**
     * Arrives with a delay after the last activity stops; it resets IS_APP_PAUSED only when App's
     * last recorded activity is MainActivity and ActivityStateManager holds DESTROYED for it.
     */
    override fun onStop(owner: LifecycleOwner) {
        val TAG = "AppLifecycle"
        Log.d(TAG, "APP_BACKGROUND")
        PromptPrefsManager.onAppBackground()
        if (App.instance!!.currentActivity!!.localClassName.equals("MainActivity")) {
            Log.d(TAG, "MainActivity_STOIPPED " + ActivityStateManager.isStopped("MainActivity"))
            Log.d(
                TAG,
                "MainActivity_DESTROYED " + ActivityStateManager.isDestroyed("MainActivity"))

            if (ActivityStateManager.isDestroyed("MainActivity")) {
                App.IS_APP_PAUSED = false
                Log.d(TAG, "APP_BACKGROUND MainActivity Destroyed")


            }

        }

    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        val TAG = "AppLifecycle"
        Log.d(TAG, "APP_CREATE")
    }

    /**
     * ProcessLifecycleOwner never dispatches ON_DESTROY, so this is not expected to run.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        val TAG = "AppLifecycle"
        Log.d(TAG, "APP_DESTROY")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        val TAG = "AppLifecycle"
        Log.d(TAG, "APP_PAUSE")
        // Read by onStart to log a return from the background.
        App.IS_APP_PAUSED = true
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val TAG = "AppLifecycle"
        Log.d(TAG, "APP_RESUME")
    }


}

/*
 * Initialises analytics, ads, caching and preference managers at process start, then tracks
 * activities through its own lifecycle callbacks. Each callback forwards the new state to
 * ActivityStateManager, and most also store the activity in currentActivity. AppProcessObserver,
 * registered in onCreate, calls handleAppForeground on each return to the foreground, which only
 * shows an ad once loadAppOpen has created appOpenAdManager.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.MobileAds

import helper.AppConstants
import helper.AppUsageTracker
import helper.Constants
import helper.MonetizationOrchestrator
import helper.PromptPrefsManager
import helper.RewardUnlockManager
import helper.UserLifecycleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import piemods.Protect

import util.CoilBitmapCacheManager
import util.FireBaseHelper
import util.SharedPrefsManager

class App : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    // Global variable to track app states
    companion object {

        /**
         * Runs once when the companion object is first loaded, before any of its fields are read.
         */
        init {
            Protect.initDcc()
        }

        /**
         * Set by AppProcessObserver.onPause and cleared in its onStop only when MainActivity is
         * recorded as destroyed.
         */
        var IS_APP_PAUSED = false

        var Main_Activity_Started = false
        var Main_Activity_Resumed = false
        var Main_Activity_Paused = false
        var Main_Activity_Stopped = false
        var Main_Activity_Destroyed = false

        var Editing_Activity_Started = false
        var Editing_Activity_Resumed = false
        var Editing_Activity_Paused = false
        var Editing_Activity_Stopped = false
        var Editing_Activity_Destroyed = false

        @JvmField
        var instance: App? = null
    }

    lateinit var showAppOpenGlobalListener: () -> Unit

    //Max App_Open Ad Manager
    lateinit var appOpenAdManager: AppOpenAdManager
    /**
     * Updated on create, start and resume but never cleared, so after a pause or destruction it
     * still holds the last such activity.
     */
    var currentActivity: Activity? = null

    override fun onCreate() {
        super<MultiDexApplication>.onCreate()
        instance = this
        val TAG = "App"

        FireBaseHelper.getInstance().initialize(this)
        /* ----------------------------------------------------------
         * AdMob initialisation (delayed by one second)
         * ---------------------------------------------------------- */
        CoroutineScope(Dispatchers.IO).launch {
            // The ad SDK initialises on an IO coroutine one second after startup, so onCreate
            // returns without waiting for it.
            delay(1000) // 1-second delay
            MobileAds.initialize(this@App) {
                Log.d("AdLOG", "MobileAds initialized")
            }
        }

// ✅ Initialize Coil Global Bitmap Cache
        CoilBitmapCacheManager.init(this)

// ✅ Initialize Rating Prompt Managers
        PromptPrefsManager.init(this)
        AppUsageTracker.init(this)
        RatingPromptManager.init(this)
        SharedPrefsManager.init(this)
        RewardUnlockManager.init(this)
        UserLifecycleManager.init(this)

        // Placed after the init calls above, so hasRated runs on an initialised manager.
        AppConstants.HAS_RATED_THROUGH_EXPORT = RatingPromptManager.hasRated()

        MonetizationOrchestrator.onSessionStart()


// Register application-wide Activity callbacks
        registerActivityLifecycleCallbacks(this)

        // ProcessLifecycleOwner gives us app-level foreground and background events
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppProcessObserver())

        Log.d(TAG, "Application created")

    }


    fun handleAppForeground() {

        // Every condition must hold: a tracked activity, the app-open feature on, no ad removal,
        // lifetime, pro or welcome-deal access, and the splash app-open ad already shown. For
        // example, a user with PRO_ACCESS saved in preferences never reaches the ad branch.
        if (currentActivity != null && Constants.ENABLE_APP_OPEN_AD && !AppConstants.REMOVE_ADS && !AppConstants.hasLifetimeAccess && !SharedPrefsManager.contains(
                AppConstants.PRO_ACCESS
            ) && !SharedPrefsManager.contains(AppConstants.WELCOME_DEAL_ACTIVATED) && AppConstants.SPLASH_APPOPEN_SHOWED
        ) {


            val className = currentActivity!!.localClassName
            // Show only for MainActivity & EditingActivity
            if (className == "MainActivity" || className == "EditingActivity") {

                // appOpenAdManager is lateinit and set only by loadAppOpen, so this check skips
                // the ad instead of throwing when loadAppOpen has not run.
                if (::appOpenAdManager.isInitialized) {
                    if (appOpenAdManager.isLoaded() || appOpenAdManager.isAdmobLoaded()) {
                        // Raised before the show call, and only when one of the two ad sources
                        // reports a loaded ad.
                        Constants.APP_OPEN_AD_SHOWING = true
                        appOpenAdManager.showAdIfAvailable(currentActivity!!)
                    }
                }
            }
        }
    }

    /**
     * Throws if loadAppOpen has not run; callers can check isAppOpenManagerInitialized first.
     */
    fun getMaxAppOpenManager(): AppOpenAdManager {
        return appOpenAdManager
    }

    fun loadAppOpen() {
        // Each call replaces any earlier manager with a fresh one and starts an AdMob fetch.
        appOpenAdManager = AppOpenAdManager(this)
        appOpenAdManager.fetchAdmobAd()
    }

    fun isAppOpenManagerInitialized(): Boolean = ::appOpenAdManager.isInitialized


    /**
     * No CREATED state is sent to ActivityStateManager here, so its first entry for an activity is
     * STARTED.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
        // localClassName drops the app package prefix, so these matches only hit activities
        // declared directly in that package.
        if (activity.localClassName == "MainActivity") Main_Activity_Started = true
        if (activity.localClassName == "EditingActivity") Editing_Activity_Started = true

    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        ActivityStateManager.update(activity,
            ActivityStateManager.ActivityState.STARTED)

    }

    override fun onActivityResumed(activity: Activity) {
        val TAG = "AppLifecycle"
        currentActivity = activity
        Log.d(TAG, "ACTIVITY_RESUME " + activity.localClassName)
        ActivityStateManager.update(activity,
            ActivityStateManager.ActivityState.RESUMED)

    }

    override fun onActivityPaused(activity: Activity) {
        val TAG = "AppLifecycle"
        Log.d(TAG, "ACTIVITY_PAUSE " + activity.localClassName)

        ActivityStateManager.update(activity,
            ActivityStateManager.ActivityState.PAUSED)

    }

    override fun onActivityStopped(activity: Activity) {
        val TAG = "AppLifecycle"
        Log.d(TAG, "ACTIVITY_STOPPED " + activity.localClassName)
        ActivityStateManager.update(activity,
            ActivityStateManager.ActivityState.STOPPED)

    }

    /**
     * DESTROYED is stored rather than removed, so ActivityStateManager.isDestroyed still reports
     * it later, which AppProcessObserver.onStop checks.
     */
    override fun onActivityDestroyed(activity: Activity) {
        ActivityStateManager.update(activity,
            ActivityStateManager.ActivityState.DESTROYED)

        val TAG = "AppLifecycle"
        Log.d(TAG, "ACTIVITY_DESTROYED " + activity.localClassName)
        if(activity.localClassName.equals("MainActivity")) {
            Main_Activity_Destroyed=true
        }

    }


    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }
}

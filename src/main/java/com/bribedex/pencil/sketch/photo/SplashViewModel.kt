/*
 * Runs the splash countdown in a coroutine that marks the splash as started, asks for ad consent,
 * then waits count seconds. After the wait it finishes at once when ads are removed, lifetime
 * access is held or pro access is stored. Otherwise it shows an already loaded app-open ad through
 * the app-wide listener, or calls startAdInitialization. Two seconds later it calls
 * onCountDownFinish only if the shared SPLASH_APPOPEN_SHOWED flag is still false.
 * startAdInitialization must be assigned before that branch runs.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import helper.AppConstants
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.SharedPrefsManager

class SplashViewModel(application: Application) : AndroidViewModel(application) {
    var splashScreenStarted = false
    lateinit var startAdInitialization: () -> Unit
    var count: MutableState<Float> = mutableStateOf(12f)
    var totalCountValue = 12f
    var progress: MutableState<Float> = mutableStateOf(0f)
    /**
     * Worked out once from the starting count: 1 / (12 - 1) ≈ 0.0909, so later changes to count do
     * not change it.
     */
    var progressIncrement: Float = 1f / (count.value.minus(1))
    private val LOG_TAG = "SplashActivity"
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    var countDownTimer: CountDownTimer? = null

    var isActivityRunning: Boolean = true

    var handler: Handler? = null

    fun increment() {
        // Lowers count by one on each call.
        count.value -= 1
    }

    fun initializeSplashScreen(context: Context, onCountDownFinish: () -> Unit) {
        Log.d("AdLOG Splash", "conversion ${(count.value.toInt() * 1000).toLong()}")
        Log.d("AdLOG ", " half conversion ${((count.value / 2).toInt() * 1000).toLong()}")
        // Scoped to this view model, so the countdown ends when the splash is left for good.
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("Coroutine ", "SplashViewModel")
            withContext(Dispatchers.Main) {
                splashScreenStarted = true
            }
            googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(context.applicationContext)
            // The context passed in must be an Activity because of this cast. The callback only
            // logs, so the countdown below does not depend on its result.
            googleMobileAdsConsentManager.gatherConsent(context as Activity) { error ->
                if (error != null) {
                    // Consent not obtained in current session.
                    Log.d("AdLOG", "can requestAds error")
                }

                if (googleMobileAdsConsentManager.canRequestAds) {
                    Log.d("AdLOG", "can requestAds first")
                }
            }

            // Waits whole seconds of count with the fraction dropped: 12f waits 12000 ms, and
            // 11.5f would wait 11000 ms.
            delay((count.value.toInt() * 1000).toLong())

            // Any one of these three checks is enough to skip every ad step and end the splash
            // here.
            if (AppConstants.REMOVE_ADS
                || AppConstants.hasLifetimeAccess
                || SharedPrefsManager.contains(AppConstants.PRO_ACCESS)
            ) {
                onCountDownFinish()
                return@launch
            } else App.instance!!.run {
                if (isAppOpenManagerInitialized()) {
                    Log.d("AdLOG", "isAppOpenManagerInitialized")
                    // Either kind of loaded app-open ad is enough to show one.
                    if (getMaxAppOpenManager().isLoaded() || getMaxAppOpenManager().isAdmobLoaded()) {
                        Log.d(
                            "AdLOG",
                            "AppOpen is Loaded ${getMaxAppOpenManager().isLoaded()}"
                        )
                        Log.d(
                            "AdLOG",
                            "AppOpen is admob Loaded ${getMaxAppOpenManager().isAdmobLoaded()}"
                        )
                        // Setting the flag here makes the check after the two-second wait skip
                        // onCountDownFinish.
                        if (!AppConstants.SPLASH_APPOPEN_SHOWED) {
                            AppConstants.SPLASH_APPOPEN_SHOWED = true
                            Log.d("AdLOG", "splash app open showed set true")
                        }
                        // Listener and fallback calls are switched to the main thread because this
                        // coroutine runs on IO.
                        withContext(Dispatchers.Main) {
                            App.instance!!.showAppOpenGlobalListener.invoke()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            startAdInitialization()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        startAdInitialization()
                    }
                }

            }

            delay(2000L)
            // Setting the flag before finishing means this check lets onCountDownFinish run at
            // most once.
            if (!AppConstants.SPLASH_APPOPEN_SHOWED) {
                AppConstants.SPLASH_APPOPEN_SHOWED = true
                onCountDownFinish()
            } else Log.d("AdLOG", "splash app open showed true")
        }
    }

}

package com.bribedex.pencil.sketch.photo

import android.content.Intent
import helper.AppConstants
import helper.AppUsageTracker
import helper.PromptPrefsManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** The splash's progress bar animates forever: frames run only when the test advances the clock. */
    @Before
    fun start() {
        ShadowChoreographer.setPaused(true)
        startAppProcess()
    }

    @After
    fun reset() {
        AppConstants.REMOVE_ADS = false
        AppConstants.SPLASH_APPOPEN_SHOWED = false
    }

    /** The splash countdown runs on a background coroutine with a real-time delay (12 s + 2 s). */
    private fun awaitNextActivity(splash: SplashActivity): Intent? {
        val deadline = System.currentTimeMillis() + 25_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            // The countdown starts the next activity, then finishes the splash, off the main thread.
            if (splash.isFinishing) return shadowOf(splash).nextStartedActivity
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun launcherShowsSplashThenMainActivity() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The app came to the foreground: one app open, one session.
        assertEquals(1, AppUsageTracker.getTotalOpens())
        assertEquals(1, PromptPrefsManager.getTotalSessions())

        val next = awaitNextActivity(splash)

        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
        // No app-open ad was shown, so the splash marks the app-open as handled itself.
        assertTrue(AppConstants.SPLASH_APPOPEN_SHOWED)
        assertTrue(App.instance!!.isAppOpenManagerInitialized())
    }

    @Test
    fun leavingTheSplashBeforeItsCountdownEndsOpensNothing() {
        AppConstants.REMOVE_ADS = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().finish()
        splash.pause().stop().destroy()
        // Past the 12 s countdown.
        val deadline = System.currentTimeMillis() + 13_500
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun usersWithoutAdsSkipTheAdStart() {
        AppConstants.REMOVE_ADS = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val next = awaitNextActivity(splash)

        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(!App.instance!!.isAppOpenManagerInitialized())
    }
}

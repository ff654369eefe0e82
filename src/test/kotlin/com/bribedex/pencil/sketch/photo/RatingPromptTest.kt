/*
 * Tests the rating-prompt rules in RatingPromptManager and RatingManager against the app's real
 * shared preferences. Before each test the held preferences are cleared, and the lifecycle
 * preferences are written for a user who installed two days ago and was last seen yesterday.
 * AppProcessObserver.onStart is then called once, so the test runs in the first session of a new
 * day. The tests cover the prompt on the third save, the same-day and re-ask windows, and
 * RatingManager's cooldown, snooze and never-ask. After clears the held preferences again so the
 * next test starts empty.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import helper.PromptPrefsManager
import helper.UserLifecycleManager
import helper.clearHeldPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import util.SharedPrefsManager

@RunWith(AndroidJUnit4::class)
class RatingPromptTest {
    private val app: App = ApplicationProvider.getApplicationContext()
    /**
     * Milliseconds in a day, used for install time, day indexes and the re-ask windows.
     */
    private val day = 86_400_000L

    @After
    fun clean() = clearHeldPrefs(PromptPrefsManager, SharedPrefsManager)

    @Before
    fun returningUser() {
        // Cleared before the raw preferences are written, so no value already held in memory hides
        // them.
        clearHeldPrefs(PromptPrefsManager, SharedPrefsManager)
        val now = System.currentTimeMillis()
        // commit() writes synchronously, so onStart below reads these values.
        app.getSharedPreferences("pps_user_lifecycle", 0).edit()
            .putLong("pps_install_time", now - 2 * day).putInt("pps_session_count", 1)
            .putInt("pps_last_session_day", (now / day).toInt() - 1).commit()
        AppProcessObserver().onStart(ProcessLifecycleOwner.get()) // first session of a new day
    }

    @Test
    fun thirdSaveShowsPromptAndOpensReviewOrStore() {
        // A plain Activity is enough to host the prompt.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Two saves, each recorded before the manager is told, stay under the threshold.
        repeat(2) { PromptPrefsManager.recordExport(); RatingPromptManager.onImageSaved(activity) }
        // Runs anything the manager posted to the main looper before checking that no activity
        // started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        PromptPrefsManager.recordExport(); RatingPromptManager.onImageSaved(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The third save opens the store listing, taken from the application's started activities.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The listing link must end in details?id= followed by the package name.
        assertTrue(store.dataString!!.endsWith("details?id=${app.packageName}"))
        assertEquals(RatingPromptManager.RatingState.ASKED_ONCE, RatingPromptManager.getRatingState())
        // The same outcome is also recorded in SharedPrefsManager as "rated".
        assertEquals("rated", SharedPrefsManager.getString("rating_state"))
    }

    @Test
    fun eligibilityOnlyInFirstSessionOfDayAndReAskWindows() {
        // Three saves meet the threshold, so in the day's first session the prompt will show.
        repeat(3) { PromptPrefsManager.recordExport() }
        assertTrue(RatingPromptManager.willShowRatingPrompt())
        UserLifecycleManager.onNewSession() // a second session the same day
        assertFalse(RatingPromptManager.willShowRatingPrompt())

        val prefs = app.getSharedPreferences("pps_rating_prefs", 0)
        // One earlier prompt 6 days ago is still inside the 7-day window, so no re-ask.
        prefs.edit().putInt("pps_rating_prompt_count", 1)
            .putLong("pps_last_rating_prompt", System.currentTimeMillis() - 6 * day).commit()
        assertFalse(RatingPromptManager.canAskRatingAgain())
        // At 7 days the window has passed and a re-ask is allowed.
        prefs.edit().putLong("pps_last_rating_prompt", System.currentTimeMillis() - 7 * day).commit()
        assertTrue(RatingPromptManager.canAskRatingAgain())
        // A count of 3 blocks any further ask, whatever the date.
        prefs.edit().putInt("pps_rating_prompt_count", 3).commit()
        assertFalse(RatingPromptManager.canAskRatingAgain())
        // A prompt at the start of today (UTC) was shown today.
        prefs.edit().putLong("pps_last_rating_prompt", System.currentTimeMillis() / day * day).commit()
        assertTrue(RatingPromptManager.hasShownToday())
    }

    @Test
    fun ratingManagerCooldownSnoozeAndNeverAsk() = runBlocking {
        val now = System.currentTimeMillis()
        // Fresh preferences allow a prompt.
        assertTrue(RatingManager.shouldPrompt(app, nowMs = now))
        RatingManager.markPromptShown(app, now)
        // Exactly 36 hours after a prompt is still too soon; one millisecond later is allowed, so
        // the cooldown must be strictly exceeded.
        assertFalse(RatingManager.shouldPrompt(app, nowMs = now + 36L * 3600_000))
        assertTrue(RatingManager.shouldPrompt(app, nowMs = now + 36L * 3600_000 + 1))
        // A 7-day snooze still blocks at 6 days.
        RatingManager.snoozeForDays(app, 7)
        assertFalse(RatingManager.shouldPrompt(app, nowMs = now + 6L * 86_400_000))
        // Never-ask blocks a prompt even 30 days later.
        RatingManager.setNeverAskAgain(app)
        assertFalse(RatingManager.shouldPrompt(app, nowMs = now + 30L * 86_400_000))
    }
}

package helper

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bribedex.pencil.sketch.photo.AppProcessObserver
import com.bribedex.pencil.sketch.photo.AppProcessObserver.UserSegment
import com.bribedex.pencil.sketch.photo.startAppProcess
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import util.SharedPrefsManager

@RunWith(AndroidJUnit4::class)
class UsageRulesTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val owner = ProcessLifecycleOwner.get()

    /** Each rule starts from a new process's state. */
    @Before
    fun fresh() = startAppProcess()

    @After
    fun clean() = clearHeldPrefs(PromptPrefsManager, SharedPrefsManager, AppUsageTracker)

    @Test
    fun newDayAndReturningUserGiveSegments() {
        AppProcessObserver().onStart(owner)
        assertEquals(UserSegment.NEW_USER, UserLifecycleManager.getUserSegment())

        // Installed two days ago, two sessions before today: this start is the third.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        app.getSharedPreferences("pps_user_lifecycle", 0).edit()
            .putLong("pps_install_time", now - 2 * day).putInt("pps_session_count", 1)
            .putInt("pps_last_session_day", (now / day).toInt() - 1).commit()
        AppProcessObserver().onStart(owner)
        assertEquals(UserSegment.RETURNING_USER, UserLifecycleManager.getUserSegment())
        AppProcessObserver().onStart(owner)
        repeat(5) { PromptPrefsManager.recordExport() }
        assertEquals(UserSegment.ENGAGED_USER, UserLifecycleManager.getUserSegment())
        assertEquals("highly_engaged", SharedPrefsManager.getString("engagement_level"))
        SharedPrefsManager.putBoolean(AppConstants.PRO_ACCESS, true)
        assertEquals(UserSegment.PAYING_USER, UserLifecycleManager.getUserSegment())
    }

    @Test
    fun promptPrefsCountsOpensAndSessionsPerForeground() {
        PromptPrefsManager.onAppForeground()
        PromptPrefsManager.onAppForeground()
        PromptPrefsManager.onAppBackground()
        PromptPrefsManager.onAppForeground()
        assertEquals(2, PromptPrefsManager.getAppOpenCountTotal())
        assertEquals(2, PromptPrefsManager.getTotalSessions())
        assertEquals(2, PromptPrefsManager.getSessionsToday())
        assertEquals(true, PromptPrefsManager.isSessionActive())

        // One export two days ago and one yesterday: yesterday's count starts again from 0.
        val day = 86_400_000L
        PromptPrefsManager.recordExport(System.currentTimeMillis() - 2 * day)
        PromptPrefsManager.recordExport(System.currentTimeMillis() - day)
        assertEquals(1, PromptPrefsManager.exportsToday)
        PromptPrefsManager.onAppForeground() // first today: the export window rolls too
        assertEquals(2, PromptPrefsManager.getExportsLast7Days())

        // A process that ends in the foreground: the next one still counts its first open.
        val prefsField = PromptPrefsManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }
        fun newProcess() = prefsField.set(PromptPrefsManager, null).also { PromptPrefsManager.init(app) }
        newProcess()
        PromptPrefsManager.onAppForeground()
        val opens = PromptPrefsManager.getAppOpenCountTotal()
        newProcess()
        PromptPrefsManager.onAppForeground()
        assertEquals(opens + 1, PromptPrefsManager.getAppOpenCountTotal())
    }

    @Test
    fun appUsageTrackerSevenDayWindows() {
        val today = System.currentTimeMillis() / 86_400_000L
        val prefs = heldPrefs(AppUsageTracker)
        prefs.edit().putLong("last_open_day", today - 2).putLong("last_window_day", today - 2)
            .putInt("sessions_2m_daily", 4).putString("win_2m", "1,1,1,1,1,1,1").commit()
        AppUsageTracker.onStart(owner)
        // Shifted by the 2-day gap, the last open day's 4 in the newest slot: 1,1,1,1,1,0,4.
        assertEquals(9, AppUsageTracker.getWeeklyMediumSessions())
        assertEquals(1, AppUsageTracker.getDailyMediumSessions())
        assertEquals(1, AppUsageTracker.getDailyOpens())

        AppUsageTracker.onStop(owner)
        AppUsageTracker.onStart(owner) // back at once: an open, not a 2-minute session
        assertEquals(2, AppUsageTracker.getDailyOpens())
        assertEquals(1, AppUsageTracker.getDailyMediumSessions())

        prefs.edit().putLong("last_open_day", today - 9).putLong("last_window_day", today - 9).commit()
        AppUsageTracker.onStart(owner) // a gap over 7 days clears the window but for the last day
        assertEquals(1, AppUsageTracker.getWeeklyMediumSessions())
    }

    @Test
    fun monetizationCooldownAndDailyCaps() {
        val user = UserStateProvider.current().copy(daySinceInstall = 3)
        val t = System.currentTimeMillis()
        val show = MonetizationAction.SHOW_REWARDED_HD
        val none = MonetizationAction.NONE
        // Each prompt the caller shows is registered once shown.
        val r = { tier: ResolutionTier, at: Long ->
            MonetizationOrchestrator.onResolutionPicked(tier, user, t + at)
                .also { (action, picked) -> if (action == show) MonetizationOrchestrator.registerShown(action, picked) }.first
        }
        MonetizationOrchestrator.onSessionStart()
        // 20 s cooldown (exactly 20 s still blocks), then at most 3 HD rewarded a day.
        assertEquals(listOf(show, none, show, show, none),
            listOf(r(ResolutionTier.HD, 0), r(ResolutionTier.FULL_HD, 20_000), r(ResolutionTier.HD, 21_000),
                r(ResolutionTier.HD, 42_000), r(ResolutionTier.HD, 63_000)))
        // Six rewarded prompts a day in all: the shared cap blocks a tier with room left.
        assertEquals(listOf(show, show, show, none),
            listOf(r(ResolutionTier._2K, 84_000), r(ResolutionTier._2K, 105_000),
                r(ResolutionTier.FULL_HD, 126_000), r(ResolutionTier.FULL_HD, 147_000)))
        // After a rewarded prompt an interstitial stays blocked, even in a new session.
        MonetizationOrchestrator.onSessionStart()
        assertEquals(none, MonetizationOrchestrator.onEditingSessionEnd(user, t + 168_000))
        // The rating prompt comes on save 3, at most once a day.
        MonetizationOrchestrator.onSessionStart()
        assertEquals(MonetizationAction.SHOW_RATING, MonetizationOrchestrator.onSavedImage(user.copy(saveCount = 3), t + 189_000))
        MonetizationOrchestrator.registerShown(MonetizationAction.SHOW_RATING)
        MonetizationOrchestrator.onSessionStart()
        assertEquals(none, MonetizationOrchestrator.onSavedImage(user.copy(saveCount = 5), t + 210_000))
    }

    @Test
    fun interstitialsTwoADayTwoSessionsApart() {
        val user = UserStateProvider.current().copy(daySinceInstall = 3)
        val t = System.currentTimeMillis()
        val inter = MonetizationAction.SHOW_INTERSTITIAL
        val endEditing = { at: Long ->
            MonetizationOrchestrator.onEditingSessionEnd(user, t + at).also { if (it == inter) MonetizationOrchestrator.registerShown(it) }
        }
        MonetizationOrchestrator.onSessionStart()
        assertEquals(inter, endEditing(0))
        MonetizationOrchestrator.onSessionStart()
        assertEquals(MonetizationAction.NONE, endEditing(30_000))
        MonetizationOrchestrator.onSessionStart()
        assertEquals(inter, endEditing(60_000))
        repeat(2) { MonetizationOrchestrator.onSessionStart() }
        assertEquals(MonetizationAction.NONE, endEditing(90_000))
    }
}

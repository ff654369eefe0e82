/*
 * Counts app opens and returning sessions by watching the whole process lifecycle, and keeps every
 * value in one private SharedPreferences file. init must run first: it opens prefs, stamps the
 * install time once and registers this object as the observer. Each onStop stores a background
 * time under six tier keys. The next onStart compares the time away against thresholds of 30 s and
 * 1, 2, 5, 15 and 30 minutes, and bumps a daily and a total counter for each tier exceeded. On the
 * first start of a new day, the finished daily counts roll into seven-slot windows stored as CSV
 * strings, which the weekly getters sum.
 */
package helper

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object AppUsageTracker : DefaultLifecycleObserver {

    private const val PREFS_NAME = "app_usage_tracker_prefs"

    // --- Keys for Session counts ---
    private const val KEY_SESSIONS_SHORT_DAILY = "sessions_1m_daily"
    private const val KEY_SESSIONS_SHORT_TOTAL = "sessions_1m_total"

    private const val KEY_SESSIONS_MEDIUM_DAILY = "sessions_2m_daily"
    private const val KEY_SESSIONS_MEDIUM_TOTAL = "sessions_2m_total"

    private const val KEY_SESSIONS_LONG_DAILY = "sessions_15m_daily"
    private const val KEY_SESSIONS_LONG_TOTAL = "sessions_15m_total"

    private const val KEY_SESSIONS_VERY_LONG_DAILY = "sessions_30m_daily"
    private const val KEY_SESSIONS_VERY_LONG_TOTAL = "sessions_30m_total"

    // --- Keys for app opens & install date ---
    private const val KEY_TOTAL_OPENS = "total_opens"
    private const val KEY_DAILY_OPENS = "daily_opens"
    private const val KEY_INSTALL_DATE = "install_date"

    private const val KEY_LAST_BACKGROUND_TIM = "last_background_time"

    // --- Last background times ---
    private const val KEY_LAST_BG_SHORT = "last_bg_1m"
    private const val KEY_LAST_BG_MEDIUM = "last_bg_2m"
    private const val KEY_LAST_BG_LONG = "last_bg_15m"
    private const val KEY_LAST_BG_VERY_LONG= "last_bg_30m"

    // --- 30s sessions ---
    private const val KEY_SESSIONS_30S_DAILY = "sessions_30s_daily"
    private const val KEY_SESSIONS_30S_TOTAL = "sessions_30s_total"
    private const val KEY_LAST_BG_30S = "last_bg_30s"
    private const val THIRTY_SEC = 30_000L

    // Weekly window for 30s sessions
    private const val KEY_WIN_30S = "win_30s"

    // Weekly (rolling 7-day) session windows per tier
    private const val KEY_WIN_1M  = "win_1m"
    private const val KEY_WIN_2M  = "win_2m"
    private const val KEY_WIN_15M = "win_15m"
    private const val KEY_WIN_30M = "win_30m"

    // Day markers to know when to roll the week once per new day
    private const val KEY_LAST_OPEN_DAY = "last_open_day"
    private const val KEY_LAST_WINDOW_DAY = "last_window_day"

    private const val LONG_SESSION_TIME = 15 * 60 * 1000L

    private const val MEDIUM_LONG_SESSION_TIME = 5 * 60 * 1000L
    private const val KEY_LAST_BG_MEDIUM_LONG = "last_bg_5m"

    private const val KEY_SESSIONS_MEDIUM_LONG_DAILY = "sessions_5m_daily"
    private const val KEY_SESSIONS_MEDIUM_LONG_TOTAL = "sessions_5m_total"
    private const val KEY_WIN_5M = "win_5m"
    private const val VERY_LONG_SESSION_TIME = 30 * 60 * 1000L
    private const val SHORT_SESSION_TIME = 60 * 1000L
    private const val MEDIUM_SESSION_TIME = 2 * 60 * 1000L

    /**
     * Assigned only inside init; a getter called before init throws, because this lateinit
     * property is still unset.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Guards init so a second call neither reopens prefs nor registers the observer twice.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Held in memory only. It is false while onStart runs checkSession and set true afterwards, so
     * a restarted process also starts with false.
     */
    private var isInForeground = false

    fun init(context: Context) {
        if (isInitialized.compareAndSet(false, true)) {
            prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Written only when absent, so later init calls, even after a process restart, keep
            // the first install time.
            if (!prefs.contains(KEY_INSTALL_DATE)) {
                prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).apply()
            }
            // ProcessLifecycleOwner reports onStart and onStop for the app as a whole rather than
            // per activity, so switching between activities does not end a session.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        val now = System.currentTimeMillis()
        val todayId = getDayId(now)
        val lastOpenDay = prefs.getLong(KEY_LAST_OPEN_DAY, -1L)

        // Runs on the first start of each new day id, including the very first start, because the
        // stored default -1 never matches a real day id.
        if (lastOpenDay != todayId) {
            // 1) Read yesterday's daily counts BEFORE resetting
            val y = prefs.getInt(KEY_SESSIONS_30S_DAILY, 0)
            val s1 = prefs.getInt(KEY_SESSIONS_SHORT_DAILY, 0)
            val s2 = prefs.getInt(KEY_SESSIONS_MEDIUM_DAILY, 0)
            val s5 = prefs.getInt(KEY_SESSIONS_MEDIUM_LONG_DAILY, 0)
            val s15 = prefs.getInt(KEY_SESSIONS_LONG_DAILY, 0)
            val s30 = prefs.getInt(KEY_SESSIONS_VERY_LONG_DAILY, 0)

            // 2) Days elapsed since the windows were last advanced
            val defaultLastWin = if (lastOpenDay >= 0) lastOpenDay else todayId
            val lastWinDay = prefs.getLong(KEY_LAST_WINDOW_DAY, defaultLastWin)
            val gap = todayId - lastWinDay // number of day boundaries elapsed since last processed change

            // 3) Load the rolling windows
            val w30s = loadWindow(prefs, KEY_WIN_30S)
            val w1 = loadWindow(prefs, KEY_WIN_1M)
            val w2 = loadWindow(prefs, KEY_WIN_2M)
            val w5 = loadWindow(prefs, KEY_WIN_5M)
            val w15 = loadWindow(prefs, KEY_WIN_15M)
            val w30 = loadWindow(prefs, KEY_WIN_30M)

            // 4) Advance each window by `gap` days (shift left and add zeros at the end)
            //    then write yesterday's counts into the NEW last slot (index 6)
            advanceAndWriteDaily(w30s, gap, y)
            advanceAndWriteDaily(w1,  gap, s1)
            advanceAndWriteDaily(w2,  gap, s2)
            advanceAndWriteDaily(w5,  gap, s5)
            advanceAndWriteDaily(w15, gap, s15)
            advanceAndWriteDaily(w30, gap, s30)

            // 5) Save windows and mark that we processed up to "today"
            saveWindow(prefs, KEY_WIN_30S, w30s)
            saveWindow(prefs, KEY_WIN_1M,  w1)
            saveWindow(prefs, KEY_WIN_2M,  w2)
            saveWindow(prefs, KEY_WIN_5M,  w5)
            saveWindow(prefs, KEY_WIN_15M, w15)
            saveWindow(prefs, KEY_WIN_30M, w30)
            // The reset below must come after the reads at the top of this branch. Otherwise the
            // values written into the windows would already be zero.
            prefs.edit().putLong(KEY_LAST_WINDOW_DAY, todayId).apply()

            // 6) Reset today's counters
            prefs.edit()
                .putLong(KEY_LAST_OPEN_DAY, todayId)
                .putInt(KEY_DAILY_OPENS, 0)
                .putInt(KEY_SESSIONS_30S_DAILY, 0)
                .putInt(KEY_SESSIONS_SHORT_DAILY, 0)
                .putInt(KEY_SESSIONS_MEDIUM_DAILY, 0)
                .putInt(KEY_SESSIONS_MEDIUM_LONG_DAILY, 0)
                .putInt(KEY_SESSIONS_LONG_DAILY, 0)
                .putInt(KEY_SESSIONS_VERY_LONG_DAILY, 0)
                .apply()
        }

        // Runs after any reset, so the first open of a new day counts as 1 for that day instead of
        // being wiped.
        incrementDailyOpens()
        incrementTotalOpens()

        // Every tier reads the same stored background time. For example, returning after 90 s
        // increments only the 30 s and 1-minute tiers. With no onStop recorded yet, last is 0, so
        // every tier counts the first start.
        checkSession(now, KEY_LAST_BG_30S, THIRTY_SEC,
            KEY_SESSIONS_30S_DAILY, KEY_SESSIONS_30S_TOTAL)

        checkSession(now, KEY_LAST_BG_SHORT, SHORT_SESSION_TIME, KEY_SESSIONS_SHORT_DAILY, KEY_SESSIONS_SHORT_TOTAL)
        checkSession(now, KEY_LAST_BG_MEDIUM, MEDIUM_SESSION_TIME, KEY_SESSIONS_MEDIUM_DAILY, KEY_SESSIONS_MEDIUM_TOTAL)
        checkSession(now, KEY_LAST_BG_MEDIUM_LONG, MEDIUM_LONG_SESSION_TIME, KEY_SESSIONS_MEDIUM_LONG_DAILY, KEY_SESSIONS_MEDIUM_LONG_TOTAL)
        checkSession(now, KEY_LAST_BG_LONG, LONG_SESSION_TIME, KEY_SESSIONS_LONG_DAILY, KEY_SESSIONS_LONG_TOTAL)
        checkSession(now, KEY_LAST_BG_VERY_LONG, VERY_LONG_SESSION_TIME, KEY_SESSIONS_VERY_LONG_DAILY, KEY_SESSIONS_VERY_LONG_TOTAL)

        // Set only after the checks, because checkSession counts nothing while this flag is true.
        isInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        val now = System.currentTimeMillis()
        // All six tier keys get the same timestamp; keeping separate keys lets checkSession take a
        // key per tier.
        prefs.edit()
            .putLong(KEY_LAST_BG_30S, now)
            .putLong(KEY_LAST_BG_SHORT, now)
            .putLong(KEY_LAST_BG_MEDIUM, now)
            .putLong(KEY_LAST_BG_MEDIUM_LONG, now)
            .putLong(KEY_LAST_BG_LONG, now)
            .putLong(KEY_LAST_BG_VERY_LONG, now)
            .apply()
        isInForeground = false
    }

    private fun checkSession(
        now: Long,
        lastBgKey: String,
        threshold: Long,
        dailyKey: String,
        totalKey: String
    ) {
        val last = prefs.getLong(lastBgKey, 0L)
        // The comparison is strict, so a gap of exactly the threshold does not count.
        if (!isInForeground && now - last > threshold) {
            increment(dailyKey); increment(totalKey)
        }
    }

    private fun incrementTotalOpens() {
        prefs.edit().putInt(KEY_TOTAL_OPENS, getTotalOpens() + 1).apply()
    }

    private fun incrementDailyOpens() {
        prefs.edit().putInt(KEY_DAILY_OPENS, getDailyOpens() + 1).apply()
    }

    /**
     * Read-modify-write through apply. The in-memory value updates at once, so the daily and total
     * increments in the same start each see the latest stored value.
     */
    private fun increment(key: String) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    fun getTotalOpens(): Int = prefs.getInt(KEY_TOTAL_OPENS, 0)
    /**
     * Daily values are reset only in onStart. Until the app next starts on a new day, they still
     * hold the counts of the last day it was opened.
     */
    fun getDailyOpens(): Int = prefs.getInt(KEY_DAILY_OPENS, 0)

    fun getDailySessions30s(): Int = prefs.getInt(KEY_SESSIONS_30S_DAILY, 0)
    fun getTotalSessions30s(): Int = prefs.getInt(KEY_SESSIONS_30S_TOTAL, 0)

    fun getDailyShortSessions(): Int = prefs.getInt(KEY_SESSIONS_SHORT_DAILY, 0)
    fun getTotalShortSessions(): Int = prefs.getInt(KEY_SESSIONS_SHORT_TOTAL, 0)

    fun getDailyMediumSessions(): Int = prefs.getInt(KEY_SESSIONS_MEDIUM_DAILY, 0)
    fun getTotalMediumSessions(): Int = prefs.getInt(KEY_SESSIONS_MEDIUM_TOTAL, 0)

    fun getDailyMediumLongSessions(): Int = prefs.getInt(KEY_SESSIONS_MEDIUM_LONG_DAILY, 0)
    fun getTotalMediumLongSessions5m(): Int = prefs.getInt(KEY_SESSIONS_MEDIUM_LONG_TOTAL, 0)

    fun getDailyLongSessions(): Int = prefs.getInt(KEY_SESSIONS_LONG_DAILY, 0)
    fun getTotalLongSessions5m(): Int = prefs.getInt(KEY_SESSIONS_LONG_TOTAL, 0)

    fun getDailyVeryLongSessions(): Int = prefs.getInt(KEY_SESSIONS_VERY_LONG_DAILY, 0)
    fun getTotalVeryLongSessions5m(): Int = prefs.getInt(KEY_SESSIONS_VERY_LONG_TOTAL, 0)

    /**
     * Weekly sums cover only days already rolled into a window, so today's running daily count is
     * left out until the first start of a later day.
     */
    fun getWeeklySessions30s(): Int = sumWindow(loadWindow(prefs, KEY_WIN_30S))

    fun getWeeklyShortSessions(): Int = sumWindow(loadWindow(prefs, KEY_WIN_1M))
    fun getWeeklyMediumSessions(): Int = sumWindow(loadWindow(prefs, KEY_WIN_2M))
    fun getWeeklyMediumLongSessions(): Int = sumWindow(loadWindow(prefs, KEY_WIN_5M))
    fun getWeeklyLongSessions(): Int = sumWindow(loadWindow(prefs, KEY_WIN_15M))

    fun getWeeklyVeryLongSessions(): Int = sumWindow(loadWindow(prefs, KEY_WIN_30M))

    /**
     * Returns the same figure as the 30-second tier.
     */
    fun getWeeklySessionsAny(): Int = getWeeklySessions30s()

    fun getDaysSinceInstall(): Int {
        // Without a stored install time the difference is 0 and the result is 1. For example, an
        // install 36 hours ago gives toDays 1, so the method returns 2.
        val installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        val msDiff = System.currentTimeMillis() - installDate
        return TimeUnit.MILLISECONDS.toDays(msDiff).toInt() + 1
    }

    /**
     * Divides by 86,400,000 ms per day. Because epoch millis are used, this is a UTC day count, so
     * the rollover happens at UTC midnight rather than local midnight.
     */
    private fun getDayId(timestamp: Long): Long = timestamp / (1000L * 60 * 60 * 24)

    // ---------- Weekly window helpers ----------
    private fun loadWindow(prefs: SharedPreferences, key: String): IntArray {
        // Missing or non-numeric entries read as 0 and entries past the seventh are ignored, so
        // "4,x" loads as [4,0,0,0,0,0,0].
        val csv = prefs.getString(key, null) ?: return IntArray(7)        // nothing saved yet: all zeros
        val parts = csv.split(",")
        return IntArray(7) { i -> parts.getOrNull(i)?.toIntOrNull() ?: 0 }
    }

    private fun saveWindow(prefs: SharedPreferences, key: String, win: IntArray) {
        // Always writes exactly seven comma-separated values, the format loadWindow reads back.
        val csv = (0 until 7).joinToString(",") { i -> win[i].toString() }
        prefs.edit().putString(key, csv).apply()
    }

    private fun advanceAndWriteDaily(win: IntArray, deltaDays: Long, yesterdayValue: Int) {
        if (deltaDays <= 0L) {
            // No day change (shouldn't happen here, but safe): put yesterday at the end
            win[6] = yesterdayValue
            return
        }

        // A gap of exactly 7 shifts every old value out, which gives the same result as the else
        // branch.
        if (deltaDays in 1..7) {
            // Shift left 'delta' times; append zeros at the end
            repeat(deltaDays.toInt()) {
                // Slot 0 holds the oldest day and slot 6 the newest; each pass drops slot 0.
                for (i in 0..5) win[i] = win[i + 1]
                win[6] = 0
            }
            // Write yesterday's count to the (now) newest slot
            win[6] = yesterdayValue
        } else {
            // Gap of 8 or more days: all zeros, but still keep yesterday in newest slot
            for (i in 0 until 7) win[i] = 0
            win[6] = yesterdayValue
        }
    }

    private fun sumWindow(win: IntArray): Int {
        return win.sum()
    }
}

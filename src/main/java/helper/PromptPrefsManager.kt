/*
 * Keeps the app's usage counters and one-time prompt flags in one private SharedPreferences file,
 * behind a singleton whose init must run before any other call. Per-day counters are tied to a
 * stored UTC epoch-day marker. When the current day differs from that marker, ensureDayRoll moves
 * the previous day's export count into a seven-slot comma-separated window and zeroes every
 * per-day counter. onAppForeground and onAppBackground work as a pair, guarded by a persisted
 * in-foreground flag, to count opens and to start and close sessions. Every write goes through
 * apply(), so it is committed in memory at once and written to disk later.
 */
package helper

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import kotlin.math.max

object PromptPrefsManager {

    // ---------- Prefs ----------
    private const val PREF_NAME = "prompt_prefs"

    private const val DEFAULT_SESSION_TIMEOUT_MIN = 30L

    // ---------- Keys ----------
    private const val KEY_SAVE_COUNT = "save_count"
    private const val KEY_RATING_DONE = "rating_done"
    private const val KEY_FEEDBACK_DONE = "feedback_done"
    private const val KEY_HD_PROMPT_SHOWN = "hd_prompt_shown"
    private const val KEY_WATERMARK_PROMPT_SHOWN = "watermark_prompt_shown"

    private const val KEY_FILTER_HELP_SHOWN = "filter_help_shown"
    private const val KEY_EDITOR_HELP_SHOWN = "editor_help_shown"
    private const val KEY_MODE_TOGGLE_HELP_SHOWN = "mode_toggle_help_shown"
    private const val KEY_POST_EXPORT_SCREEN_EDITOR_FILTER_HELP_SHOWN = "post_export_screen_editor_filter_help_shown"

    /**
     * Only incrementAppOpen raises this total; markColdStart and onAppForeground raise the
     * separate app_open_count_total instead.
     */
    private const val KEY_APP_OPEN_TOTAL = "app_open_total"
    private const val KEY_APP_OPENS_TODAY = "app_opens_today"
    /**
     * Holds the number of whole days since the Unix epoch at the last day roll; ensureDayRoll and
     * ensureDailyRollOver both read it and write it.
     */
    private const val KEY_LAST_OPEN_DAY = "last_open_day_utc_days"
    private const val KEY_INSTALL_TS = "install_timestamp_ms"
    private const val KEY_FIRST_OPEN_DONE = "first_open_done"
    private const val KEY_LAST_PROCESS_START_MS = "last_process_start_ms"
    private const val KEY_APP_OPEN_COUNT_TOTAL = "app_open_count_total"
    /**
     * Persisted so that repeated foreground callbacks within one process count only once; init
     * clears it at every process start.
     */
    private const val KEY_IN_FOREGROUND       = "in_foreground"

    // Sessions (keys)
    private const val KEY_SESSION_ID         = "session_id_seq"
    private const val KEY_SESSION_ACTIVE     = "session_active"
    private const val KEY_LAST_SESSION_START = "last_session_start_ms"
    /**
     * Set to -1 while a session is open; onAppBackground fills it in.
     */
    private const val KEY_LAST_SESSION_END   = "last_session_end_ms"
    private const val KEY_LAST_SESSION_DURATION = "last_session_duration_ms"

    private const val KEY_TOTAL_SESSIONS = "total_sessions"
    private const val KEY_SESSIONS_TODAY = "sessions_today"
    /**
     * Raised only in startNewSession and zeroed by the day roll, so it can drift from
     * app_opens_today, which other methods also change.
     */
    private const val KEY_OPEN_COUNT_TODAY = "open_count_today"


    // Exports (save counts)
    private const val KEY_EXPORTS_WIN7 = "exports_window7"
    private const val KEY_EXPORTS_TODAY = "exports_today"
    /**
     * Day on which the export window was last shifted; ensureDayRoll uses it to work out how many
     * slots to advance.
     */
    private const val KEY_LAST_WINDOW_DAY_EXPORTS = "last_window_day_exports"
    private const val KEY_LAST_DAY_FOR_EXPORTS = "last_day_for_exports"



    /**
     * Any access before init assigns this throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        // Double-checked: the outer test skips the lock once prefs is set, and the inner test
        // stops two first callers racing each other from both initializing.
        if (!::prefs.isInitialized) {
            synchronized(this) {
                if (!::prefs.isInitialized) {
                    // Uses the application context so that the singleton never holds on to an
                    // Activity.
                    prefs = context.applicationContext
                        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

                    ensureInstallTimestamp()
                    // Rolls the day counters at process start, so per-day reads begin from the
                    // current UTC day.
                    ensureDayRoll()
                    // A new process starts in the background, whatever the last one left here.
                    prefs.edit().putBoolean(KEY_IN_FOREGROUND, false).apply()
                }
            }
        }
    }

    /**
     * Written only when the key is absent, so the first init's time stays for good.
     */
    private fun ensureInstallTimestamp(nowMs: Long = System.currentTimeMillis()) {
        if (!prefs.contains(KEY_INSTALL_TS)) {
            prefs.edit().putLong(KEY_INSTALL_TS, nowMs).apply()
        }
    }

    // ---------------------- Exports (save counts) ----------------------

    /** Call when an image is successfully exported/saved. */
    fun recordExport(nowMs: Long = System.currentTimeMillis()) {
        // Rolls first, so the increment lands on today's counter rather than on one that the next
        // roll would move into the window.
        ensureDayRoll(nowMs)

        // Total save counter
        prefs.edit().putInt(KEY_SAVE_COUNT, getSaveCount() + 1).apply()

        // For example, a stored 2 from two saves earlier today becomes 3.
        val todayCount = prefs.getInt(KEY_EXPORTS_TODAY, 0) + 1
        prefs.edit()
            .putInt(KEY_EXPORTS_TODAY, todayCount)
            .putLong(KEY_LAST_DAY_FOR_EXPORTS, dayId(nowMs))
            .apply()
    }

    /** Saves made today. */
    val exportsToday: Int
        get() = prefs.getInt(KEY_EXPORTS_TODAY, 0)

    /**
     * Sums only the seven completed-day slots; today's exports join the window at the next roll.
     * With slots [0,1,0,2,0,0,3] and 5 exports today, this returns 6.
     */
    fun getExportsLast7Days(): Int {
        ensureDayRoll()
        return loadWin7(KEY_EXPORTS_WIN7).sum()
    }

    /** Total saves over all time. */
    val totalExports: Int
        get() = getSaveCount()


    fun incrementAppOpen(now: Long = System.currentTimeMillis()) {
        ensureDayRoll(now)

        val total = prefs.getInt(KEY_APP_OPEN_TOTAL, 0) + 1
        val today = prefs.getInt(KEY_APP_OPENS_TODAY, 0) + 1

        prefs.edit()
            .putInt(KEY_APP_OPEN_TOTAL, total)
            .putInt(KEY_APP_OPENS_TODAY, today)
            .apply()
    }


    /**
     * Falls back to the current time when no timestamp is stored, which makes days since install
     * 0.
     */
    fun getInstallTimestampMs(): Long = prefs.getLong(KEY_INSTALL_TS, System.currentTimeMillis())

    fun getDaysSinceInstall(nowMs: Long = System.currentTimeMillis()): Int {
        val install = getInstallTimestampMs()
        val diff = nowMs - install
        // Counts whole 24-hour periods, not calendar dates: 36 hours gives 1, and 23 hours across
        // midnight gives 0. If the clock is earlier than the install time, the negative result is
        // clamped to 0.
        return max(0, TimeUnit.MILLISECONDS.toDays(diff).toInt())
    }

    /** True if user is within N calendar days since install (inclusive). */
    fun isWithinDaysFromInstall(limitDaysInclusive: Int, nowMs: Long = System.currentTimeMillis()): Boolean =
        getDaysSinceInstall(nowMs) <= limitDaysInclusive

    /**
     * Writes only on the first call; later calls only read.
     */
    fun markFirstOpenDone() {
        val was = prefs.getBoolean(KEY_FIRST_OPEN_DONE, false)
        if (!was) prefs.edit().putBoolean(KEY_FIRST_OPEN_DONE, true).apply()
    }

    fun isFirstOpenDone(): Boolean = prefs.getBoolean(KEY_FIRST_OPEN_DONE, false)

    // ---------------------- App open tracking ----------------------

    /** Call once per process start. */
    fun markColdStart(nowMs: Long = System.currentTimeMillis()) {
        prefs.getLong(KEY_LAST_PROCESS_START_MS, -1L)
        // Shares app_open_count_total with onAppForeground, so one process start that is also a
        // foreground entry raises it twice.
        prefs.edit()
            .putLong(KEY_LAST_PROCESS_START_MS, nowMs)
            .putInt(KEY_APP_OPEN_COUNT_TOTAL, getAppOpenCountTotal() + 1)
            .apply()
    }

    fun getAppOpenCountTotal(): Int = prefs.getInt(KEY_APP_OPEN_COUNT_TOTAL, 0)

    // ---------- Daily rollover & foreground ----------

    /** Ensures “today” counters roll over at midnight. */
    private fun ensureDailyRollOver(nowMs: Long = System.currentTimeMillis()) {
        // The same UTC epoch-day number that dayId returns.
        val today = TimeUnit.MILLISECONDS.toDays(nowMs)
        val lastDay = prefs.getLong(KEY_LAST_OPEN_DAY, -1L)
        // This writes the same day marker that ensureDayRoll checks, so it runs ensureDayRoll
        // first: the export window and the day counters roll here too.
        if (lastDay != today) {
            ensureDayRoll(nowMs)
            prefs.edit()
                .putLong(KEY_LAST_OPEN_DAY, today)
                .putInt(KEY_APP_OPENS_TODAY, 0)
                .apply()
        }
    }

    /** Called when app becomes visible. */
    fun onAppForeground(nowMs: Long = System.currentTimeMillis()) {
        ensureDailyRollOver(nowMs)

        // Without this check, a second foreground callback before any background callback would
        // count a second open and start a second session.
        val alreadyForeground = prefs.getBoolean(KEY_IN_FOREGROUND, false)
        if (!alreadyForeground) {
            val total = getAppOpenCountTotal() + 1
            val today = getAppOpensToday() + 1
            prefs.edit()
                .putInt(KEY_APP_OPEN_COUNT_TOTAL, total)
                .putInt(KEY_APP_OPENS_TODAY, today)
                .putBoolean(KEY_IN_FOREGROUND, true)
                .apply()
            // A session starts only when the flag changes from background to foreground.
            startNewSession(nowMs)
        }
    }

    /** Called when app goes to background. */
    fun onAppBackground(nowMs: Long = System.currentTimeMillis()) {
        // Cleared before the session check, so the next foreground call counts again even if no
        // session was active.
        prefs.edit().putBoolean(KEY_IN_FOREGROUND, false).apply()
        val active = prefs.getBoolean(KEY_SESSION_ACTIVE, false)
        if (active) {
            val start = prefs.getLong(KEY_LAST_SESSION_START, -1L)
            // A missing or non-positive start gives a duration of 0; a start of 1000 and now of
            // 61000 give 60000.
            val dur = if (start > 0) nowMs - start else 0L
            prefs.edit()
                .putBoolean(KEY_SESSION_ACTIVE, false)
                .putLong(KEY_LAST_SESSION_END, nowMs)
                .putLong(KEY_LAST_SESSION_DURATION, dur)
                .apply()
        }
    }

    /**
     * Rolls first, so a count stored on an earlier day reads as 0.
     */
    fun getAppOpensToday(): Int {
        ensureDayRoll()
        return prefs.getInt(KEY_APP_OPENS_TODAY, 0)
    }

    // ---------- Sessions ----------

    private fun startNewSession(nowMs: Long) {
        // Session ids start at 1 and only increase; nothing in this object resets them.
        val id = prefs.getLong(KEY_SESSION_ID, 0L) + 1L
        val total = prefs.getInt(KEY_TOTAL_SESSIONS, 0) + 1
        val today = prefs.getInt(KEY_SESSIONS_TODAY, 0) + 1
        val openToday = prefs.getInt(KEY_OPEN_COUNT_TODAY, 0) + 1

        // All counters and the open-session marker go in a single editor, so they are applied
        // together.
        prefs.edit()
            .putLong(KEY_SESSION_ID, id)
            .putBoolean(KEY_SESSION_ACTIVE, true)
            .putLong(KEY_LAST_SESSION_START, nowMs)
            .putLong(KEY_LAST_SESSION_END, -1L)
            .putInt(KEY_TOTAL_SESSIONS, total)
            .putInt(KEY_SESSIONS_TODAY, today)
            .putInt(KEY_OPEN_COUNT_TODAY, openToday)
            .apply()
    }

    // Session getters
    fun isSessionActive(): Boolean = prefs.getBoolean(KEY_SESSION_ACTIVE, false)
    fun getLastSessionStartMs(): Long = prefs.getLong(KEY_LAST_SESSION_START, -1L)
    fun getLastSessionEndMs(): Long = prefs.getLong(KEY_LAST_SESSION_END, -1L)
    fun getLastSessionDurationMs(): Long = prefs.getLong(KEY_LAST_SESSION_DURATION, 0L)

    fun getTotalSessions(): Int = prefs.getInt(KEY_TOTAL_SESSIONS, 0)


    /**
     * Uses ensureDailyRollOver, which calls ensureDayRoll when the day differs, so sessions_today
     * is zeroed by the same roll.
     */
    fun getSessionsToday(): Int {
        ensureDailyRollOver()
        return prefs.getInt(KEY_SESSIONS_TODAY, 0)
    }

    fun getSaveCount(): Int = prefs.getInt(KEY_SAVE_COUNT, 0)

    /**
     * Raises only the total; unlike recordExport, it leaves the daily export counter and the
     * seven-day window unchanged.
     */
    fun incrementSaveCount() {
        prefs.edit().putInt(KEY_SAVE_COUNT, getSaveCount() + 1).apply()
    }

    /**
     * Clears only the total; the daily export counter and the window keep their values.
     */
    fun resetSaveCount() = prefs.edit().putInt(KEY_SAVE_COUNT, 0).apply()

    // ---- App Rating ----
    fun hasRated(): Boolean = prefs.getBoolean(KEY_RATING_DONE, false)
    fun markRated() = prefs.edit().putBoolean(KEY_RATING_DONE, true).apply()

    // ---- Feedback ----
    fun hasGivenFeedback(): Boolean = prefs.getBoolean(KEY_FEEDBACK_DONE, false)
    fun markFeedbackGiven() = prefs.edit().putBoolean(KEY_FEEDBACK_DONE, true).apply()

    // ---- HD Reminder ----
    fun isHdPromptShown(): Boolean = prefs.getBoolean(KEY_HD_PROMPT_SHOWN, false)
    fun markHdPromptShown() = prefs.edit().putBoolean(KEY_HD_PROMPT_SHOWN, true).apply()
    /**
     * Clearing the flag lets the HD prompt show again.
     */
    fun resetHdPrompt() = prefs.edit().putBoolean(KEY_HD_PROMPT_SHOWN, false).apply()

    // ---- Watermark Prompt ----
    fun isWatermarkPromptShown(): Boolean = prefs.getBoolean(KEY_WATERMARK_PROMPT_SHOWN, false)
    fun markWatermarkPromptShown() = prefs.edit().putBoolean(KEY_WATERMARK_PROMPT_SHOWN, true).apply()
    /**
     * Clearing the flag lets the watermark prompt show again.
     */
    fun resetWatermarkPrompt() = prefs.edit().putBoolean(KEY_WATERMARK_PROMPT_SHOWN, false).apply()

    // ---- Filter tooltip (one-time) ----
    fun isFilterHelpShown(): Boolean = prefs.getBoolean(KEY_FILTER_HELP_SHOWN, false)
    fun markFilterHelpShown() = prefs.edit().putBoolean(KEY_FILTER_HELP_SHOWN, true).apply()

    // ---- Editor tooltip (one-time) ----
    fun isEditorHelpShown(): Boolean = prefs.getBoolean(KEY_EDITOR_HELP_SHOWN, false)
    fun markEditorHelpShown() = prefs.edit().putBoolean(KEY_EDITOR_HELP_SHOWN, true).apply()

    // ---- Mode toggle tooltip (one-time) ----
    fun isModeToggleHelpShown(): Boolean = prefs.getBoolean(KEY_MODE_TOGGLE_HELP_SHOWN, false)
    fun markModeToggleHelpShown() = prefs.edit().putBoolean(KEY_MODE_TOGGLE_HELP_SHOWN, true).apply()


    fun isPostExportScreenFilterEditorHelpShown(): Boolean = prefs.getBoolean(KEY_POST_EXPORT_SCREEN_EDITOR_FILTER_HELP_SHOWN, false)
    fun markPostExportScreenFilterEditorHelpShown() = prefs.edit().putBoolean(KEY_POST_EXPORT_SCREEN_EDITOR_FILTER_HELP_SHOWN, true).apply()


    /**
     * The day changes at UTC midnight, not at local midnight.
     */
    private fun dayId(nowMs: Long = System.currentTimeMillis()): Long =
        TimeUnit.MILLISECONDS.toDays(nowMs)

    private fun loadWin7(key: String): IntArray {
        // An absent key gives seven zeros.
        val s = prefs.getString(key, null) ?: return IntArray(7)
        val parts = s.split(",")
        // Missing or non-numeric entries read as 0, so a short or damaged string still yields
        // exactly seven slots.
        return IntArray(7) { i -> parts.getOrNull(i)?.toIntOrNull() ?: 0 }
    }

    private fun saveWin7(key: String, win: IntArray) {
        // Writes exactly seven comma-separated entries, so the array must have at least seven
        // slots.
        val s = (0 until 7).joinToString(",") { win[it].toString() }
        prefs.edit().putString(key, s).apply()
    }

    /** Advance a 7-slot array when you cross to a new day. */
    private fun advanceAndWrite(win: IntArray, deltaDays: Long, yesterdayValue: Int) {
        // Slot 6 always receives yesterdayValue; slots 0 to 5 hold older days, the oldest in slot
        // 0.
        when {
            deltaDays <= 0 -> {
                // Same day (or invalid); just write yesterday's carry into today's slot
                win[6] = yesterdayValue
            }
            // For example, with [1,2,3,4,5,6,7], a gap of 2 and yesterdayValue 9, two shifts give
            // [3,4,5,6,7,0,0], and the final write gives [3,4,5,6,7,0,9].
            deltaDays in 1..7 -> {
                // Shift left by deltaDays
                repeat(deltaDays.toInt()) {
                    for (i in 0..5) win[i] = win[i + 1]
                    win[6] = 0
                }
                // Now bring yesterdayValue into today's slot
                win[6] = yesterdayValue
            }
            else -> {
                // Gap > 7 days → clear all, then set today's carry
                for (i in win.indices) win[i] = 0
                // Even after a long gap, the last recorded day's count stays in the newest slot.
                win[6] = yesterdayValue
            }
        }
    }

    /** Make sure "today/before/7-day window" are up to date. */
    private fun ensureDayRoll(now: Long = System.currentTimeMillis()) {
        val today = dayId(now)
        val lastDay = prefs.getLong(KEY_LAST_OPEN_DAY, -1L)
        // Returns early on the same day, so calling this repeatedly costs only two reads.
        if (today == lastDay) return

        // 1) Exports advance
        val lastWinDay = prefs.getLong(KEY_LAST_WINDOW_DAY_EXPORTS, prefs.getLong(KEY_LAST_DAY_FOR_EXPORTS, lastDay))
        // The last-shift day falls back to the export day marker and then to lastDay. On the very
        // first run all three are absent, so the gap is today + 1, which is more than 7, and the
        // window is cleared.
        val daysElapsedExports = today - lastWinDay
        // Read before the reset below, so it still holds the last recorded day's count, which is
        // the value to move into the window.
        val yesterdayExports = prefs.getInt(KEY_EXPORTS_TODAY, 0)
        val win7 = loadWin7(KEY_EXPORTS_WIN7)
        advanceAndWrite(win7, daysElapsedExports, yesterdayExports)
        saveWin7(KEY_EXPORTS_WIN7, win7)
        // Recorded so that the next roll's gap counts from this shift.
        prefs.edit().putLong(KEY_LAST_WINDOW_DAY_EXPORTS, today).apply()

        // 2) Reset today's open and export counters + last-day markers
        prefs.edit()
            .putLong(KEY_LAST_OPEN_DAY, today)
            .putInt(KEY_APP_OPENS_TODAY, 0)
            .putInt(KEY_EXPORTS_TODAY, 0)
            .putInt(KEY_SESSIONS_TODAY, 0)
            .putInt(KEY_OPEN_COUNT_TODAY, 0)
            .putLong(KEY_LAST_DAY_FOR_EXPORTS, today)
            .apply()
    }

}

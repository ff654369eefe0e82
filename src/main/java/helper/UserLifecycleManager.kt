package helper

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.bribedex.pencil.sketch.photo.AppProcessObserver
import com.bribedex.pencil.sketch.photo.RatingPromptManager

/**
 * UserLifecycleManager
 *
 * Tracks and interprets how a user is using the app over time:
 * - How long the user has had the app installed
 * - How many times the user has opened the app
 * - How engaged the user is
 * - Whether the user is eligible for a rating prompt
 *
 * IT DOES NOT:
 * ------------
 * ✖ Show dialogs
 * ✖ Trigger payments
 * ✖ Decide monetization offers
 *
 * ONLY TELLS OTHERS:
 * ------------------
 * - what kind of user this user is
 * - how engaged they are
 */



object UserLifecycleManager {

    private const val PREFS_NAME = "pps_user_lifecycle"
    private const val KEY_INSTALL_TIME = "pps_install_time"
    private const val KEY_SESSION_COUNT = "pps_session_count"
    private const val KEY_LAST_SESSION_TIME = "pps_last_session_time"
    private const val KEY_LAST_SESSION_DAY = "pps_last_session_day"


    // Length of one lifecycle "day" in milliseconds
    private const val DAY_MILLIS = 86400000L

    /**
     * init must run before any other member, or these lateinit fields throw. The application
     * context keeps this process-long object from holding an Activity.
     */
    private lateinit var context: Context
    private lateinit var prefs: SharedPreferences


    fun init(context: Context) {
        this.context = context.applicationContext
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Install time is written only on the first init, so later calls keep the original value.
        if (!prefs.contains(KEY_INSTALL_TIME)) {
            prefs.edit {
                putLong(KEY_INSTALL_TIME, System.currentTimeMillis())
                putInt(KEY_SESSION_COUNT, 0)
            }
        }
    }



    /* ---------------------------------------------------------
     * SESSION TRACKING
     * ---------------------------------------------------------*/

    // Whether the running session is the first of its day; read by isUserEligibleToRate.
    private var firstSessionToday = false

    fun onNewSession() {
        firstSessionToday = isFirstSessionToday()
        val now = System.currentTimeMillis()
        val newCount = prefs.getInt(KEY_SESSION_COUNT, 0) + 1

        prefs.edit {
            putInt(KEY_SESSION_COUNT, newCount)
            putLong(KEY_LAST_SESSION_TIME, now)
            // Storing today's index makes isFirstSessionToday false for the rest of this day.
            // onNewSession keeps its answer for this session in firstSessionToday.
            putInt(KEY_LAST_SESSION_DAY, currentDayIndex())

        }


        Log.d("RatingPrompt UserLifecycle", "Session started: #$newCount")
    }

    /* ---------------------------------------------------------
     * USER LIFECYCLE INFO
     * ---------------------------------------------------------*/

    /**
     * USER SEGMENT
     *
     * Paying users first, then segments by install age,
     * session count and save count.
     */
    fun getUserSegment(): AppProcessObserver.UserSegment {

        // Any purchase flag or lifetime access returns PAYING_USER before usage is considered.
        if (UserStateProvider.current().hasHdUnlock ||
            UserStateProvider.current().hasWatermarkUnlock ||
            UserStateProvider.current().hasPro ||
            AppConstants.hasLifetimeAccess
        ) {
            return AppProcessObserver.UserSegment.PAYING_USER
        }

        val days = daysSinceInstall()
        val sessions = sessionCount()
        val saves = PromptPrefsManager.getSaveCount()

        // The first matching branch wins. NEW is checked first, so day 0 stays NEW whatever the
        // saves. POWER precedes ENGAGED because its thresholds are higher.
        return when {

            // 🆕 NEW
            days == 0 || sessions <= 1 ->
                AppProcessObserver.UserSegment.NEW_USER

            // 🔥 POWER USER
            days >= 3 && sessions >= 5 && saves >= 15 ->
                AppProcessObserver.UserSegment.POWER_USER

            // ✅ ENGAGED
            days >= 2 && sessions >= 3 && saves >= 5 ->
                AppProcessObserver.UserSegment.ENGAGED_USER

            // 🔁 RETURNING
            days >= 1 && sessions >= 2 ->
                AppProcessObserver.UserSegment.RETURNING_USER

            else ->
                AppProcessObserver.UserSegment.RETURNING_USER
        }
    }

    fun daysSinceInstall(): Int {
        // A missing install time defaults to now, which yields 0 days.
        val installTime = prefs.getLong(KEY_INSTALL_TIME, System.currentTimeMillis())
        // Integer division truncates, so an elapsed time of 2.9 × DAY_MILLIS gives 2.
        return ((System.currentTimeMillis() - installTime) / DAY_MILLIS).toInt()
    }
    fun isDay1(): Boolean = daysSinceInstall() == 0
    fun isDay2(): Boolean = daysSinceInstall() == 1
    fun isDay3(): Boolean = daysSinceInstall() == 2
    fun isDay5(): Boolean = daysSinceInstall() == 4
    fun isDay7(): Boolean = daysSinceInstall() == 6
    fun isDay3OrLater(): Boolean = daysSinceInstall() >= 30

    fun getInstallDayBucket(): String {
        val days = daysSinceInstall()
        return when (days) {
            0 -> "day_1"
            1 -> "day_2"
            2 -> "day_3"
            4 -> "day_5"
            6 -> "day_7"
            in 30..Int.MAX_VALUE -> "day_30_plus"
            else -> "day_other"
        }
    }
    fun sessionCount(): Int = prefs.getInt(KEY_SESSION_COUNT, 0)

    fun isFirstSession(): Boolean = sessionCount() == 1
   // For daily session logic
    fun isFirstSessionToday(): Boolean {
        // The -1 default cannot equal a day index for a clock after the epoch, so this is true
        // before any session is recorded.
        val storedDay = prefs.getInt(KEY_LAST_SESSION_DAY, -1)
        val todayDay = currentDayIndex()
        return storedDay != todayDay
    }

    /* ---------------------------------------------------------
     * ENGAGEMENT HEURISTICS
     * ---------------------------------------------------------*/

    fun isReturningUser(): Boolean = sessionCount() >= 2 && daysSinceInstall() >= 1
    fun isHighlyEngagedUser(): Boolean =
        sessionCount() >= 3 && daysSinceInstall() >= 2

    fun isVeryEngagedUser(): Boolean =
        sessionCount() >= 5 && daysSinceInstall() >= 3


    fun isUserEligibleToRate(): Boolean {

        // Only on the first session of the day
        if (!firstSessionToday) return false

        // When re-asking is enabled and nothing was shown today, this returns true, skipping the
        // mode rules and canAskRatingAgain.
        if (AppConstants.RE_ASK_RATING_ENABLED && !RatingPromptManager.hasShownToday()) {
            return true
        }

        val saves = PromptPrefsManager.getSaveCount()
        val slab = SaveSlab.fromTotalSaves(saves)

        // An unknown mode yields false. canAskRatingAgain is only evaluated when the mode check
        // passes.
        return when (AppConstants.RATING_PROMPT_MODE) {

            "ultra_safe" -> {
                isVeryEngagedUser() && slab.index >= AppConstants.VERY_ENGAGED_SAVE_SLAB_INDEX
            }

            "safe" -> {
                isHighlyEngagedUser() && slab.index >= AppConstants.HIGHLY_ENGAGED_SAVE_SLAB_INDEX
            }

            "balanced" -> {
                isReturningUser() && slab.index >= AppConstants.BALANCED_SAVE_SLAB_INDEX
            }

            "aggressive" -> {
                // This mode compares the raw save count, not a slab index.
                isReturningUser() && saves >= AppConstants.IMAGE_SAVE_COUNT_FOR_RATING
            }

            else -> false
        } && RatingPromptManager.canAskRatingAgain()
    }
    /* ---------------------------------------------------------
     * DEBUG HELPERS
     * ---------------------------------------------------------*/
    fun getEngagementLevel(): String {
        return when {
            isVeryEngagedUser() -> "very_engaged "
            isHighlyEngagedUser() -> "highly_engaged"
            isReturningUser() -> "returning"
            else -> "new"
        }
    }

    fun debugState() {
        Log.d(
            "UserLifecycleDebug",
            """
            InstallDays=${daysSinceInstall()}
            Sessions=${sessionCount()}
            FirstSessionToday=${isFirstSessionToday()}
            """.trimIndent()
        )
    }

    /* ---------------------------------------------------------
     * INTERNAL UTIL
     * ---------------------------------------------------------*/

    private fun currentDayIndex(): Int = (System.currentTimeMillis() / DAY_MILLIS).toInt()



}

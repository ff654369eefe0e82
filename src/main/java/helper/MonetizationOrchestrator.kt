/*
 * Decides which monetization prompt, if any, to show at app events such as a resolution pick, an
 * export, a save, the first session of a day or the end of an editing session. It hands back a
 * MonetizationAction for the caller to display. Each decision method except the boolean
 * onResolutionPicked overload first rolls the day bucket over. It then checks, in varying
 * combinations, the shared 20-second cooldown, a per-type daily cap and a once-per-session flag,
 * all kept in SharedPrefsManager. Most daily counters rise later in registerShown, while the
 * boolean overload and onExportAboutToSave count at decision time. onSessionStart must run at each
 * launch.
 */
package helper

import android.util.Log
import util.SharedPrefsManager

/**
 * Centralized decision layer for all major monetization prompts.
 * Enforces global cooldown, daily limits, and one-prompt-per-session rules.
 */
object MonetizationOrchestrator {
    /**
     * One window shared by every prompt type: eligibleGlobal and canShowMajorPrompt both read the
     * same last-prompt timestamp, so any accepted prompt blocks every other for 20 s.
     */
    private const val MAJOR_PROMPT_COOLDOWN_MS = 20_000L

    // Daily caps
    private const val DAILY_CAP_IAP = 2
    private const val DAILY_CAP_INTERSTITIAL = 2
    private const val DAILY_CAP_RATING = 1
    private const val DAILY_CAP_WELCOME = 1
    /**
     * Shared by all rewarded paths; eligibleRewarded compares it before the per-tier limits, which
     * are literals inside that method.
     */
    private const val DAILY_CAP_REWARDED_TOTAL = 6

    // Session & global cooldown keys
    private const val KEY_LAST_MAJOR_PROMPT_MS = "mo_last_major_prompt"
    /**
     * Holds the MonetizationAction name of the last accepted prompt; neither rollover nor session
     * start clears it, so it lasts until the next markPrompt call.
     */
    private const val KEY_LAST_PROMPT_TYPE = "mo_last_prompt_type"
    /**
     * Set by markPrompt and cleared by onSessionStart and by day rollover; the rating, welcome and
     * interstitial paths refuse while it is true.
     */
    private const val K_PROMPT_SHOWN_THIS_SESSION = "mo_prompt_in_session"

    // Daily counter keys
    private const val K_IAP_DAILY = "mo_daily_iap"
    private const val K_INTER_DAILY = "mo_daily_interstitial"
    private const val K_RATING_DAILY = "mo_daily_rating"
    private const val K_WELCOME_DAILY = "mo_daily_welcome"
    private const val K_REWARDED_DAILY_TOTAL = "mo_daily_rewarded_total"
    /**
     * Per-tier rewarded counters raised by incTierCounter; SD has none because hasPermanentForTier
     * treats SD as always owned.
     */
    private const val K_REWARDED_DAILY_HD = "mo_daily_rewarded_hd"
    private const val K_REWARDED_DAILY_FHD = "mo_daily_rewarded_fhd"
    private const val K_REWARDED_DAILY_2K = "mo_daily_rewarded_2k"
    private const val K_REWARDED_DAILY_4K = "mo_daily_rewarded_4k"

    // Interstitial session cooldown
    private const val KEY_INTERSTITIAL_SESSION_COOLDOWN = "mo_interstitial_scd"

    // Day bucket resets
    private const val KEY_DAY_BUCKET = "mo_day_bucket"

    /**
     * Counts whole days since the Unix epoch, so the bucket changes at UTC midnight rather than
     * local midnight; e.g. 1_700_000_000_000 ms divided by 86_400_000 gives day 19675.
     */
    private fun dayId(): Long {
        // UTC-day bucket good enough for double-prompt prevention
        val now = System.currentTimeMillis()
        return now / (24L * 60L * 60L * 1000L) // day index
    }

    /**
     * Zeroes every daily counter and the session flag whenever the stored day differs from today,
     * including on first run when the stored default is -1. The interstitial session cooldown and
     * the last prompt time and type are left as they are, so they carry across days.
     */
    private fun rolloverIfNeeded() {
        val day = dayId()
        val last = SharedPrefsManager.getLong(KEY_DAY_BUCKET, -1L)
        if (last != day) {
            SharedPrefsManager.putLong(KEY_DAY_BUCKET, day)
            SharedPrefsManager.putInt(K_REWARDED_DAILY_TOTAL, 0)
            SharedPrefsManager.putInt(K_IAP_DAILY, 0)
            SharedPrefsManager.putInt(K_INTER_DAILY, 0)
            SharedPrefsManager.putInt(K_RATING_DAILY, 0)
            SharedPrefsManager.putInt(K_WELCOME_DAILY, 0)
            SharedPrefsManager.putInt(K_REWARDED_DAILY_HD, 0)
            SharedPrefsManager.putInt(K_REWARDED_DAILY_FHD, 0)
            SharedPrefsManager.putInt(K_REWARDED_DAILY_2K, 0)
            SharedPrefsManager.putInt(K_REWARDED_DAILY_4K, 0)
            SharedPrefsManager.putBoolean(K_PROMPT_SHOWN_THIS_SESSION, false)
        }
    }

    /**
     * Call at app launch/session start.
     * - Resets session guard
     * - Decrements interstitial session cooldown
     */
    fun onSessionStart() {
        rolloverIfNeeded()
        SharedPrefsManager.putBoolean(K_PROMPT_SHOWN_THIS_SESSION, false)
        // Ticks down once per session start and never below zero; e.g. onEditingSessionEnd sets 2,
        // the next session start leaves 1, the one after leaves 0, so an interstitial can come
        // again only from the second session start on.
        val left = SharedPrefsManager.getInt(KEY_INTERSTITIAL_SESSION_COOLDOWN, 0)
        if (left > 0) SharedPrefsManager.putInt(KEY_INTERSTITIAL_SESSION_COOLDOWN, left - 1)
    }

    /**
     * Evaluate when user taps a resolution.
     */
    fun onResolutionPicked(
        tier: ResolutionTier,
        user: UserState,
        nowMs: Long = System.currentTimeMillis(),
    ): Pair<MonetizationAction, ResolutionTier?> {
        // Checks stop at the first refusal; SD always returns NONE because hasPermanentForTier
        // reports SD as owned. Every tier is answered with SHOW_REWARDED_HD, and the picked tier
        // goes back with it so the caller can hand it to registerShown, which counts both the
        // total and that tier's counter.
        rolloverIfNeeded()

        // Permanent unlocks already owned? Stay silent.
        if (hasPermanentForTier(user, tier)) return MonetizationAction.NONE to null

        // Global guard
        if (!eligibleGlobal(nowMs, MonetizationAction.SHOW_REWARDED_HD)) return MonetizationAction.NONE to null

        // Daily rewarded limits
        if (!eligibleRewarded(tier)) return MonetizationAction.NONE to null

        if (alreadyPromptedThisSessionForContextual()) return MonetizationAction.NONE to null

        // Marking here sets the session flag, which the rating, welcome and interstitial paths
        // then honour for the rest of the session.
        markPrompt(MonetizationAction.SHOW_REWARDED_HD, nowMs)
        // The counters go up in registerShown, once the caller has shown the prompt.
        return MonetizationAction.SHOW_REWARDED_HD to tier
    }

    /**
     * Returns major prompt action, if any, when user selects a resolution.
     * This should be called once on user pick, NOT during save.
     */
    fun onResolutionPicked(
        hdSelected: Boolean,
        hasHdUnlock: Boolean,
        nowMs: Long = System.currentTimeMillis()
    ): MonetizationAction {
        // Unlike the tier overload, this path runs no rollover, checks only the 20 s cooldown with
        // no daily cap or session flag, records only the timestamp, and counts the total and HD
        // counters now; passing its result to registerShown as well would count them twice.
        if (hdSelected && !hasHdUnlock) {
            if (!canShowMajorPrompt(nowMs)) return MonetizationAction.NONE
            markMajorPrompt(nowMs)
            inc(K_REWARDED_DAILY_TOTAL)
            inc(K_REWARDED_DAILY_HD)
            return MonetizationAction.SHOW_REWARDED_HD
        }
        return MonetizationAction.NONE
    }

    /**
     * Call right before the export writes pixels but AFTER resolution confirm,
     * and only if a watermark would be applied.
     */
    fun onExportAboutToSave(
        hasWatermark: Boolean,
        user: UserState,
        nowMs: Long = System.currentTimeMillis(),
    ): MonetizationAction {
        rolloverIfNeeded()
        if (!hasWatermark) return MonetizationAction.NONE
        if (user.hasWatermarkUnlock || user.hasPro || user.hasWelcomeDeal) return MonetizationAction.NONE
        if (!eligibleGlobal(nowMs, MonetizationAction.SHOW_REWARDED_WATERMARK)) return MonetizationAction.NONE
        // With a null tier, eligibleRewarded checks only the daily total cap and skips the
        // per-tier limits.
        if (!eligibleRewarded(null)) return MonetizationAction.NONE
        markPrompt(MonetizationAction.SHOW_REWARDED_WATERMARK, nowMs)
        // Counted here at decision time; registerShown ignores SHOW_REWARDED_WATERMARK, so this
        // reward is counted once.
        inc(K_REWARDED_DAILY_TOTAL)
        return MonetizationAction.SHOW_REWARDED_WATERMARK
    }

    /** General actions (also respect global cooldowns) */
    fun onSavedImage(user: UserState, nowMs: Long = System.currentTimeMillis()): MonetizationAction {
        rolloverIfNeeded()
        return when {
            // Rating is considered only on save counts 3, 5, 7, 9 and 11 and only until the user
            // has rated; e.g. saveCount 4 or 13 returns NONE without touching the cooldown. After
            // that the shared cooldown, the once-a-day cap and the session flag must all pass.
            !PromptPrefsManager.hasRated() && user.saveCount in setOf(3, 5, 7, 9, 11) -> {
                if (!eligibleGlobal(nowMs, MonetizationAction.SHOW_RATING)) return MonetizationAction.NONE
                if (SharedPrefsManager.getInt(K_RATING_DAILY, 0) >= DAILY_CAP_RATING) return MonetizationAction.NONE
                if (alreadyPromptedThisSession()) return MonetizationAction.NONE
                markPrompt(MonetizationAction.SHOW_RATING, nowMs)
                MonetizationAction.SHOW_RATING
            }
            else -> MonetizationAction.NONE
        }
    }

    fun onAppFirstSessionOfDay(user: UserState, nowMs: Long = System.currentTimeMillis()): MonetizationAction {
        rolloverIfNeeded()
        Log.d("Monetization_Strategy", "daysSinceInstall ${user.daySinceInstall}")

        // Needs daySinceInstall of 3 or more, none of the pro, HD, watermark or welcome-deal
        // flags, and no LIFETIME_ACCESS key; contains tests presence only, so any stored value
        // under that key blocks the offer.
        return if (user.daySinceInstall >= 3 &&
            !user.hasPro && !SharedPrefsManager.contains(AppConstants.LIFETIME_ACCESS) && !user.hasHdUnlock && !user.hasWatermarkUnlock && !user.hasWelcomeDeal
        ) {
            if (!eligibleGlobal(nowMs, MonetizationAction.SHOW_WELCOME_DEAL)) MonetizationAction.NONE
            else if (SharedPrefsManager.getInt(K_WELCOME_DAILY, 0) >= DAILY_CAP_WELCOME) MonetizationAction.NONE
            else if (alreadyPromptedThisSession()) MonetizationAction.NONE
            else {
                markPrompt(MonetizationAction.SHOW_WELCOME_DEAL, nowMs)
                MonetizationAction.SHOW_WELCOME_DEAL
            }
        } else MonetizationAction.NONE
    }

    /**
     * Call on editor session/background transition or when user finishes an edit session after a save.
     * Interstitial triggers if:
     * - daysSinceInstall > 2, not pro
     * - daily cap not reached and no interstitial session cooldown left
     */
    fun onEditingSessionEnd(
        user: UserState,
        nowMs: Long = System.currentTimeMillis(),
    ): MonetizationAction {
        rolloverIfNeeded()
        // Day 2 or earlier is skipped, so day 3 is the first eligible. eligibleGlobal also refuses
        // while the last recorded prompt type is rewarded, so after a rewarded prompt no
        // interstitial comes until another type is recorded.
        if (user.daySinceInstall <= 2 || user.hasPro) return MonetizationAction.NONE
        if (!eligibleGlobal(nowMs, MonetizationAction.SHOW_INTERSTITIAL)) return MonetizationAction.NONE
        if (SharedPrefsManager.getInt(K_INTER_DAILY, 0) >= DAILY_CAP_INTERSTITIAL) return MonetizationAction.NONE
        if (alreadyPromptedThisSession()) return MonetizationAction.NONE
        val left = SharedPrefsManager.getInt(KEY_INTERSTITIAL_SESSION_COOLDOWN, 0)
        if (left > 0) return MonetizationAction.NONE

        // set cooldown: skip next 2 session-end opportunities
        SharedPrefsManager.putInt(KEY_INTERSTITIAL_SESSION_COOLDOWN, 2)
        // The interstitial daily counter is not raised here but in
        // registerShown(SHOW_INTERSTITIAL).
        markPrompt(MonetizationAction.SHOW_INTERSTITIAL, nowMs)
        return MonetizationAction.SHOW_INTERSTITIAL
    }

    /**
     * Mark counters after UI actually shows items (call from callbacks).
     */
    fun registerShown(action: MonetizationAction, tier: ResolutionTier? = null) {
        // Does no rollover and no eligibility checks; it only raises counters that the decision
        // methods read. SHOW_REWARDED_WATERMARK and any other action fall to else.
        when (action) {
            MonetizationAction.SHOW_INTERSTITIAL -> inc(K_INTER_DAILY)
            MonetizationAction.SHOW_IAP_HD,
            MonetizationAction.SHOW_IAP_WATERMARK,
            MonetizationAction.SHOW_IAP_FULL -> inc(K_IAP_DAILY)
            MonetizationAction.SHOW_REWARDED_HD -> {
                inc(K_REWARDED_DAILY_TOTAL)
                // A null or SD tier raises only the total.
                tier?.let { incTierCounter(it) }
            }

            MonetizationAction.SHOW_WELCOME_DEAL -> inc(K_WELCOME_DAILY)
            MonetizationAction.SHOW_RATING -> inc(K_RATING_DAILY)
            else -> Unit
        }
    }

    // region helpers

    private fun hasPermanentForTier(user: UserState, tier: ResolutionTier): Boolean {
        // Pro covers every tier. This when is an exhaustive expression over ResolutionTier, as is
        // the one in eligibleRewarded, so a new tier will not compile until both handle it.
        if (user.hasPro) return true
        return when (tier) {
            ResolutionTier.SD -> true
            ResolutionTier.HD -> user.hasHdUnlock
            ResolutionTier.FULL_HD,
            ResolutionTier._2K,
            ResolutionTier._4K -> false // FHD/2K/4K are never permanent
        }
    }

    private fun eligibleGlobal(nowMs: Long, requested: MonetizationAction): Boolean {
        // Trace: last prompt at 100_000 ms and now 120_000 gives 20_000, which is not over the
        // window, so it is refused; 120_001 passes. With nothing stored, the default 0 lets any
        // real clock time pass.
        if (nowMs - SharedPrefsManager.getLong(KEY_LAST_MAJOR_PROMPT_MS, 0L) <= MAJOR_PROMPT_COOLDOWN_MS) return false
        val lastType = SharedPrefsManager.getString(KEY_LAST_PROMPT_TYPE, "")

        // Interstitial blocked if the last major prompt was a rewarded one
        val rewardedPromptedThisSession = when (lastType) {
            // lastType is never cleared by onSessionStart or rollover, so this block lasts until
            // markPrompt records a non-rewarded type.
            MonetizationAction.SHOW_REWARDED_HD.name, MonetizationAction.SHOW_REWARDED_WATERMARK.name -> true
            else -> false
        }
        return when {
            requested == MonetizationAction.SHOW_INTERSTITIAL && rewardedPromptedThisSession -> false
            else -> true
        }
    }

    private fun eligibleRewarded(tier: ResolutionTier?): Boolean {
        val total = SharedPrefsManager.getInt(K_REWARDED_DAILY_TOTAL, 0)
        // Example: total 5 and HD counter 3 refuses HD but still allows FULL_HD while its counter
        // is under 3; at total 6 every tier is refused.
        if (total >= DAILY_CAP_REWARDED_TOTAL) return false
        return when (tier) {
            null, ResolutionTier.SD -> true
            ResolutionTier.HD -> SharedPrefsManager.getInt(K_REWARDED_DAILY_HD, 0) < 3
            ResolutionTier.FULL_HD -> SharedPrefsManager.getInt(K_REWARDED_DAILY_FHD, 0) < 3
            ResolutionTier._2K -> SharedPrefsManager.getInt(K_REWARDED_DAILY_2K, 0) < 2
            ResolutionTier._4K -> SharedPrefsManager.getInt(K_REWARDED_DAILY_4K, 0) < 2
        }
    }

    private fun alreadyPromptedThisSession(): Boolean =
        SharedPrefsManager.getBoolean(K_PROMPT_SHOWN_THIS_SESSION, false)

    /**
     * Stores the time for the cooldown, the type for the interstitial rule and the flag for the
     * session limit.
     */
    private fun markPrompt(type: MonetizationAction, nowMs: Long) {
        SharedPrefsManager.putLong(KEY_LAST_MAJOR_PROMPT_MS, nowMs)
        SharedPrefsManager.putString(KEY_LAST_PROMPT_TYPE, type.name)
        SharedPrefsManager.putBoolean(K_PROMPT_SHOWN_THIS_SESSION, true)
    }

    /**
     * Same strict greater-than rule as eligibleGlobal, without the prompt-type check.
     */
    private fun canShowMajorPrompt(nowMs: Long): Boolean {
        val last = SharedPrefsManager.getLong(KEY_LAST_MAJOR_PROMPT_MS, 0L)
        return (nowMs - last) > MAJOR_PROMPT_COOLDOWN_MS
    }

    private fun incTierCounter(tier: ResolutionTier) {
        when (tier) {
            ResolutionTier.HD -> inc(K_REWARDED_DAILY_HD)
            ResolutionTier.FULL_HD -> inc(K_REWARDED_DAILY_FHD)
            ResolutionTier._2K -> inc(K_REWARDED_DAILY_2K)
            ResolutionTier._4K -> inc(K_REWARDED_DAILY_4K)
            else -> Unit
        }
    }

    /**
     * A missing key reads as 0, so the first increment stores 1.
     */
    private fun inc(key: String) {
        val v = SharedPrefsManager.getInt(key, 0) + 1
        SharedPrefsManager.putInt(key, v)
    }

    /**
     * Writes only the timestamp, leaving the last type and the session flag unchanged.
     */
    private fun markMajorPrompt(nowMs: Long) {
        SharedPrefsManager.putLong(KEY_LAST_MAJOR_PROMPT_MS, nowMs)
    }

    private fun alreadyPromptedThisSessionForContextual(): Boolean {
        return false
    }
    // endregion
}

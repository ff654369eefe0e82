package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Google Play rating + feedback manager.
 *
 * - Uses Google Play In-App Review for in-app flow (no fixed star UI),
 *   and falls back to opening the Play listing if the review flow cannot be launched.
 * - Persists prompt logic and state in SharedPreferences, writes protected by a Mutex.
 * - All disk writes are done off the main thread via coroutines.
 * - Feedback opens a pre-filled email (user owns identity).
 */
object RatingManager {

    // -------------------- Keys & prefs --------------------
    private const val PREFS = "rating_prefs"
    private const val KEY_HAS_RATED = "has_rated"
    private const val KEY_NEVER_ASK = "never_ask_again"
    private const val KEY_SNOOZE_UNTIL_MS = "snooze_until_ms"
    private const val KEY_LAST_PROMPT_MS = "last_prompt_ms"
    private val prefsMutex = Mutex()

    // -------------------- External endpoints --------------------
    // Change if your app id/package differs.
    private const val APP_ID = "com.bribedex.pencil.sketch.photo"
    private const val STORE_PKG = "com.android.vending"
    private const val PLAY_WEB =
        "https://play.google.com/store/apps/details?id=$APP_ID"
    private const val FEEDBACK_EMAIL = "feedback@mail.example"

    // -------------------- Default nudge logic --------------------
    // Ask again after 36 hours; can be overridden by caller.
    private const val DEFAULT_COOLDOWN_MS: Long = 36L * 60 * 60 * 1000

    /** Safe SharedPreferences access. */
    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Writes run on the IO dispatcher, serialized by prefsMutex. A failed write is printed and
     * swallowed, so callers never see it.
     */
    private suspend inline fun safeEdit(ctx: Context, crossinline block: SharedPreferences.Editor.() -> Unit) {
        withContext(Dispatchers.IO) {
            prefsMutex.withLock {
                runCatching {
                    prefs(ctx).edit { block() }
                }.onFailure { it.printStackTrace() }
            }
        }
    }

    /**
     * A read failure returns the default, so unreadable prefs act as not rated, not snoozed and
     * never prompted.
     */
    private fun getBool(ctx: Context, key: String, def: Boolean = false): Boolean =
        runCatching { prefs(ctx).getBoolean(key, def) }.getOrElse { def }

    private fun getLong(ctx: Context, key: String, def: Long = 0L): Long =
        runCatching { prefs(ctx).getLong(key, def) }.getOrElse { def }

    // -------------------- State helpers --------------------

    fun hasRated(ctx: Context): Boolean = getBool(ctx, KEY_HAS_RATED)
    fun isNeverAskAgain(ctx: Context): Boolean = getBool(ctx, KEY_NEVER_ASK)
    fun snoozeUntilMs(ctx: Context): Long = getLong(ctx, KEY_SNOOZE_UNTIL_MS)
    fun lastPromptMs(ctx: Context): Long = getLong(ctx, KEY_LAST_PROMPT_MS)

    /** Suspending writes to avoid main-thread disk I/O and ANRs. */
    suspend fun markRated(ctx: Context) {
        // Once rated, snooze and never-ask are removed, since hasRated alone now stops prompting.
        safeEdit(ctx) { putBoolean(KEY_HAS_RATED, true) }
        safeEdit(ctx) { remove(KEY_SNOOZE_UNTIL_MS) }
        safeEdit(ctx) { remove(KEY_NEVER_ASK) }
    }

    suspend fun markPromptShown(ctx: Context, nowMs: Long = System.currentTimeMillis()) {
        safeEdit(ctx) { putLong(KEY_LAST_PROMPT_MS, nowMs) }
    }

    suspend fun setNeverAskAgain(ctx: Context, value: Boolean = true) {
        safeEdit(ctx) { putBoolean(KEY_NEVER_ASK, value) }
    }

    suspend fun snoozeForDays(ctx: Context, days: Int) {
        // The 24L makes the product Long, so large day counts don't overflow Int. For example, 7
        // days adds 604,800,000 ms. Zero or negative days gives a time that is not in the future,
        // so nothing is snoozed.
        val until = System.currentTimeMillis() + days * 24L * 60 * 60 * 1000
        safeEdit(ctx) { putLong(KEY_SNOOZE_UNTIL_MS, until) }
    }

    suspend fun clearSnooze(ctx: Context) {
        safeEdit(ctx) { remove(KEY_SNOOZE_UNTIL_MS) }
    }

    /**
     * Returns true if the client (not the system quota) should prompt the user
     * to leave a review at this moment.
     */
    fun shouldPrompt(
        ctx: Context,
        minCooldownMs: Long = DEFAULT_COOLDOWN_MS,
        nowMs: Long = System.currentTimeMillis()
    ): Boolean {
        if (hasRated(ctx)) return false
        if (isNeverAskAgain(ctx)) return false
        if (nowMs < snoozeUntilMs(ctx)) return false
        // The comparison is strict. With the default 36h cooldown (129,600,000 ms), a prompt at T
        // may show again only from T+129,600,001. A never-set last prompt reads as 0, so the gap
        // is nowMs and passes.
        return (nowMs - lastPromptMs(ctx)) > minCooldownMs
    }

    // -------------------- Concurrency guard --------------------

    private val reviewInFlight = AtomicBoolean(false)

    /**
     * Launch Google Play In-App Review. Always call from UI when user is in a good state.
     * The system decides whether to show the sheet (quota may prevent it).
     * If flow cannot be launched or if it throws, we fall back to the Play listing.
     *
     * @param onComplete invoked after the flow completes, after we fall back to store,
     * or right away if a review request is already running.
     */
    fun requestReview(
        activity: Activity,
        onComplete: (ReviewOutcome) -> Unit = {}
    ) {
        // Only one review request runs at a time. A second caller gets IgnoredAlreadyRunning at
        // once and leaves the flag untouched, so the running request still owns the reset.
        if (!reviewInFlight.compareAndSet(false, true)) {
            onComplete(ReviewOutcome.IgnoredAlreadyRunning)
            return
        }
        val appCtx = activity.applicationContext
        val manager = ReviewManagerFactory.create(appCtx)

        // Use a coroutine so we can await Tasks cleanly.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            try {
                // awaitOrNull turns a failed task into null, so a failed request takes the store
                // fallback below instead of reaching the catch block.
                val reviewInfo = manager.requestReviewFlow().awaitOrNull()
                if (reviewInfo == null || activity.isFinishing) {
                    // If we can't show the in-app sheet, open store as a fallback.
                    openPlayStore(activity)
                    // This is a child coroutine, so the write does not delay onComplete.
                    launch { markRated(appCtx) }
                    onComplete(ReviewOutcome.FellBackToStore)
                    reviewInFlight.set(false)
                    return@launch
                }

                // Launch the official flow; the user may or may not actually submit.
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                // The flag is cleared inside this listener rather than after launchReviewFlow
                // returns, so it stays held until Play reports that the flow has finished.
                flow.addOnCompleteListener {
                    // Completion of the flow is recorded as rated.
                    launch { markRated(appCtx) }
                    onComplete(ReviewOutcome.InAppFlowCompleted)
                    reviewInFlight.set(false)
                }
            } catch (e: Exception) {
                // Any failure: open store listing as a graceful degradation.
                openPlayStore(activity)
                launch { markRated(appCtx) }
                onComplete(ReviewOutcome.FellBackToStore)
                reviewInFlight.set(false)
            }
        }
    }

    /**
     * Opens the app’s Play Store listing (market:// → fallback to https://).
     */
    fun openPlayStore(context: Context) {
        try {
            val uri = "market://details?id=$APP_ID".toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // This restricts the intent to the Play Store app. If that app is missing,
                // startActivity throws and the catch opens the web listing with no package set.
                setPackage(STORE_PKG)
                // NEW_TASK lets a non-Activity context start the listing.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
            val uri = PLAY_WEB.toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // This call is not wrapped, so a failure here reaches the caller.
            ContextCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Opens a pre-filled email for feedback. Uses ACTION_SENDTO + mailto: to target email apps.
     */
    fun openFeedbackEmail(context: Context) {
        val subject = "Feedback for Pencil Photo Sketch"
        // SENDTO with a mailto: URI limits the resolvers to email apps.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = "mailto:$FEEDBACK_EMAIL".toUri()
            putExtra(Intent.EXTRA_SUBJECT, subject)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If no email app is installed, the failure is swallowed instead of crashing.
        runCatching { ContextCompat.startActivity(context, intent, null) }
    }
}

// --------- Simple await for Play Tasks without external libs ----------
private suspend fun <T> Task<T>.awaitOrNull(): T? = suspendCancellableCoroutine { cont ->
    addOnSuccessListener { result ->
        if (cont.isActive) cont.resume(result)
    }
    // Failure resumes with null rather than throwing. The isActive checks stop a second listener,
    // or one firing after cancellation, from resuming twice.
    addOnFailureListener {
        if (cont.isActive) cont.resume(null)
    }
}

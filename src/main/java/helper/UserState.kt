/*
 * Immutable snapshot of usage, engagement, purchase and save-count figures;
 * UserStateProvider.current builds a new one on every call.
 */
package helper

data class UserState(

    // ===== TIME / USAGE =====
    val daySinceInstall: Int,
    val sessionsToday: Int,
    val totalOpens: Int,
    val dailyOpens: Int,
    // High-level engagement intelligence
    val isLoyal: Boolean,
    val isFrequent: Boolean,

    // ===== MONETIZATION =====
    val hasPro: Boolean,
    val hasHdUnlock: Boolean,
    val hasWatermarkUnlock: Boolean,
    val hasWelcomeDeal: Boolean,


    // ===== REVIEW / INDUCE =====
    val saveCount: Int
)

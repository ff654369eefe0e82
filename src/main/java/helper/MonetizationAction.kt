/*
 * Monetization steps a caller can choose; NONE means no action.
 */
package helper

enum class MonetizationAction {
    NONE,

    SHOW_INTERSTITIAL,
    SHOW_REWARDED_HD,
    SHOW_REWARDED_WATERMARK,

    SHOW_IAP_HD,
    SHOW_IAP_WATERMARK,
    SHOW_IAP_FULL,

    SHOW_WELCOME_DEAL,
    SHOW_RATING
}

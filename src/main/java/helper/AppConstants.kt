package helper

/**
 * App-wide mutable configuration: defaults here, overwritten by util.ConfigFetcher from remote
 * JSON and by the purchase and ad flows at run time.
 */
object AppConstants {
    // Remote config (JSON object applied by ConfigFetcher.adConfigFetch)
    var ANDROID_CONFIG: String = ""

    // Purchase state and the shared-preference keys that record it
    var REMOVE_ADS = false
    var hasLifetimeAccess = false
    var PRO_ACCESS = "pro_access"
    var LIFETIME_ACCESS = "lifetime_access"
    var WELCOME_DEAL_ACTIVATED = "welcome_deal_activated"

    // Ad state and units
    var SPLASH_APPOPEN_SHOWED = false
    var APP_OPEN_COLD_START = true
    var EXPORT_SCREEN_AD_SHOWED = false
    var EDITING_SCREEN_ADAPTIVE_BANNER_ENABLE = false
    var APPLOVIN_FIRST_INTERSTITIAL = Constants.APPLOVIN_FIRST_INTERSTITIAL
    var APPLOVIN_EXPORT_SCREEN_INTER_AD = Constants.APPLOVIN_EXPORT_SCREEN_INTER_AD
    var APPLOVIN_REWARDED_AD = Constants.APPLOVIN_REWARDED_AD_UNIT
    var admob_Interstitial_StartUp = Constants.Admob_Interstitial_StartUp
    var admob_Interstitial_Export = Constants.Admob_Interstitial_Export
    var REWARDED_AD_UNIT = "YOUR_ADMOB_REWARDED_AD_UNIT_ID"
    var EXPORTS_PER_REWARD = 3

    // In-app promotion (colours are hex strings read through HexToJetpackColor)
    var IN_APP_PROMOTION_QONVERSION_PRODUCT_ID = ""
    var IN_APP_PROMOTION_BACKGROUND_COLOR = "#1E2A3A"
    var IN_APP_PROMOTION_TEXT_COLOR = "#FFFFFF"
    var IN_APP_PROMOTION_PURCHASE_BUTTON_COLOR = "#FF9800"
    var IN_APP_PROMOTION_PURCHASE_BUTTON_TEXT_COLOR = "#FFFFFF"
    var IN_APP_PROMOTION_PRICE_LABEL_COLOR = "#FFEB3B"
    var IN_APP_PROMOTION_PRICE_TEXT_COLOR = "#000000"
    var SUBSCRIPTION_BUTTON_COLOR = "#FF9800"
    var SUBSCRIPTION_BUTTON_TEXT_COLOR = "#FFFFFF"
    var HD_PACK_BUTTON_COLOR = "#2196F3"
    var HD_PACK_BUTTON_TEXT_COLOR = "#FFFFFF"
    var HD_LOGO_ENABLE = true
    var FOURK_LOGO_ENABLE = true
    var HD_FOURK_LOGO_COLOR = "#FFD700"
    var HD_FOURK_LOGO_PROMOTE_SUBSCRIPTION = false
    var ENABLE_WATERMARK_REMOVAL_IN_HD = false

    // Rating prompt
    var HAS_RATED_THROUGH_EXPORT = false
    var RATING_PROMPT_MODE = "balanced"
    var IMAGE_SAVE_COUNT_FOR_RATING = 3
    var BALANCED_SAVE_SLAB_INDEX = 1
    var HIGHLY_ENGAGED_SAVE_SLAB_INDEX = 2
    var VERY_ENGAGED_SAVE_SLAB_INDEX = 3
    var RE_ASK_RATING_ENABLED = false
    var RE_ASK_RATING_SECOND_CALL_DAYS = 7
    var RE_ASK_RATING_THIRD_CALL_DAYS = 30
}

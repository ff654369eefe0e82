/*
 * Copies remote configuration from JSON strings held in AppConstants and Constants into mutable
 * fields on those same objects, where other code reads the settings. adConfigFetch reads one JSON
 * object and updates only the fields whose keys are present. genConfigFetch walks an array of
 * objects and treats most of its keys as required. Both must run after the source strings are
 * filled and before readers rely on the fields, and neither returns a value.
 */
package util

import android.content.Context
import android.util.Log

import helper.AppConstants
import helper.Constants

import org.json.JSONArray
import org.json.JSONObject

object ConfigFetcher {
    /**
     * An empty string skips everything and leaves all fields at their current values. There is no
     * try/catch here, so text that is not a JSON object, or a present key whose value cannot be
     * read as the requested type, throws JSONException out to the caller after the earlier keys
     * have already been applied.
     */
    fun adConfigFetch(context: Context) {
        if (AppConstants.ANDROID_CONFIG.length > 0) {
            val configObject = JSONObject(AppConstants.ANDROID_CONFIG)
            // Each key is optional: a missing key leaves its field untouched, so values from
            // defaults or an earlier call persist. For example, a config of
            // {"hd_logo_enable":false} changes HD_LOGO_ENABLE and nothing else.
            if (configObject.has("app_open_cold_start_enable")) {
                AppConstants.APP_OPEN_COLD_START = configObject.getBoolean("app_open_cold_start_enable")
            }
            if (configObject.has("in_app_promo_backgroundColor")) {
                AppConstants.IN_APP_PROMOTION_BACKGROUND_COLOR = configObject.getString("in_app_promo_backgroundColor")
            }
            if (configObject.has("in_app_promo_textColor")) {
                AppConstants.IN_APP_PROMOTION_TEXT_COLOR = configObject.getString("in_app_promo_textColor")
            }
            if (configObject.has("in_app_promo_buy_buttonColor")) {
                AppConstants.IN_APP_PROMOTION_PURCHASE_BUTTON_COLOR = configObject.getString("in_app_promo_buy_buttonColor")
            }
            if (configObject.has("in_app_promo_buy_button_textColor")) {
                AppConstants.IN_APP_PROMOTION_PURCHASE_BUTTON_TEXT_COLOR = configObject.getString("in_app_promo_buy_button_textColor")
            }
            if (configObject.has("in_app_promo_priceBackgroundColor")) {
                AppConstants.IN_APP_PROMOTION_PRICE_LABEL_COLOR = configObject.getString("in_app_promo_priceBackgroundColor")
            }
            if (configObject.has("in_app_promo_price_textColor")) {
                AppConstants.IN_APP_PROMOTION_PRICE_TEXT_COLOR = configObject.getString("in_app_promo_price_textColor")
            }
            if (configObject.has("subscription_button_color")) {
                AppConstants.SUBSCRIPTION_BUTTON_COLOR = configObject.getString(
                    "subscription_button_color"
                )
            }
            if (configObject.has("subscription_button_text_color")) {
                AppConstants.SUBSCRIPTION_BUTTON_TEXT_COLOR = configObject.getString(
                    "subscription_button_text_color"
                )
            }
            if (configObject.has("hd_pack_button_color")) {
                AppConstants.HD_PACK_BUTTON_COLOR = configObject.getString("hd_pack_button_color")
            }
            if (configObject.has("hd_pack_button_text_color")) {
                AppConstants.HD_PACK_BUTTON_TEXT_COLOR = configObject.getString("hd_pack_button_text_color")
            }

            // Flags are read with getBoolean, so a non-boolean value such as a number throws
            // instead of being treated as false.
            if (configObject.has("hd_logo_enable")) {
                AppConstants.HD_LOGO_ENABLE = configObject.getBoolean("hd_logo_enable")
            }
            if (configObject.has("fourk_logo_enable")) {
                AppConstants.FOURK_LOGO_ENABLE = configObject.getBoolean("fourk_logo_enable")
            }
            if (configObject.has("hd_fourk_logo_color")) {
                AppConstants.HD_FOURK_LOGO_COLOR = configObject.getString("hd_fourk_logo_color")
            }
            if (configObject.has("hd_fourk_logo_promote_subscription")) {
                AppConstants.HD_FOURK_LOGO_PROMOTE_SUBSCRIPTION =
                    configObject.getBoolean("hd_fourk_logo_promote_subscription")
            }

            if (configObject.has("editing_screen_adaptive_banner_enable")) {
                AppConstants.EDITING_SCREEN_ADAPTIVE_BANNER_ENABLE =
                    configObject.getBoolean("editing_screen_adaptive_banner_enable")
            }

            if (configObject.has("enable_watermark_dialog_in_hd_reward")) {
                AppConstants.ENABLE_WATERMARK_REMOVAL_IN_HD =
                    configObject.getBoolean("enable_watermark_dialog_in_hd_reward")
            }
        }
    }

    /**
     * Each array element overwrites the same fields, so with several elements the last one wins
     * for every field it sets. A field set only inside a guarded branch keeps whatever an earlier
     * element left when a later element skips that branch.
     */
    fun genConfigFetch(context: Context) {
        // Any exception abandons the rest silently, including a missing key or a wrong type.
        // Fields already assigned keep their new values, so a partial update is possible.
        try {
            // A RATING_CONFIG that is not a JSON array throws here, and the catch below leaves
            // every field unchanged.
            val genArray = JSONArray(Constants.RATING_CONFIG)
            val len = genArray.length()
            for (i in 0 until len) {
                // getJSONObject throws if an element is not an object, which ends the loop through
                // the catch.
                val genObject = genArray.getJSONObject(i)!!

                // custom_screen_image_enable is required, and false also clears
                // MAIN_SCREEN_IMAGE_URL, so the URL is null whenever CUSTOM_IMAGE_SCREEN has just
                // been set to false.
                if (genObject.getBoolean("custom_screen_image_enable")) {
                    Constants.MAIN_SCREEN_IMAGE_URL = genObject.getString("screen_image_url")
                    Constants.CUSTOM_IMAGE_SCREEN = true
                } else {
                    Constants.MAIN_SCREEN_IMAGE_URL = null
                    Constants.CUSTOM_IMAGE_SCREEN = false
                }
                // When disabled, only the flag and the button text are reset; the color fields and
                // the remove-ads text keep their previous values.
                if (genObject.getBoolean("custom_inapp_button")) {
                    Constants.CUSTOM_INAPP_BUTTON_TEXT_ENABLE = true
                    Constants.INAPP_BUTTON_TEXT = genObject.getString("inapp_button_custom_text")
                    Constants.INAPP_BUTTON_TEXT_BACK_COLOR =
                        genObject.getString("inapp_button_custom_back_color")
                    Constants.INAPP_BUTTON_TEXT_COLOR =
                        genObject.getString("inapp_button_custom_text_color")
                    Constants.INAPP_BUTTON_TEXT_ON_REMOVE_ADS =
                        genObject.getString("inapp_button_text_on_remove_ads")
                } else {
                    Constants.CUSTOM_INAPP_BUTTON_TEXT_ENABLE = false
                    Constants.INAPP_BUTTON_TEXT = "Premium Pack"
                }

                // With no else branch, a false value leaves INAPP_REVIEW_ENABLE and the related
                // fields as they were, so this method can enable review but never disable it.
                if (genObject.getBoolean("in_app_review_enable")) {
                    Constants.INAPP_REVIEW_ENABLE = true
                    // IAP_Review.isOverIncrementCount passes only once the stored event count
                    // exceeds this value; with 3, the fourth recorded event is the first to pass.
                    Constants.INAPP_EVENT_COUNT =
                        genObject.getInt("in_app_review_event_count")
                    Constants.INAPP_REVIEW_SET_1 = genObject.getBoolean("in_app_review_setting_1")
                    Constants.INAPP_REVIEW_SET_2 = genObject.getBoolean("in_app_review_setting_2")
                }

                // The event threshold is written through SharedPreferencesManager under
                // Constants.EVENT_COUNT instead of into a field. A count of 0 or below is replaced
                // by 2: a config value of 5 stores 5, while 0 or -3 stores 2.
                if (genObject.getBoolean("custom_rate_event_count_enable")) {
                    if (genObject.getInt("rate_dialog_event_count") > 0) {
                        SharedPreferencesManager.setSomeIntValue(
                            context, Constants.EVENT_COUNT, genObject.getInt(
                                "rate_dialog_event_count"
                            )
                        )
                    } else {
                        SharedPreferencesManager.setSomeIntValue(context,
                            Constants.EVENT_COUNT, 2)
                    }
                    // Every key from here to the log call is required once
                    // custom_rate_event_count_enable is true, and the stored EVENT_COUNT has
                    // already been written before any of them can fail.
                    Constants.NEW_EVENT_VALUE  =     genObject.getInt("rate_dialog_count_second")
                    Constants.RATE_DIALOG_TO_MARKET= genObject.getBoolean("rate_dialog_to_market")
                    Constants.INAPP_REVIEW_STARTUP = genObject.getBoolean("inapp_review_startup")
                    Constants.INAPP_REVIEW_DIRECT = genObject.getBoolean("inapp_review_direct")
                    Constants.NATIVE_RATE_DIALOG_TO_MARKET = genObject.getBoolean("native_rate_view_market_open")
                    Constants.INAPP_REVIEW_ONBACKPRESS_PHOTOACTIVITY = genObject.getBoolean("on_back_press_photo_activity")
                    Constants.INAPP_REVIEW_ONBACKPRESS_MAINACTIVITY = genObject.getBoolean("on_back_press_main_activity")
                    Constants.INAPP_REVIEW_ONBACKPRESS_EXPORTACTIVITY = genObject.getBoolean("on_back_press_export_activity")
                    Constants.EXPORTACTIVITY_TOTAL_SAVE = genObject.getInt("export_activity_total_save")
                    Constants.MAIN_ACTIVITY_TOTAL_SAVE = genObject.getInt("main_activity_total_save")
                    Constants.PHOTOACTIVITY_ACTIVITY_TOTAL_SAVE = genObject.getInt("photo_activity_total_save")
                    Constants.INAPP_REVIEW_INSTALL_DAYS_ENABLE = genObject.getBoolean("install_days_enable")
                    Constants.INAPP_REVIEW_INSTALL_DAYS = genObject.getInt("install_days")
                    Constants.NATIVE_RATE_VIEW_INSTALL_DAYS_ENABLE = genObject.getBoolean("native_rate_view_days_enable")
                    Constants.NATIVE_RATE_VIEW_INSTALL_DAYS = genObject.getInt("native_rate_view_days")
                    Constants.SHOW_NATIVE_RATE_DIALOG_CONTINOUS = genObject.getBoolean("show_native_rate_dialog_continously")

                    Constants.ONBACKPRESS_MAIN_ACTIVITY_INSTALL_DAYS = genObject.getInt("main_activity_review_install_days")
                    Constants.ONBACKPRESS_PHOTOACTIVITY_INSTALL_DAYS = genObject.getInt("photo_activity_review_install_days")
                    Constants.ONBACKPRESS_EXPORT_ACTIVITY_INSTALL_DAYS = genObject.getInt("export_activity_review_install_days")
                    Constants.INAPP_REVIEW_STARTUP_INSTALL_DAYS = genObject.getInt("inapp_review_startup_install_days")
                    Constants.SAVE_INAPP_REVIEW_ENABLE = genObject.getBoolean("save_inapp_review_enable")
                    Constants.PHOTOACTIVITY_INSTALL_DAYS_ENABLE = genObject.getBoolean("photo_activity_install_days_enable")
                    Constants.MAIN_ACTIVITY_INSTALL_DAYS_ENABLE = genObject.getBoolean("main_activity_install_days_enable")
                    Constants.EXPORT_ACTIVITY_INSTALL_DAYS_ENABLE = genObject.getBoolean("export_activity_install_days_enable")

                    Constants.SAVE_INAPP_REVIEW_ENABLE = genObject.getBoolean("save_inapp_review_enable")

                    Constants.APP_REVIEW_LAUNCH_TIMES = genObject.getInt("launch_times")
                    Constants.APP_REVIEW_MINIMUM_DAYS = genObject.getInt("minimum_days")
                    Constants.APP_REVIEW_MINIMUM_LAUNCH_TIMES_TO_SHOW_AGAIN = genObject.getInt(
                       "launch_times_to_show_again")
                    Constants.APP_REVIEW_MINIMUM_DAYS_TO_SHOW_AGAIN = genObject.getInt(
                       "minimum_days_to_show_again")
                    Constants.GOOGLE_INAPP_RATE = genObject.getBoolean("google_inapp_rate_show")

                    // Logs only the continuous-display flag, under the tag NativeRateDialog, once
                    // for each element that reaches the end of this branch.
                    Log.d("NativeRateDialog", Constants.SHOW_NATIVE_RATE_DIALOG_CONTINOUS.toString())
                }
            }
        } catch (e: Exception) { }
    }
}

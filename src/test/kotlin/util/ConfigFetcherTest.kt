/*
 * Checks that ConfigFetcher copies values from JSON strings held in AppConstants.ANDROID_CONFIG
 * and Constants.RATING_CONFIG into static fields. It also checks the IAP_Review event and launch
 * counters and BottomRateView's install-day rule against their thresholds. Each fetch reads its
 * static string, so that string has to be set before the call.
 */
package util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import helper.AppConstants
import helper.BottomRateView
import helper.Constants
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ConfigFetcherTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun jsonConfigSetsTheFieldsItNames() {
        AppConstants.ANDROID_CONFIG =
            """{"app_open_cold_start_enable":false,"hd_pack_button_color":"#123456","hd_logo_enable":"false"}"""
        ConfigFetcher.adConfigFetch(app)
        assertFalse(AppConstants.APP_OPEN_COLD_START)
        assertEquals("#123456", AppConstants.HD_PACK_BUTTON_COLOR)
        assertFalse(AppConstants.HD_LOGO_ENABLE)

        // RATING_CONFIG is a JSON array, and this test fills its first object.
        val gen = JSONObject(mapOf(
            "custom_screen_image_enable" to true, "screen_image_url" to "https://x/y.png",
            "custom_inapp_button" to false, "in_app_review_enable" to true, "in_app_review_event_count" to 4,
            "in_app_review_setting_1" to true, "in_app_review_setting_2" to false,
            "custom_rate_event_count_enable" to true, "rate_dialog_event_count" to 0))
        // Every flag key is set to true and every count key below to 6, so any field read back as
        // true or 6 came from this object.
        listOf("rate_dialog_to_market", "inapp_review_startup", "inapp_review_direct", "native_rate_view_market_open",
            "on_back_press_photo_activity", "on_back_press_main_activity", "on_back_press_export_activity",
            "install_days_enable", "native_rate_view_days_enable", "show_native_rate_dialog_continously",
            "save_inapp_review_enable", "photo_activity_install_days_enable", "main_activity_install_days_enable",
            "export_activity_install_days_enable", "google_inapp_rate_show").forEach { gen.put(it, true) }
        listOf("rate_dialog_count_second", "export_activity_total_save", "main_activity_total_save",
            "photo_activity_total_save", "install_days", "native_rate_view_days", "main_activity_review_install_days",
            "photo_activity_review_install_days", "export_activity_review_install_days",
            "inapp_review_startup_install_days", "launch_times", "minimum_days", "launch_times_to_show_again",
            "minimum_days_to_show_again").forEach { gen.put(it, 6) }
        Constants.RATING_CONFIG = JSONArray().put(gen).toString()
        ConfigFetcher.genConfigFetch(app)
        assertEquals("https://x/y.png", Constants.MAIN_SCREEN_IMAGE_URL)
        // custom_inapp_button is false, so the default button text is expected rather than one
        // from the config.
        assertEquals("Premium Pack", Constants.INAPP_BUTTON_TEXT)
        assertEquals(4, Constants.INAPP_EVENT_COUNT)
        assertEquals(6, Constants.APP_REVIEW_MINIMUM_DAYS_TO_SHOW_AGAIN)
        assertEquals(true, Constants.GOOGLE_INAPP_RATE)
        // A non-positive rate_dialog_event_count is stored as 2.
        assertEquals(2, SharedPreferencesManager.getSomeIntValue(app, Constants.EVENT_COUNT))
    }

    @Test
    fun reviewEventCountAndRateViewInstallDays() {
        Constants.INAPP_EVENT_COUNT = 2
        IAP_Review.initialize(app)
        // With INAPP_EVENT_COUNT = 2, two increments are not yet over and the third is, so "over"
        // means the count is above the limit.
        repeat(2) { IAP_Review.IncrementEvent(app) }
        assertEquals(false, IAP_Review.isOverIncrementCount())
        IAP_Review.IncrementEvent(app)
        assertEquals(true, IAP_Review.isOverIncrementCount())
        IAP_Review.ResetIncrement()
        assertEquals(false, IAP_Review.isOverIncrementCount())
        // The asserts put the launch threshold between 8 and 9 launches: 8 is not over, 9 is.
        IAP_Review.setLaunchTimes(8)
        assertEquals(false, IAP_Review.isOverLaunchTimes())
        IAP_Review.setLaunchTimes(9)
        assertEquals(true, IAP_Review.isOverLaunchTimes())

        BottomRateView.initialize(app)
        // An install date of today is not yet over, while one two days back is.
        assertFalse(BottomRateView.isOverInstallDays(app))
        SharedPreferencesManager.setSomeLongValue(app, BottomRateView.PREF_KEY_INSTALL_DATE,
            System.currentTimeMillis() - 2 * 86_400_000L)
        assertTrue(BottomRateView.isOverInstallDays(app))
        // Once the dialog has shown, it waits one day more, however often this is asked.
        SharedPreferencesManager.setSomeLongValue(app, BottomRateView.PREF_KEY_INSTALL_DATE,
            System.currentTimeMillis() - 5 * 43_200_000L)
        SharedPreferencesManager.setSomeIntValue(app, BottomRateView.BOTTOM_DIALOG_SHOW_FIRTS_TIME, 1)
        assertTrue(BottomRateView.isOverInstallDays(app))
        assertTrue(BottomRateView.isOverInstallDays(app))
    }
}

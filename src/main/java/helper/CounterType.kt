/*
 * Gives each counter the preference key CounterManager stores its count under.
 */
package helper

enum class CounterType(val key: String) {
    IMAGE_PICK("image_pick_count"),
    EXPORT_SCREEN_CLOSE("export_screen_count"),
    DAILY_IMAGE_SAVE_COUNT("daily_img_save"),
    AD_WATCH("ad_watch_count"),
    HD_UNLOCK("hd_unlock_count")
}

/*
 * Banner outcome callbacks; NativeAdManager calls exactly one per load attempt.
 */
package listeners

interface CustomBannerListener {
    fun onBannerLoaded()
    fun onBannerFailed()
}

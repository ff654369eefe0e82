package util

/**
 * Hands out the ad managers.
 */
object AdManager {
    val nativeManager = NativeAdManager

    @JvmName("nativeManager")
    fun getNativeManager() = NativeAdManager
}

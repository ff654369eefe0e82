/*
 * Returns the shared ad-manager singletons.
 */
package util

import helper.FullScreenAdManager

/**
 * Hands out the ad managers.
 */
object AdManager {
    val nativeManager = NativeAdManager

    /**
     * This JVM rename avoids a clash with the property's own getNativeManager getter.
     */
    @JvmName("nativeManager")
    fun getNativeManager() = NativeAdManager

    fun getFullScreenAdManager() = FullScreenAdManager
}

package util

import helper.FullScreenAdManager

object AdManager {
    fun getFullScreenAdManager() = FullScreenAdManager
}

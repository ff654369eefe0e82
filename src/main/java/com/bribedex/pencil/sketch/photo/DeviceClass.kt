/*
 * Holds a device's screen width, height and shortest side in dp, plus its orientation and size
 * class.
 */
package com.bribedex.pencil.sketch.photo

data class DeviceClass(
    val widthDp: Int,
    val heightDp: Int,
    val shortestDp: Int,
    val orientation: Orientation,
    val phoneSize: PhoneSize
)

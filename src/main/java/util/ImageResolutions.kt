package util

/**
 * One export size offered to the user.
 */
data class ImageResolutions(val title: String, val width: Int, val height: Int)

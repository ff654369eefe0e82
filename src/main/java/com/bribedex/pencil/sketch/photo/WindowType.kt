package com.bribedex.pencil.sketch.photo

/**
 * Declaration order sets ordinals, so comparisons rank Compact below Medium below Expanded.
 */
enum class WindowType {
    Compact,
    Medium,
    Expanded
}

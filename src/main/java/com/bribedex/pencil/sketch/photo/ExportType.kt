/*
 * Defines four export kinds: saving, general sharing, and two platform-specific targets.
 */
package com.bribedex.pencil.sketch.photo

enum class ExportType {
    SAVE, SHARE, FACEBOOK_SHARE, INSTAGRAM
}

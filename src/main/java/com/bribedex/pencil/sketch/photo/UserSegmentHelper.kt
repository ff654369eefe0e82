/*
 * Places a user in a segment according to how many exports they have made. Each segment covers an
 * inclusive range of export counts, and each label is a fixed display name.
 */
package com.bribedex.pencil.sketch.photo

object UserSegmentHelper {

    /**
     * The ranges are inclusive and follow on from one another. A null maxExports means there is no
     * upper bound.
     */
    enum class UserSegment(val minExports: Int, val maxExports: Int?) {
        NEWBIE(0, 9),
        CASUAL(10, 49),
        REGULAR(50, 199),
        ENGAGED(200, 499),
        POWER_USER(500, 999),
        SUPER_CREATOR(1000, null);

        fun label(): String = when (this) {
            NEWBIE -> "Newbie"
            CASUAL -> "Casual User"
            REGULAR -> "Regular User"
            ENGAGED -> "Engaged Creator"
            POWER_USER -> "Power User"
            SUPER_CREATOR -> "Super Creator"
        }

        companion object {
            /**
             * Picks the first segment whose range holds count, so 50 gives REGULAR and 1000 or
             * more gives SUPER_CREATOR. A negative count matches none, and first then throws
             * NoSuchElementException.
             */
            fun fromExportCount(count: Int): UserSegment =
                values().first { count >= it.minExports && (it.maxExports == null || count <= it.maxExports) }
        }
    }

    fun getSegment(exportCount: Int): UserSegment =
        UserSegment.fromExportCount(exportCount)
}

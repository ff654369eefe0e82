/*
 * Maps a count to one of seven fixed buckets, each a label with an index from 0 to 6; zero and
 * negatives go to the first bucket and anything above 100 to the last. Both functions use the same
 * ranges.
 */
package helper

object SaveSlab {

    fun fromTotalSaves(totalSaves: Int): Slab = when (totalSaves) {
        in Int.MIN_VALUE..0 -> Slab("0_0", 0)
        in 1..5 -> Slab("1_5", 1)
        in 6..10 -> Slab("6_10", 2)
        in 11..25 -> Slab("11_25", 3)
        in 26..50 -> Slab("26_50", 4)
        in 51..100 -> Slab("51_100", 5)
        else -> Slab("100_plus", 6)
    }

    fun fromDaysSinceInstall(totalSaves: Int): Slab = when (totalSaves) {
        in Int.MIN_VALUE..0 -> Slab("0_0", 0)
        in 1..5 -> Slab("1_5", 1)
        in 6..10 -> Slab("6_10", 2)
        in 11..25 -> Slab("11_25", 3)
        in 26..50 -> Slab("26_50", 4)
        in 51..100 -> Slab("51_100", 5)
        else -> Slab("100_plus", 6)
    }

    data class Slab(val label: String, val index: Int)
}

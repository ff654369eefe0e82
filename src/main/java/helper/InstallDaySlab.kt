package helper

/**
 * Bucket of days since install; index orders buckets from 0 to 5.
 */
data class InstallDaySlab(
    val label: String,   // e.g. "4_7_days"
    val index: Int       // e.g. 2 (0..5)
)

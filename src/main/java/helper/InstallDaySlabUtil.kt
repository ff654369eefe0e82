/*
 * Maps days since install to one of six slabs, each with a label and index 0..5. Zero or negative
 * days fall in the first slab, and 31 or more in the last.
 */
package helper

object InstallDaySlabUtil {

    fun fromInstallDays(daysSinceInstall: Int): InstallDaySlab {
        return when {
            daysSinceInstall <= 1 -> InstallDaySlab("0_1_days", 0)
            daysSinceInstall in 2..3 -> InstallDaySlab("2_3_days", 1)
            daysSinceInstall in 4..7 -> InstallDaySlab("4_7_days", 2)
            daysSinceInstall in 8..14 -> InstallDaySlab("8_14_days", 3)
            daysSinceInstall in 15..30 -> InstallDaySlab("15_30_days", 4)
            else -> InstallDaySlab("30_plus_days", 5)
        }
    }
}

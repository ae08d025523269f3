/*
 * String codes for reminder intervals, from weekly through one year.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

object MemoryBookReminderPeriods {
    const val WEEKLY        = "weekly"
    const val MONTHLY       = "monthly"
    const val THREE_MONTHS  = "3m"
    const val SIX_MONTHS    = "6m"
    const val ONE_YEAR      = "1y"

    /**
     * Listed from shortest to longest period.
     */
    val all = listOf(WEEKLY, MONTHLY, THREE_MONTHS, SIX_MONTHS, ONE_YEAR)
}

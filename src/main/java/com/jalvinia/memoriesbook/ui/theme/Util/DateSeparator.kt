/*
 * Builds the label for a chat date divider in Turkish: today, yesterday, day and month within the
 * current year, or the full date with year otherwise.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

fun formatDateSeparator(date: LocalDate): String {
    // Compared against the device's current date in its default time zone.
    val today = LocalDate.now()
    val yesterday = today.minusDays(1)
    return when {
        date.isEqual(today) -> "Bugün"
        date.isEqual(yesterday) -> "Dün"
        date.year == today.year -> date.format(DateTimeFormatter.ofPattern("d MMMM", Locale("tr")))
        else -> date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("tr")))
    }
}

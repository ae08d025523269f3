/*
 * Turns dates and Firebase timestamps into Turkish display strings: day separators inside a chat,
 * clock times on messages, and short labels for chat list rows. Relative labels are measured
 * against the device's current date and default time zone.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils

import com.google.firebase.Timestamp

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

fun formatDateSeparator(date: LocalDate): String {
    val today = LocalDate.now()
    val yesterday = today.minusDays(1)
    return when {
        date.isEqual(today) -> "Bugün"
        date.isEqual(yesterday) -> "Dün"
        // Only dates from other years reach the pattern that includes the year. A date in the
        // current year shows only the day and the Turkish month name.
        date.year == today.year -> date.format(DateTimeFormatter.ofPattern("d MMMM", Locale("tr")))
        else -> date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("tr")))
    }
}
fun formatMessageTimestamp(timestamp: com.google.firebase.Timestamp?): String {
    // A missing timestamp yields an empty label rather than an error.
    if (timestamp == null) return ""
    val sdf = SimpleDateFormat("HH:mm", Locale("tr"))
    return sdf.format(timestamp.toDate())
}

fun formatChatListTimestamp(timestamp: com.google.firebase.Timestamp?): String {
    if (timestamp == null) return ""
    val date = timestamp.toDate()
    val cal = Calendar.getInstance().apply { time = date }
    val now = Calendar.getInstance()
    val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
    return when {
        cal.isSameDayAs(now) -> SimpleDateFormat("HH:mm", Locale("tr")).format(date)
        cal.isSameDayAs(yesterday) -> "Dün"
        else -> SimpleDateFormat("dd.MM.yyyy", Locale("tr")).format(date)
    }
}

/**
 * Matching needs both year and day of year to be equal. Two instants therefore count as the same
 * day only when they fall on the same calendar day in each Calendar's time zone.
 */
fun Calendar.isSameDayAs(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

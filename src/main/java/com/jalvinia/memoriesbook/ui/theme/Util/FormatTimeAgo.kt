/*
 * Turns a timestamp into a short age label for lists; null gives an empty string.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import com.google.firebase.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale

/** How long ago, in short Turkish units; older than four weeks gives the date itself. */
fun formatTimeAgo(timestamp: Timestamp?, now: Long = System.currentTimeMillis()): String {
    val time = timestamp?.toDate()?.time ?: return ""
    // A future time counts as zero and reads "şimdi"; division truncates, so 119 minutes gives "1
    // sa" and 13 days "1 hf".
    val minutes = (now - time).coerceAtLeast(0L) / 60_000
    return when {
        minutes < 1 -> "şimdi"
        minutes < 60 -> "$minutes dk"
        minutes < 24 * 60 -> "${minutes / 60} sa"
        minutes < 7 * 24 * 60 -> "${minutes / (24 * 60)} g"
        minutes < 28 * 24 * 60 -> "${minutes / (7 * 24 * 60)} hf"
        else -> SimpleDateFormat("d MMM yyyy", Locale("tr")).format(timestamp.toDate())
    }
}

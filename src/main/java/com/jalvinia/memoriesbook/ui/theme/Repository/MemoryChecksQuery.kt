/*
 * Checks whether the user has a post dated on today's calendar day a given number of years back.
 * It queries a window from 00:00:00 to 23:59:59 of that day, in the device's default time zone,
 * and returns the snapshot.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.firestore.QuerySnapshot
import java.util.Calendar
import kotlinx.coroutines.tasks.await

/**
 * [HomeRepository.getOnThisDayMemories] içindeki blok.
 */
internal suspend fun HomeRepository.memoryChecksQuery(yearsAgo: Int, userId: String): QuerySnapshot {
    val calendar = Calendar.getInstance()

    // For example, yearsAgo = 2 moves today's date back two years; the following lines only change
    // the time fields, so that date is kept.
    calendar.add(Calendar.YEAR, -yearsAgo)
    calendar.set(Calendar.HOUR_OF_DAY, 0); calendar.set(Calendar.MINUTE, 0); calendar.set(Calendar.SECOND, 0)
    val windowStart = Timestamp(calendar.time)
    calendar.set(Calendar.HOUR_OF_DAY, 23); calendar.set(Calendar.MINUTE, 59); calendar.set(Calendar.SECOND, 59)
    val windowEnd = Timestamp(calendar.time)

    // limit(1) makes this an existence check, so the snapshot holds zero or one document.
    val snapshot = firestore.collection("posts")
        .whereEqualTo("authorId", userId)
        .whereGreaterThanOrEqualTo("date", windowStart)
        .whereLessThanOrEqualTo("date", windowEnd)
        .limit(1)
        .get()
        .await()

    // 📊 DEBUG: sonuç var mı yok mu?
    Log.d(
        "MemoryFlashback",
        "$yearsAgo y\u0131l önce penceresi [${windowStart.toDate()} .. ${windowEnd.toDate()}] → ${snapshot.size()} sonuç"
    )

    return snapshot
}

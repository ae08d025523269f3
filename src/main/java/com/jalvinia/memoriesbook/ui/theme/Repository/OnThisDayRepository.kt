/*
 * Builds the "on this day" groups for one user: getOnThisDayGroups returns today's cached groups
 * when the stored day and user match, and otherwise runs groupFor for one to five years ago, one
 * Firestore query after another, and writes the result back. groupFor turns one year's posts into
 * MemoryItems and drops the year when no post has a picture.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem
import com.jalvinia.memoriesbook.ui.theme.Model.OnThisDayGroup
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale

private const val ON_THIS_DAY_YEARS = 5
private const val ON_THIS_DAY_WINDOW_DAYS = 3L

/**
 * "On this day" memories: the user's own posts from this week of each earlier year, one group per
 * year. The groups of a day are cached in onThisDayDataStore (CACHE_DATE_KEY holds the epoch day
 * they were made on, CACHE_USER_KEY whose they are, CACHE_DATA_KEY the groups as JSON), so a day
 * asks Firestore once per user.
 */
class OnThisDayRepository(private val context: Context) {
    private val firestore = Firebase.firestore
    private val json = Json { ignoreUnknownKeys = true }
    private val serializer = ListSerializer(OnThisDayGroup.serializer())

    suspend fun getOnThisDayGroups(userId: String): List<OnThisDayGroup> {
        val today = LocalDate.now()
        val prefs = context.onThisDayDataStore.data.first()
        // The cache holds one user's groups; another user's day is fetched anew.
        if (prefs[CACHE_DATE_KEY] == today.toEpochDay() && prefs[CACHE_USER_KEY] == userId) {
            // A missing or undecodable entry gives null, and the groups are fetched again below.
            val cached = runCatching { json.decodeFromString(serializer, prefs[CACHE_DATA_KEY] ?: "") }.getOrNull()
            if (cached != null) return cached
        }
        // Years without pictured posts are left out, so the list holds at most five groups,
        // nearest year first; an empty list is cached too, so a day without memories does not ask
        // Firestore again.
        val groups = (1..ON_THIS_DAY_YEARS).mapNotNull { yearsAgo -> groupFor(userId, today, yearsAgo) }
        context.onThisDayDataStore.edit {
            it[CACHE_DATE_KEY] = today.toEpochDay()
            it[CACHE_USER_KEY] = userId
            it[CACHE_DATA_KEY] = json.encodeToString(serializer, groups)
        }
        return groups
    }

    private suspend fun groupFor(userId: String, today: LocalDate, yearsAgo: Int): OnThisDayGroup? {
        val day = today.minusYears(yearsAgo.toLong())
        val zone = ZoneId.systemDefault()
        val start = Timestamp(Date.from(day.minusDays(ON_THIS_DAY_WINDOW_DAYS).atStartOfDay(zone).toInstant()))
        // The range runs from the start of day minus three to the start of day plus four, end
        // excluded: seven whole local days with the chosen day in the middle.
        val end = Timestamp(Date.from(day.plusDays(ON_THIS_DAY_WINDOW_DAYS + 1).atStartOfDay(zone).toInstant()))
        val posts = firestore.collection("posts")
            .whereEqualTo("authorId", userId)
            .whereGreaterThanOrEqualTo("date", start)
            .whereLessThan("date", end)
            .get()
            .await()
            .documents
            .mapNotNull { doc -> doc.toObject(Posts::class.java)?.copy(documentId = doc.id) }
        // The picture is the first present of thumbnailUrl, the first thumbnailUrls entry and the
        // first mediaUrls entry; a post with none is dropped.
        val memories = posts.mapNotNull { post ->
            val image = post.thumbnailUrl ?: post.thumbnailUrls.firstOrNull() ?: post.mediaUrls.firstOrNull() ?: return@mapNotNull null
            MemoryItem(
                id = post.documentId,
                imageUrl = image,
                username = post.authorUsername,
                date = post.date?.let { SimpleDateFormat("d MMMM yyyy", Locale("tr")).format(it.toDate()) } ?: ""
            )
        }
        if (memories.isEmpty()) return null
        // daysAgo counts real calendar days, so one year back gives 365 or 366 depending on
        // whether a leap day falls in between.
        return OnThisDayGroup(
            id = "$userId-$yearsAgo",
            title = "$yearsAgo yıl önce bu hafta",
            memories = memories,
            daysAgo = (today.toEpochDay() - day.toEpochDay()).toInt()
        )
    }
}

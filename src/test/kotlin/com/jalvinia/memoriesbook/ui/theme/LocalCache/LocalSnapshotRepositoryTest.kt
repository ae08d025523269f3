/*
 * Exercises LocalSnapshotRepository on the Robolectric context. It covers feed pages stored per
 * FeedType, replaced or appended, and the recent-search list with its normalising, ordering,
 * trimming and deletion.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.jalvinia.memoriesbook.ui.theme.Model.PostLocation
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.FeedType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalSnapshotRepositoryTest {
    private val cache = LocalSnapshotRepository(ApplicationProvider.getApplicationContext())

    @Test
    fun aFeedPageIsKeptInOrderAndAppendedPagesFollowIt() = runBlocking {
        // Fills timestamp, location, likes and media, so the equality check below covers all of
        // them.
        val first = Posts(
            authorId = "a", comment = "ilk", date = Timestamp(1_700_000_000, 5), location = PostLocation("Türkiye", ""),
            likedBy = listOf("x", "y"), mediaUrls = listOf("m1"), documentId = "p1"
        )
        val second = Posts(authorId = "b", comment = "ikinci", documentId = "p2")
        cache.replaceFeed(FeedType.FRIENDS, listOf(first, second))
        cache.appendFeed(FeedType.FRIENDS, listOf(Posts(authorId = "c", documentId = "p3")))

        val feed = cache.observeFeed(FeedType.FRIENDS).first()
        assertEquals(listOf("p1", "p2", "p3"), feed.map { it.documentId })
        assertEquals(first, feed.first())

        // Replacing drops every earlier page, appended ones too.
        cache.replaceFeed(FeedType.FRIENDS, listOf(second))
        assertEquals(listOf("p2"), cache.observeFeed(FeedType.FRIENDS).first().map { it.documentId })
        // Each FeedType has its own list, and FOLLOWING was never written.
        assertEquals(emptyList<Posts>(), cache.observeFeed(FeedType.FOLLOWING).first())
    }

    @Test
    fun recentSearchesAreNormalizedNewestFirstAndTrimmed() = runBlocking {
        cache.clearRecentSearches()
        // Stored trimmed, with inner runs of spaces collapsed, and lower-cased.
        cache.saveRecentSearch("  Deniz   Kenarı ")
        // Short pauses give each save a later time, so the newest-first order is fixed.
        Thread.sleep(2)
        cache.saveRecentSearch("istanbul")
        Thread.sleep(2)
        // This is the same query once normalised, so it moves to the top instead of being added
        // twice; the blank query after it is not saved.
        cache.saveRecentSearch("deniz kenarı")
        cache.saveRecentSearch("   ")
        assertEquals(listOf("deniz kenarı", "istanbul"), cache.observeRecentSearches().first().map { it.displayQuery })

        Thread.sleep(2)
        // With a limit of 2, the oldest entry, istanbul, is dropped.
        cache.saveRecentSearch("ankara", maxEntries = 2)
        assertEquals(listOf("ankara", "deniz kenarı"), cache.observeRecentSearches().first().map { it.displayQuery })
        // Deletion normalises its argument the same way.
        cache.deleteRecentSearch(" ANKARA ")
        assertEquals(listOf("deniz kenarı"), cache.observeRecentSearches().first().map { it.displayQuery })
    }
}

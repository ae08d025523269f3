/*
 * Tests HomeViewModel feed assembly, paging and likes, using Firestore data seeded before the
 * model is constructed. The tests poll uiState with idleUntil until loading ends. currentBlendMode
 * and toFeedItems both take a state value, so a copied state can be checked without reloading.
 * Liking is checked both in Firestore and in the post copy held in uiState.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.idleUntil
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun feedWeavesCuratedCardsBetweenPostsUntilTheUserFollowsEnough() = runBlocking {
        val uid = signInNewUser()
        db.collection("Users").document(uid).update("following", listOf("friend")).await()
        (1..3).forEach { i ->
            db.collection("posts").document("p$i").set(mapOf("authorId" to "friend", "visibility" to "public", "date" to Timestamp(1_000L + i, 0))).await()
        }
        (1..2).forEach { i ->
            db.collection("curated_memories").document("c$i")
                .set(mapOf("isActive" to true, "priority" to 10L - i, "content" to "memory $i", "timestamp" to Timestamp(500, 0))).await()
        }
        db.collection("ice_breakers").document("ib")
            .set(mapOf("isActive" to true, "priority" to 1L, "questionText" to "?", "buttonText" to "Go")).await()

        val model = HomeViewModel(ApplicationProvider.getApplicationContext<Application>())
        // Both the feed load and the cold-start load must finish, or curated and ice-breaker items
        // may still be missing.
        idleUntil { !model.uiState.value.isInitialLoading && !model.uiState.value.coldStart.isLoading }

        // One followed user and three posts: a hybrid feed, a curated card after every second
        // post, the ice-breaker after the third row, the curated card left over at the end.
        val state = model.uiState.value
        assertEquals(FeedBlendMode.HYBRID, model.currentBlendMode(state))
        assertEquals(
            listOf("post:p3", "post:p2", "curated:c1", "icebreaker:ib", "post:p1", "curated:c2"),
            model.toFeedItems(state).map { it.itemKey }
        )

        // A dismissed ice-breaker leaves the feed; nobody followed gives curated cards only.
        model.dismissIceBreaker("ib")
        // Only followingCount is forced to 0 in a copy of the state, which alone must switch the
        // mode to COLD_START.
        val coldState = model.uiState.value.let { it.copy(coldStart = it.coldStart.copy(followingCount = 0)) }
        assertEquals(FeedBlendMode.COLD_START, model.currentBlendMode(coldState))
        // Welcome items are filtered out, and the dismissed ice-breaker must not return.
        assertEquals(listOf("curated:c1", "curated:c2"), model.toFeedItems(coldState).filterNot { it is FeedItem.Welcome }.map { it.itemKey })
    }

    @Test
    fun aHiddenPostStaysOutOfTheFollowingFeedsSecondPage() = runBlocking {
        val uid = signInNewUser()
        val author = "yazar-$uid"
        db.collection("Users").document(uid).update(mapOf("following" to listOf(author), "hiddenPostIds" to listOf("$author-1"))).await()
        (1..12).forEach { i ->
            db.collection("posts").document("$author-$i").set(mapOf("authorId" to author, "visibility" to "public", "date" to Timestamp(2_000L + i, 0))).await()
        }
        val model = HomeViewModel(ApplicationProvider.getApplicationContext<Application>())
        idleUntil { !model.uiState.value.isInitialLoading }
        model.selectFeedType(FeedType.FOLLOWING)
        idleUntil { model.uiState.value.posts.size == 10 }

        model.loadMorePosts()
        idleUntil { model.uiState.value.postsEnded }
        assertEquals((12 downTo 2).map { "$author-$it" }, model.uiState.value.posts.map { it.documentId })
    }

    @Test
    fun aLikeCountsOnceAndAnUnlikeTakesItBack() = runBlocking {
        val uid = signInNewUser()
        db.collection("posts").document("liked")
            .set(mapOf("authorId" to "someone", "visibility" to "private", "visibleTo" to listOf(uid), "date" to Timestamp.now())).await()
        val model = HomeViewModel(ApplicationProvider.getApplicationContext<Application>())
        idleUntil { model.uiState.value.posts.any { it.documentId == "liked" } }
        val post = { model.uiState.value.posts.first { it.documentId == "liked" } }
        val stored = { runBlocking { db.collection("posts").document("liked").get().await().get("likedBy") as List<*> } }

        model.onPostLikeClicked(post())
        idleUntil { stored() == listOf(uid) }
        assertEquals(listOf(uid), post().likedBy)

        // The second click on the same post is an unlike, which empties likedBy in Firestore and
        // in state.
        model.onPostLikeClicked(post())
        idleUntil { stored().isEmpty() }
        assertEquals(emptyList<String>(), post().likedBy)
    }
}

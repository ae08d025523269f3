/*
 * Tests that PostDetailViewModel, opened on one post, loads the same author's posts newest first
 * in pages of 10, and that loadMorePosts continues with none skipped or repeated.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.idleUntil
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PostDetailViewModelTest {
    @Test
    fun theAuthorsPostsFollowTheOpenedOneWithNoneSkippedBetweenPages() = runBlocking {
        // Posts dated 3001 to 3012 make post 12 the newest. The first page holds 12 down to 3, and
        // the second must add 2 and 1.
        val author = "yazar-${signInNewUser()}"
        (1..12).forEach { i ->
            FirebaseFirestore.getInstance().collection("posts").document("$author-$i")
                .set(mapOf("authorId" to author, "visibility" to "public", "date" to Timestamp(3_000L + i, 0))).await()
        }
        val model = PostDetailViewModel("$author-12")
        idleUntil { !model.isInitialLoading.value }
        assertEquals(10, model.posts.value.size)

        model.loadMorePosts()
        idleUntil { model.posts.value.size > 10 }
        assertEquals((12 downTo 1).map { "$author-$it" }, model.posts.value.map { it.documentId })
    }
}

/*
 * Exercises HomeRepository's feed paging and post sharing against Firestore after signing a fresh
 * user in. The paging test seeds 35 posts, each by its own author, with dates rising with the
 * index and every fifth post private. It checks that only public posts come back newest first,
 * even when the author list needs more than one where-in query. The sharing test seeds two
 * recipients, one of whom refuses direct messages, and checks both the result counts and which
 * chat rooms were written.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class HomeRepositoryTest {
    @Test
    fun postsOfManyAuthorsArePagedNewestFirstAcrossWhereInChunks() = runBlocking {
        signInNewUser()
        // A random prefix keeps this run's post and author ids apart from documents left by other
        // runs.
        val run = UUID.randomUUID().toString().take(8)
        val authors = (1..35).map { "$run-a$it" }
        val posts = FirebaseFirestore.getInstance().collection("posts")
        authors.forEachIndexed { i, author ->
            posts.document("$run-p$i").set(
                mapOf("authorId" to author, "visibility" to if (i % 5 == 0) "private" else "public", "date" to Timestamp(1_000L + i, 0))
            ).await()
        }
        val repository = HomeRepository(ApplicationProvider.getApplicationContext())

        // 35 real authors plus an empty id exceed one where-in chunk. The page must still be
        // merged across chunks by date: p34 down to p31, with no private post.
        val page = repository.fetchPostsByAuthorIds(authors + "", pageSize = 4)
        assertEquals(listOf(34, 33, 32, 31).map { "$run-p$it" }, page.map { it.documentId })

        // Resumes after p31, using its snapshot as the cursor. Only authors a1..a30, who wrote
        // p0..p29, are queried here.
        val next = repository.fetchPostsByAuthorIds(authors.take(30), pageSize = 3, lastVisible = page.first { it.documentId == "$run-p31" }.documentSnapshot)
        // Author 30 wrote p29 (p30 is private and belongs to author 31, outside the chunk).
        assertEquals(listOf(29, 28, 27).map { "$run-p$it" }, next.map { it.documentId })
    }

    @Test
    fun sharingAPostReachesOnlyFriendsWhoTakeMessagesAndUpdatesTheirChats() = runBlocking {
        // The returned uid is used to derive the chat room ids checked below.
        val me = signInNewUser("ben")
        val users = FirebaseFirestore.getInstance().collection("Users")
        users.document("open").set(mapOf("uid" to "open", "username" to "açık")).await()
        // directMessagePermission "nobody" makes this user refuse the share. "open" has no such
        // field and receives it.
        users.document("closed").set(mapOf("uid" to "closed", "username" to "kapalı", "directMessagePermission" to "nobody")).await()
        val repository = HomeRepository(ApplicationProvider.getApplicationContext())

        // getOrThrow fails the test only if the whole call fails. A refused recipient shows up in
        // the result instead.
        val result = repository.sharePostToChats(Posts(documentId = "p1", comment = "anı"), setOf("open", "closed"), "bak").getOrThrow()

        assertEquals(1, result.deliveredCount)
        assertEquals(listOf("closed"), result.blockedRecipients.map { it.userId })
        val room = FirebaseFirestore.getInstance().collection("chats").document(getChatRoomId(me, "open")).get().await()
        assertEquals("post_share", room.getString("lastMessageType"))
        // The participants list is compared in sorted order.
        assertEquals(listOf(me, "open").sorted(), room.get("participants"))
        // The refused recipient gets no chat room document at all.
        assertEquals(false, FirebaseFirestore.getInstance().collection("chats").document(getChatRoomId(me, "closed")).get().await().exists())
    }
}

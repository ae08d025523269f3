/*
 * Tests CommentsViewModel against Firestore posts whose commentPrivacy sets who may comment. The
 * post helper writes both the post and its author, then hands back a matching Posts object that is
 * passed to fetchCommentsForPost. Count changes are followed in two places: the delta stream
 * commentCountUiEvents, and the stored commentCount read back by storedCount. Pure checks cover
 * commentingPermission and containsMentionToken.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.idleUntil
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentsViewModelTest {
    private val db get() = FirebaseFirestore.getInstance()

    /**
     * Writes a public post with the given commentPrivacy, and an author whose friends list is
     * empty, so a "friends" privacy shuts out the signed-in user.
     */
    private suspend fun post(id: String, privacy: String): Posts {
        db.collection("posts").document(id)
            .set(mapOf("authorId" to "author", "visibility" to "public", "commentPrivacy" to privacy, "date" to Timestamp.now())).await()
        db.collection("Users").document("author").set(mapOf("uid" to "author", "friends" to emptyList<String>())).await()
        return Posts(authorId = "author", commentPrivacy = privacy, documentId = id)
    }

    /**
     * A post with no commentCount field reads as 0.
     */
    private fun storedCount(id: String) = runBlocking { db.collection("posts").document(id).get().await().getLong("commentCount") ?: 0L }

    /**
     * A comment and its reply each count +1, and stored commentCount reaches 2. Deleting the
     * parent removes both and sends a single -2 event.
     */
    @Test
    fun aCommentAndItsReplyCountUpAndDeletingTheCommentTakesBothBack() = runBlocking {
        signInNewUser()
        val model = CommentsViewModel()
        val counts = mutableListOf<Long>()
        // UNDISPATCHED starts the collector at once, so it is listening before the first
        // addComment emits a delta.
        val collecting = launch(start = CoroutineStart.UNDISPATCHED) { model.commentCountUiEvents.collect { counts += it.delta } }
        model.fetchCommentsForPost(post("open", "everyone"))

        model.addComment("open", "ilk yorum")
        idleUntil { model.comments.value.size == 1 }
        val parent = model.comments.value.single()
        model.addComment("open", "yanıt", replyTarget = parent)
        // The reply lives in pagedRepliesMap under its parent's documentId. The test waits until
        // its isSending flag is false.
        idleUntil { model.pagedRepliesMap.value[parent.documentId]?.loadedReplies?.singleOrNull()?.isSending == false }
        assertEquals(2L, storedCount("open"))

        model.deleteComment(model.comments.value.single())
        idleUntil { storedCount("open") == 0L && model.comments.value.isEmpty() }
        // The expected deltas are +1 for the comment, +1 for the reply, and one -2 when the parent
        // is deleted with its reply.
        idleUntil { counts == listOf(1L, 1L, -2L) }
        // The collector is cancelled so that runBlocking can return.
        collecting.cancel()
    }

    /**
     * The refused comment is counted up first and then taken back, giving deltas [1, -1]. One
     * message goes out on events, and the stored count stays 0.
     */
    @Test
    fun aFriendsOnlyPostRefusesOthersAndTakesTheCountBack() = runBlocking {
        signInNewUser()
        val model = CommentsViewModel()
        val counts = mutableListOf<Long>()
        val messages = mutableListOf<String>()
        val collecting = listOf(
            launch(start = CoroutineStart.UNDISPATCHED) { model.commentCountUiEvents.collect { counts += it.delta } },
            launch(start = CoroutineStart.UNDISPATCHED) { model.events.collect { messages += it } }
        )
        model.fetchCommentsForPost(post("friendsOnly", "friends"))

        model.addComment("friendsOnly", "merhaba")
        idleUntil { messages.isNotEmpty() }
        assertEquals(listOf("Yorumlar sadece arkadaşlar için açık."), messages)
        assertEquals(listOf(1L, -1L), counts)
        assertEquals(0L, storedCount("friendsOnly"))
        collecting.forEach { it.cancel() }
    }

    /**
     * No sign-in is needed, because commentingPermission takes the commenter's id directly. mutual
     * is in both host's followers and following, so mutual is Allowed. fan is only a follower, so
     * fan is Restricted with the friends-only message.
     */
    @Test
    fun onAFriendsOnlyPostAMutualFollowMayCommentAndAFollowerIsRestricted() = runBlocking {
        db.collection("Users").document("host")
            .set(mapOf("uid" to "host", "followers" to listOf("mutual", "fan"), "following" to listOf("mutual"))).await()
        val post = Posts(authorId = "host", commentPrivacy = "Yalnızca arkadaşlar", documentId = "hostPost")
        val model = CommentsViewModel()
        assertEquals(CommentingPermission.Allowed, model.commentingPermission(post, "mutual"))
        assertEquals(
            CommentingPermission.Restricted("Yorumlar sadece arkadaşlar için açık."),
            model.commentingPermission(post, "fan")
        )
    }

    @Test
    fun aMentionCountsOnlyAsAWholeName() {
        val model = CommentsViewModel()
        assertTrue(model.containsMentionToken("selam @ayse nasılsın", "ayse"))
        assertFalse(model.containsMentionToken("selam @ayse.k", "ayse"))
        assertFalse(model.containsMentionToken("mail@ayse", "ayse"))
    }
}

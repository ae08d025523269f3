/*
 * Runs ConnectionsRepository and UserBlockRepository against Firestore with users made by
 * signInNewUser. It reads the Users and friend_requests documents back to check follow requests,
 * direct follows and blocks. Pending requests are read through the repository, while stored
 * statuses and ids are read straight from the collections.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.awaitOnMainLooper
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionsRepositoryTest {
    private val users = FirebaseFirestore.getInstance().collection("Users")

    /**
     * Throws through the non-null assertion if the user's document is missing.
     */
    private suspend fun profile(uid: String) = users.document(uid).get().await().toObject(Users::class.java)!!

    @Test
    fun aFollowRequestIsListedUntilAcceptedOrDeclined() = runBlocking {
        val receiver = signInNewUser("alici")
        val first = signInNewUser("ilk")
        val second = signInNewUser("ikinci")
        val connections = ConnectionsRepository()
        connections.sendFollowRequest(first, receiver)
        connections.sendFollowRequest(second, receiver)

        val pending = connections.getPendingFollowRequests(receiver)
        // Each pending entry carries the sender's profile, so the usernames identify the two
        // senders.
        assertEquals(setOf("ilk", "ikinci"), pending.map { it.senderProfile.username }.toSet())

        connections.acceptFriendRequest(pending.first { it.senderProfile.uid == first }.requestId)
        connections.declineFriendRequest(pending.first { it.senderProfile.uid == second }.requestId)
        // Neither request is pending once one is accepted and the other declined.
        assertEquals(emptyList<Any>(), connections.getPendingFollowRequests(receiver))
        val accepted = FirebaseFirestore.getInstance().collection("friend_requests").whereEqualTo("receiverId", receiver).get().await()
        // Only the accepted request is left under the receiver; the declined one no longer has a
        // document.
        assertEquals(listOf("accepted"), accepted.documents.map { it.getString("status") })
    }

    @Test
    fun cancellingARenewedRequestRemovesItAndKeepsTheOneAcceptedBefore() = runBlocking {
        val receiver = signInNewUser("alici")
        val sender = signInNewUser("yeniden")
        val requests = FirebaseFirestore.getInstance().collection("friend_requests")
        // An earlier accepted request, stored under its own id before the new request is sent.
        requests.document("0-$sender").set(mapOf("senderId" to sender, "receiverId" to receiver, "status" to "accepted")).await()
        val connections = ConnectionsRepository()
        connections.sendFollowRequest(sender, receiver)

        connections.cancelFollowRequest(sender, receiver)
        assertEquals(emptyList<Any>(), connections.getPendingFollowRequests(receiver))
        // Cancelling removes only the pending request; the accepted document with id 0-sender
        // stays.
        assertEquals(listOf("0-$sender"), requests.whereEqualTo("senderId", sender).get().await().documents.map { it.id })
    }

    @Test
    fun followingGoesThroughTheCallableAndABlockUndoesIt() = runBlocking {
        val target = signInNewUser("hedef")
        val me = signInNewUser("ben")
        ConnectionsRepository().followUserDirectly(me, target)
        // The follow is written on both sides: following for me and followers for the target.
        assertEquals(listOf(target), profile(me).following)
        assertEquals(listOf(me), profile(target).followers)

        val blocks = UserBlockRepository()
        blocks.blockUser(target)
        // Blocking me as well still leaves the set with target alone.
        blocks.blockUser(me)
        assertEquals(setOf(target), blocks.observeBlockedUserIds().first())
        // The blocked profiles arrive through a Task listener on the main thread.
        val blocked = async(Dispatchers.Default) { blocks.getBlockedUsers().first() }
        assertEquals(listOf("hedef"), blocked.awaitOnMainLooper().map { it.username })
        // A block also removes the follow in both directions.
        assertFalse(target in profile(me).following)
        assertFalse(me in profile(target).followers)

        blocks.unblockUser(target)
        // Unblocking target leaves no blocked ids.
        assertTrue(blocks.observeBlockedUserIds().first().isEmpty())
    }
}

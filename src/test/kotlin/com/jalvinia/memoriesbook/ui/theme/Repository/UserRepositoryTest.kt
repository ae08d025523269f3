/*
 * Checks UserRepository.canStartDirectMessage for each case where a new chat is refused: the other
 * person blocks the caller, their directMessagePermission is nobody, or it is followers and the
 * caller does not follow them. Messaging oneself is also refused. It then shows that an existing
 * chat room overrides the permission setting but not a block.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    /**
     * A getter, so getInstance runs at each use, after the test has started Firebase, rather than
     * when the class is built.
     */
    private val db get() = FirebaseFirestore.getInstance()

    /**
     * Writes a Users document whose username equals its uid, plus any extra fields. The refusal
     * message quotes that username, as in "kapali yeni mesaj kabul etmiyor."
     */
    private suspend fun person(uid: String, vararg fields: Pair<String, Any>) =
        db.collection("Users").document(uid).set(mapOf("uid" to uid, "username" to uid) + fields).await()

    @Test
    fun aChatStartsOnlyAsBlocksAndTheOtherPersonsMessageSettingAllow() = runBlocking {
        val me = signInNewUser("ben")
        val repository = UserRepository()
        person("engelleyen", "blockedUsers" to listOf(me))
        person("kapali", "directMessagePermission" to "nobody")
        // Followers-only, and the caller is not in this user's followers, so the chat is refused.
        // takip differs only by listing the caller as a follower.
        person("secici", "directMessagePermission" to "followers")
        person("takip", "directMessagePermission" to "followers", "followers" to listOf(me))
        person("acik")

        assertEquals("Bu kullanıcıyla mesajlaşamazsınız.", repository.canStartDirectMessage("engelleyen").message)
        assertEquals("kapali yeni mesaj kabul etmiyor.", repository.canStartDirectMessage("kapali").message)
        assertFalse(repository.canStartDirectMessage("secici").allowed)
        assertTrue(repository.canStartDirectMessage("takip").allowed)
        assertTrue(repository.canStartDirectMessage("acik").allowed)
        // The caller's own uid is refused.
        assertFalse(repository.canStartDirectMessage(me).allowed)

        // A chat that already exists goes on whatever the setting says, but never past a block.
        db.collection("chats").document(getChatRoomId(me, "kapali")).set(mapOf("users" to listOf(me, "kapali"))).await()
        assertTrue(repository.canStartDirectMessage("kapali").allowed)
        db.collection("chats").document(getChatRoomId(me, "engelleyen")).set(mapOf("users" to listOf(me, "engelleyen"))).await()
        // The block still refuses engelleyen, although a room now exists.
        assertFalse(repository.canStartDirectMessage("engelleyen").allowed)
    }
}

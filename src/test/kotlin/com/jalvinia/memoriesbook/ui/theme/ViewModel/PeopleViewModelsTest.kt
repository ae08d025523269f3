/*
 * Tests ConnectionsViewModel request handling and ProfileViewModel username changes against
 * Firestore, using users signed in by signInNewUser. Seeded documents come first, then the model
 * acts, then idleUntil polls its state or Firestore before the stored fields are asserted.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.idleUntil
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleViewModelsTest {
    private val db get() = FirebaseFirestore.getInstance()

    /**
     * ali's and veli's requests are seeded as pending. Accepting ali makes ali a follower and
     * keeps the request as "accepted". Declining veli deletes the request document.
     */
    @Test
    fun acceptingARequestMakesTheSenderAFollowerAndDecliningDropsIt() = runBlocking {
        val me = signInNewUser("me")
        listOf("ali", "veli").forEach { sender ->
            db.collection("Users").document(sender).set(mapOf("uid" to sender, "username" to sender)).await()
            db.collection("friend_requests").document("from-$sender")
                .set(mapOf("senderId" to sender, "receiverId" to me, "status" to "pending")).await()
        }
        val model = ConnectionsViewModel()
        idleUntil { model.pendingRequests.value.size == 2 }

        model.acceptRequest(model.pendingRequests.value.first { it.requestId == "from-ali" })
        model.declineFriendRequest("from-veli")
        idleUntil { model.pendingRequests.value.isEmpty() }

        // The test polls until the followers list is exactly ["ali"], so veli's declined request
        // must not have added veli.
        idleUntil { runBlocking { db.collection("Users").document(me).get().await().get("followers") } == listOf("ali") }
        assertEquals(listOf(me), db.collection("Users").document("ali").get().await().get("following"))
        assertEquals("accepted", db.collection("friend_requests").document("from-ali").get().await().getString("status"))
        assertTrue(!db.collection("friend_requests").document("from-veli").get().await().exists())
    }

    @Test
    fun aTakenUsernameIsRefusedAndAFreeOneIsSavedEverywhere() = runBlocking {
        signInNewUser("taken")
        val me = signInNewUser("old")
        // The model built with "me" loads the signed-in user's profile, as the wait for username
        // "old" shows.
        val model = ProfileViewModel("me")
        idleUntil { model.uiState.value.profileUser?.username == "old" }

        model.updateUserProfile(ApplicationProvider.getApplicationContext(), "taken", null)
        idleUntil { model.uiState.value.updateProfileState is UpdateProfileUiState.Error }
        assertEquals("old", db.collection("Users").document(me).get().await().getString("username"))

        // resetUpdateState clears the Error state before the second attempt.
        model.resetUpdateState()
        model.updateUserProfile(ApplicationProvider.getApplicationContext(), "new", null)
        idleUntil { model.uiState.value.updateProfileState == UpdateProfileUiState.Success }
        // A successful rename must show in the Users document, the Auth displayName and the
        // model's profileUser.
        assertEquals("new", db.collection("Users").document(me).get().await().getString("username"))
        assertEquals("new", FirebaseAuth.getInstance().currentUser!!.displayName)
        assertEquals("new", model.uiState.value.profileUser?.username)
    }
}

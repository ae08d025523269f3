/*
 * Checks the movements screen. It seeds a like by "ayse" on the user's own post, a follow request
 * from "mert" and an unseen count of 2. The test then verifies the badge, the listed items, the
 * like filter, that accepting the request writes both follow lists, and the delayed reset of the
 * count. All state is shared through Firestore, and the final checks read the two Users documents
 * after the UI actions.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MovementsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use fetches the Firestore instance when it is called.
     */
    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun movementsListALikeAndARequestWithTheUnseenCountAndAnAcceptedRequestFollows() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            db.collection("Users").document("ayse").set(mapOf("uid" to "ayse", "username" to "ayse")).await()
            db.collection("Users").document("mert").set(mapOf("uid" to "mert", "username" to "mert")).await()
            db.collection("posts").document("mine").set(
                mapOf("authorId" to me, "comment" to "benim anım", "visibility" to "public", "likedBy" to listOf("ayse"), "date" to Timestamp.now())
            ).await()
            ConnectionsRepository().sendFollowRequest("mert", me)
            // Sets the unseen count to 2, the badge number the test waits for after launch.
            db.collection("Users").document(me).update("unseenCount", 2L).await()
        }
        ActivityScenario.launch(MainActivity::class.java)

        compose.waitForText("2")
        compose.onAllNodes(hasContentDescription("Hareketler")).onFirst().performClick()
        compose.waitForText("seni takip etmek istiyor.")
        compose.waitForText("Beğeni")
        // Picks the filter whose text contains both "Beğeni" and "1", the like filter with its
        // count of one, and shows only the like.
        compose.onNode(hasText("Beğeni", substring = true) and hasText("1", substring = true)).performClick()
        compose.waitForText("gönderini beğendi.")
        // Going back to "Tümü" lists every item again, so the follow request's "Kabul et" button
        // is reachable.
        compose.onNode(hasText("Tümü", substring = true)).performClick()

        compose.waitForText("Kabul et")
        compose.onNodeWithText("Kabul et").performClick()
        // Accepting adds "mert" to my followers list; the assertion then checks that my id appears
        // in mert's following list.
        compose.waitIdling { runBlocking { db.collection("Users").document(me).get().await().get("followers") } == listOf("mert") }
        assertEquals(listOf(me), runBlocking { db.collection("Users").document("mert").get().await().get("following") })
        // The count resets two seconds after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        compose.waitIdling { runBlocking { db.collection("Users").document(me).get().await().getLong("unseenCount") } == 0L }
    }
}

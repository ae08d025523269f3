/*
 * Runs one Robolectric test of the explore screen's topic chips and follow suggestions. Firestore
 * is seeded first: a "Doğa" default category and a public post in it by "gezgin". The signed-in
 * user follows "arkadas", and both the user and "gezgin" are listed as followers of "arkadas". The
 * test opens the "#Doğa" chip, sees the post and the suggestion, follows it, and checks both
 * users' documents.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.waitIdling
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ExploreTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun aTopicChipOpensItsHashtagPageWhereASuggestedFriendOfAFriendIsFollowed() {
        // The sign-in runs inside runBlocking; its id is used for every document below.
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            db.collection("defaultCategories").document("doga").set(mapOf("id" to "doga", "name" to "Doğa")).await()
            db.collection("posts").document("orman").set(mapOf("authorId" to "gezgin", "authorUsername" to "gezgin", "comment" to "orman yürüyüşü",
                "visibility" to "public", "categories" to listOf("Doğa"), "score" to 3.0, "date" to Timestamp.now())).await()
            // Replaces the user's following list with exactly "arkadas".
            db.collection("Users").document(me).update("following", listOf("arkadas")).await()
            // Only the "arkadas" document ties "gezgin" to the signed-in user; the "gezgin"
            // document itself has no follow lists.
            db.collection("Users").document("arkadas").set(mapOf("uid" to "arkadas", "username" to "arkadas", "followers" to listOf(me, "gezgin"))).await()
            db.collection("Users").document("gezgin").set(mapOf("uid" to "gezgin", "username" to "gezgin")).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // Waits for a scrollable node before trying to scroll it.
            compose.waitUntil(15_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
            // The chip may appear late; runCatching turns a failed scroll into false, so the wait
            // repeats it until it succeeds.
            compose.waitIdling {
                runCatching { compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("#Doğa")) }.isSuccess
            }
            compose.onNodeWithText("#Doğa").performClick()
            compose.waitForText("orman yürüyüşü")
            compose.waitForText("Önerilen hesaplar")
            // onNodeWithText requires a single "Takip et" on screen, the suggested account's.
            compose.onNodeWithText("Takip et").performClick()
            compose.waitForText("gezgin takip edildi")
            compose.waitIdling {
                // The new id is appended after the existing one, so the list reads "arkadas" then
                // "gezgin".
                runBlocking { db.collection("Users").document(me).get().await().get("following") } == listOf("arkadas", "gezgin")
            }
            compose.waitForText("Takiptesin")
            // The follow also writes the other side: "gezgin" gains the user as its only follower.
            assertEquals(listOf(me), runBlocking { db.collection("Users").document("gezgin").get().await().get("followers") })
        }
    }
}

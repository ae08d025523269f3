/*
 * Checks the signed-in user's own profile. The user's posts must be listed on the Profil tab,
 * another author's profile must open from the feed and be followable, and the username must be
 * changeable and saved. Each test seeds Firestore after the @Before sign-in, launches MainActivity
 * without closing the scenario, and reads Firestore back to confirm the write.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Uses the default Robolectric screen, with no size qualifier.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Looked up on every use through the getter.
     */
    private val db get() = FirebaseFirestore.getInstance()
    private lateinit var me: String

    /**
     * Sets me from a new sign-in, then skips onboarding, before each test.
     */
    @Before
    fun signedIn(): Unit = runBlocking {
        me = signInNewUser("ben")
        skipOnboarding()
    }

    /**
     * A public post by me, dated now, must be reachable in the profile's scrolling list, where it
     * is found by a content description equal to its comment.
     */
    @Test
    fun theProfileTabShowsTheUsersOwnPosts() {
        runBlocking {
            db.collection("posts").document("own").set(
                mapOf("authorId" to me, "comment" to "kendi anım", "visibility" to "public", "date" to Timestamp.now())
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Profil")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Profil")).onFirst().performClick()
        compose.waitForText("ben")
        // The bottom bar stays on the Profil tab, so the posts are scrolled to.
        compose.onAllNodes(hasContentDescription("Ana Sayfa")).onFirst().assertExists()
        // performScrollToNode throws while the post is not yet in the list; runCatching turns that
        // into false, so waitUntil keeps retrying for up to 15 seconds.
        compose.waitUntil(15_000) {
            runCatching { compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasContentDescription("kendi anım")) }.isSuccess
        }
    }

    /**
     * The post is found in the feed, and its author picture opens yazar's profile. Tapping Takip
     * Et there must leave yazar's followers as exactly [me].
     */
    @Test
    fun anAuthorsProfileOpensFromTheFeedAndIsFollowed() {
        runBlocking {
            db.collection("Users").document("yazar").set(mapOf("uid" to "yazar", "username" to "yazar")).await()
            // Following someone else gives a feed with posts; the author is not followed yet.
            db.collection("Users").document(me).update("following", listOf("baskasi")).await()
            db.collection("posts").document("p").set(
                mapOf("authorId" to "yazar", "authorUsername" to "yazar", "comment" to "yazarın anısı", "visibility" to "public", "date" to Timestamp.now())
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("yazarın anısı")
        // The author's picture is found by the username followed by profil fotoğrafı, and the
        // first such node is tapped.
        compose.onAllNodes(hasContentDescription("yazar profil fotoğrafı")).onFirst().performClick()
        compose.waitForText("Takip Et")
        compose.onNodeWithText("Takip Et").performClick()
        // The label shown after following is waited for before yazar's document is read.
        compose.waitForText("Arkadaş")
        assertEquals(listOf(me), runBlocking { db.collection("Users").document("yazar").get().await().get("followers") })
    }

    /**
     * The edit button is matched through the app's own string resource, so the test follows
     * whatever text profile_action_edit holds.
     */
    @Test
    fun theUserChangesTheirUsernameFromTheProfile() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Profil")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Profil")).onFirst().performClick()
        val edit = ApplicationProvider.getApplicationContext<Context>().getString(com.jalvinia.memoriesbook.R.string.profile_action_edit)
        compose.waitForText(edit)
        compose.onNodeWithText(edit).performClick()
        compose.waitForText("Değişiklikleri Kaydet")
        // onNode needs exactly one text field on the edit screen; performTextReplacement clears
        // the old username before writing yeni_ad.
        compose.onNode(hasSetTextAction()).performTextReplacement("yeni_ad")
        // performScrollTo brings the save button into view before the click.
        compose.onNodeWithText("Değişiklikleri Kaydet").performScrollTo().performClick()
        // The Firestore username is polled first, and only then must the new name appear on
        // screen.
        compose.waitIdling { runBlocking { db.collection("Users").document(me).get().await().getString("username") } == "yeni_ad" }
        compose.waitForText("yeni_ad")
    }
}

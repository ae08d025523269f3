/*
 * Exercises the people features end to end under Robolectric: it seeds Firestore user documents,
 * launches MainActivity either plainly or through a profile link, drives the Compose screens by
 * their Turkish labels and content descriptions, and then reads the signed-in user's document back
 * to check what the taps wrote. Every test starts from the @Before sign-in, which fills me. Tests
 * reach the connections screen or settings through openProfileTopBarAction. Writes land
 * asynchronously, so Firestore checks go through waitIdling polls rather than direct asserts.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.waitIdling
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import com.jalvinia.memoriesbook.ui.theme.Tools.AppWebLinks
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Runs every test on a 411 by 891 dp screen configuration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PeopleTest {
    /**
     * An empty rule starts no activity; each test launches MainActivity itself with
     * ActivityScenario, and the rule finds that activity's Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so FirebaseFirestore.getInstance() is looked up on each use rather than once when
     * the test object is built.
     */
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * The uid returned by signInNewUser in signedIn; reading it before that setup has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var me: String

    /**
     * Signs in first and then skips onboarding; runBlocking makes the JUnit setup wait until both
     * calls have finished.
     */
    @Before
    fun signedIn(): Unit = runBlocking {
        me = signInNewUser("ben")
        skipOnboarding()
    }

    /**
     * Fetches a fresh snapshot of the signed-in user's document on every call, so it can sit
     * inside polling lambdas and see each new write.
     */
    private fun myUser() = runBlocking { db.collection("Users").document(me).get().await() }

    /**
     * Opens the Profil tab, waits until its top bar shows all three Action Icon buttons, and lets
     * the caller pick one from that collection. As the tests below use them, the first opens the
     * connections screen with pending requests and the last opens settings.
     */
    private fun openProfileTopBarAction(pick: (androidx.compose.ui.test.SemanticsNodeInteractionCollection) -> androidx.compose.ui.test.SemanticsNodeInteraction) {
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Profil")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Profil")).onFirst().performClick()
        // Waiting for exactly three, not just for any, keeps onFirst and onLast pointing at the
        // same buttons; with a partly built bar, onLast would hit a different action.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Action Icon")).fetchSemanticsNodes().size == 3 }
        pick(compose.onAllNodes(hasContentDescription("Action Icon"))).performClick()
    }

    /**
     * Trace: zeynep asks to follow me and is accepted, so my followers become exactly [zeynep].
     * Typing zek then finds the private account zeki_gizli, and Takip Et on it files a pending
     * request from me instead of adding to my following list.
     */
    @Test
    fun connectionsAnswerARequestAndFindSomeoneByNameToAskToFollow() {
        runBlocking {
            // set replaces the whole document, so the seeded users carry only these fields; gizli
            // alone has accountPrivate true.
            db.collection("Users").document("zeynep").set(mapOf("uid" to "zeynep", "username" to "zeynep")).await()
            db.collection("Users").document("gizli").set(mapOf("uid" to "gizli", "username" to "zeki_gizli", "accountPrivate" to true)).await()
            // A request between zeynep and me, written before launch so that the connections
            // screen shows it under Bekleyen istekler.
            ConnectionsRepository().sendFollowRequest("zeynep", me)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openProfileTopBarAction { it.onFirst() }
            compose.waitForText("Bekleyen istekler")
            compose.onNodeWithText("Kabul et").performClick()
            // Compared as a whole list, so a duplicate or any extra follower fails the wait.
            compose.waitIdling { myUser().get("followers") == listOf("zeynep") }

            // The first node that accepts text input is taken as the search field; zek is a prefix
            // of zeki_gizli only.
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("zek")
            compose.waitForText("zeki_gizli")
            compose.onNodeWithText("Takip Et").performClick()
            compose.waitIdling {
                // Each poll reads gizli's pending requests again and requires the senders to be
                // exactly [me].
                runBlocking { ConnectionsRepository().getPendingFollowRequests("gizli") }.map { r -> r.senderProfile.uid } == listOf(me)
            }
            // A private account is asked, not followed.
            assertEquals(null, myUser().get("following"))
        }
    }

    /**
     * The profile is opened from a web link intent, and setClass pins that intent to MainActivity.
     * Reporting kaba as Spam with the block box ticked must add kaba to blockedUsers and store one
     * report. Unblocking from settings must then empty the list and show its empty message.
     */
    @Test
    fun aReportedAndBlockedUserIsListedAsBlockedUntilUnblocked() {
        runBlocking { db.collection("Users").document("kaba").set(mapOf("uid" to "kaba", "username" to "kaba_adam")).await() }
        ActivityScenario.launch<MainActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse(AppWebLinks.buildProfileUrl("kaba"))).setClass(context, MainActivity::class.java)
        ).use {
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Daha fazla")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasContentDescription("Daha fazla")).onFirst().performClick()
            compose.waitForText("Bildir")
            compose.onNodeWithText("Bildir").performClick()
            compose.waitForText("Spam")
            compose.onNodeWithText("Spam").performClick()
            compose.onNodeWithText("Bu kullanıcıyı da engelle").performClick()
            // Once the report dialog is up, Bildir matches more than one node; the last one is
            // tapped to send the report.
            compose.onAllNodes(hasText("Bildir")).onLast().performClick()
            compose.waitIdling { myUser().get("blockedUsers") == listOf("kaba") }
            // single throws unless exactly one report names kaba, so a duplicate submit also fails
            // the test.
            val report = runBlocking { db.collection("reports").whereEqualTo("reportedUserId", "kaba").get().await() }.documents.single()
            assertEquals("Spam", report.getString("reason"))

            // The last top-bar action opens settings, where the blocked list is reached by
            // scrolling.
            openProfileTopBarAction { it.onLast() }
            compose.waitUntil(15_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
            // The first scrollable node is the settings list; performScrollToNode brings the entry
            // into view before the click.
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Engellenen kullanıcılar"))
            compose.onNodeWithText("Engellenen kullanıcılar").performClick()
            compose.waitForText("kaba_adam")
            compose.onNodeWithText("Engeli Kaldır").performClick()
            // as? turns a missing or non-list field into null, and isNullOrEmpty accepts either
            // that or an empty list after unblocking.
            compose.waitIdling { (myUser().get("blockedUsers") as? List<*>).isNullOrEmpty() }
            compose.waitForText("Engellediğin kimse yok.")
        }
    }

    @Test
    fun closeFriendsAreChosenAmongFollowedPeopleWithANickname() {
        runBlocking {
            db.collection("Users").document("ela").set(mapOf("uid" to "ela", "username" to "ela")).await()
            // update changes only the following field and fails if the document is missing, so
            // this relies on the user document that sign-in leaves in place.
            db.collection("Users").document(me).update("following", listOf("ela")).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openProfileTopBarAction { it.onLast() }
            compose.waitUntil(15_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Yakın çevre"))
            compose.onNodeWithText("Yakın çevre").performClick()
            compose.waitForText("Yakın Çevre (0)")
            compose.onNodeWithText("ela").performClick()
            compose.waitForText("Takma ad")
            // The field is matched by both its text action and its Takma ad label, so no other
            // text field on the screen is picked.
            compose.onNode(hasSetTextAction() and hasText("Takma ad")).performTextInput("Elo")
            compose.onNodeWithText("Kaydet").performClick()
            compose.waitIdling {
                // The map must match field for field, including role as an empty string.
                myUser().get("closeFriends") == listOf(mapOf("userId" to "ela", "nickname" to "Elo", "role" to ""))
            }
            compose.waitForText("Yakın çevre")
            compose.onNodeWithText("Yakın çevre").performClick()
            compose.waitForText("Yakın Çevre (1)")
        }
    }

    /**
     * deniz is followed by me and ali and follows ali back. The followers list therefore holds ben
     * and ali_veli, while Arkadaşlar holds only ali_veli. Following ali from there must make my
     * following exactly [ali].
     */
    @Test
    fun aProfilesFollowersAndFriendsAreListedAndFollowedFromTheList() {
        runBlocking {
            db.collection("Users").document("deniz").set(mapOf("uid" to "deniz", "username" to "deniz", "followers" to listOf(me, "ali"), "following" to listOf("ali"))).await()
            db.collection("Users").document("ali").set(mapOf("uid" to "ali", "username" to "ali_veli")).await()
        }
        ActivityScenario.launch<MainActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse(AppWebLinks.buildProfileUrl("deniz"))).setClass(context, MainActivity::class.java)
        ).use {
            compose.waitForText("Takipçi")
            // The counter's label holds Takipçi inside longer text, so a substring match is used
            // and the first hit is opened.
            compose.onAllNodes(hasText("Takipçi", substring = true)).onFirst().performClick()
            compose.waitForText("ali_veli")
            compose.waitForText("ben")
            compose.onNodeWithText("Arkadaşlar").performClick()
            // Exactly one ali_veli node means only the Arkadaşlar list is on screen. That leaves a
            // single Takip Et for onNodeWithText, which fails when several nodes match.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("ali_veli")).fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText("Takip Et").performClick()
            compose.waitIdling { myUser().get("following") == listOf("ali") }
        }
    }

    /**
     * sessiz sets directMessagePermission to nobody, so tapping Mesaj must only show a toast
     * naming the user and must never open a text input.
     */
    @Test
    fun aMessageFromAProfileIsRefusedWhereTheOwnerTakesNoNewMessages() {
        runBlocking { db.collection("Users").document("sessiz").set(mapOf("uid" to "sessiz", "username" to "sessiz", "directMessagePermission" to "nobody")).await() }
        ActivityScenario.launch<MainActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse(AppWebLinks.buildProfileUrl("sessiz"))).setClass(context, MainActivity::class.java)
        ).use {
            compose.waitForText("Mesaj")
            compose.onNodeWithText("Mesaj").performClick()
            compose.waitIdling { ShadowToast.getTextOfLatestToast() == "sessiz yeni mesaj kabul etmiyor." }
            // No text field at all shows that no conversation screen was opened.
            assertEquals(0, compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
        }
    }
}

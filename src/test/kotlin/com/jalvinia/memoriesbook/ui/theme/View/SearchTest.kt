/*
 * Covers account and post search in three ways. The first test follows the UI path from the Ara
 * tab to following a found account. The second drives user-result paging straight through
 * SearchViewModel, with blocked accounts left out. The third checks which post fields
 * AlgoliaSearchEngine matches, depending on restrictToLocation. The last two tests call the
 * classes directly and advance the main looper by hand instead of launching an activity.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalvinia.memoriesbook.ui.theme.Repository.AlgoliaSearchEngine
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository
import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel
import com.jalvinia.memoriesbook.ui.theme.idleUntil
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val db get() = FirebaseFirestore.getInstance()

    /**
     * deniz_mavi, with two followers, must be found by den while ali is not. Tapping Takip et must
     * make my following exactly [deniz] and turn the button into Takip ediliyor.
     */
    @Test
    fun typingFindsAnAccountThroughTheSearchServiceAndFollowsIt() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            db.collection("Users").document("deniz").set(mapOf("uid" to "deniz", "username" to "deniz_mavi", "followers" to listOf("x", "y"))).await()
            db.collection("Users").document("ali").set(mapOf("uid" to "ali", "username" to "ali")).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Ara")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasContentDescription("Ara")).onFirst().performClick()
            compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("den")
            compose.waitForText("deniz_mavi")
            // Checked right after the match appears: ali does not start with den and must not be
            // listed.
            assertTrue(compose.onAllNodes(hasText("ali")).fetchSemanticsNodes().isEmpty())
            compose.waitForText("2 takipçi")
            // This screen uses a lower-case et in its label; other screens show Takip Et.
            compose.onNode(hasText("Takip et")).performClick()
            compose.waitIdling { runBlocking { db.collection("Users").document(me).get().await().get("following") } == listOf("deniz") }
            compose.waitForText("Takip ediliyor")
        }
    }

    /**
     * Trace: twelve users, prefix-01 to prefix-12, are created, and 03 and 12 are blocked. The
     * first page must settle at nine results. After loadMoreUsers, the list must be exactly 01, 02
     * and 04 to 11, ten uids in that order, with neither blocked account present.
     */
    @Test
    fun accountsPageOnPastABlockedOneAndTheNextPageLeavesBlockedOnesOut() = runBlocking {
        signInNewUser("ben")
        // nanoTime makes the prefix unique, so users left by another run cannot match the search.
        // The %02d padding below keeps text order equal to number order, so 02 sorts before 10.
        val prefix = "sayfa${System.nanoTime()}"
        (1..12).forEach { i ->
            val id = "$prefix-%02d".format(i)
            db.collection("Users").document(id).set(mapOf("uid" to id, "username" to id)).await()
        }
        UserBlockRepository().blockUser("$prefix-03")
        UserBlockRepository().blockUser("$prefix-12")
        val model = SearchViewModel(ApplicationProvider.getApplicationContext())
        // Drains the main looper once the ViewModel exists, before the search is selected.
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing the prefix as a recent search starts a user search for it.
        model.onRecentSearchSelected(prefix)
        idleUntil { model.uiState.value.userResults.size == 9 }

        model.loadMoreUsers()
        // Waits until the second page adds anything, then the exact list is compared.
        idleUntil { model.uiState.value.userResults.size > 9 }
        assertEquals((1..11).filter { it != 3 }.map { "$prefix-%02d".format(it) }, model.uiState.value.userResults.map { it.uid })
    }

    /**
     * p1 is public, written by izmirli, and located in İzmir, Türkiye; p2 is private with izmir in
     * its comment. With restrictToLocation, izmir and the prefix izm find only p1 through its
     * city. Without it, the author name finds p1 and the country finds nothing.
     */
    @Test
    fun postSearchMatchesOnlyTheAttributesTheRequestRestrictsItTo() = runBlocking {
        signInNewUser("ben")
        db.collection("posts").document("p1").set(mapOf("authorId" to "a", "authorUsername" to "izmirli", "comment" to "deniz kenarı",
            "visibility" to "public", "location" to mapOf("city" to "İzmir", "country" to "Türkiye"), "date" to Timestamp.now())).await()
        db.collection("posts").document("p2").set(mapOf("authorId" to "a", "comment" to "izmir gizli", "visibility" to "private")).await()
        val engine = AlgoliaSearchEngine("memoriesbook", "key")
        assertEquals(listOf("p1"), engine.searchPosts("izmir", 10, restrictToLocation = true).map { it.postId })
        // single also proves that izm matches nothing but p1.
        assertEquals("İzmir", engine.searchPosts("izm", 10, restrictToLocation = true).single().locationCity)
        // The author's name is searched among the content fields, the city is not.
        assertEquals(listOf("p1"), engine.searchPosts("izmirli", 10, restrictToLocation = false).map { it.postId })
        assertTrue(engine.searchPosts("türkiye", 10, restrictToLocation = false).isEmpty())
    }
}

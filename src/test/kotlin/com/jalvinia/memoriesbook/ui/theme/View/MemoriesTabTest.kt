/*
 * Checks the memories tab: a post in which the signed-in user is tagged is listed and opens. A
 * second account on the same device gets its own on-this-day results. Both tests seed Firestore
 * before launching MainActivity, so the first load already sees the data. They reach the tab with
 * openMemories and poll with waitForText or waitIdling. The second test links its two launches
 * through the on-this-day DataStore cache.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import com.jalvinia.memoriesbook.ui.theme.openMemories
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.jalvinia.memoriesbook.ui.theme.Repository.CACHE_DATE_KEY
import com.jalvinia.memoriesbook.ui.theme.Repository.onThisDayDataStore
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import kotlinx.coroutines.flow.first
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoriesTabTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theMemoriesTabShowsThePostsTheUserIsTaggedInAndOpensOne() {
        // The returned value serves as the user's id and goes into taggedUserIds.
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            // The post is written by "ayse" and tags only the new user, so it can appear only
            // through tagging.
            FirebaseFirestore.getInstance().collection("posts").document("tagged").set(
                mapOf("authorId" to "ayse", "authorUsername" to "ayse", "comment" to "birlikte", "visibility" to "public",
                    "taggedUserIds" to listOf(me), "mediaUrls" to listOf("posts/t.jpg"), "date" to Timestamp.now())
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.openMemories()

        compose.waitForText("Etiketlendiğin anılar")
        compose.waitForText("ayse")
        // The author name can match more than one node; the first match is tapped to open the
        // post, whose comment text then shows.
        compose.onAllNodes(hasText("ayse")).onFirst().performClick()
        compose.waitForText("birlikte")
    }

    @Test
    fun aSecondAccountOnTheSameDeviceGetsItsOwnOnThisDayMemories() {
        runBlocking { signInNewUser("ilk"); skipOnboarding() }
        val cache = ApplicationProvider.getApplicationContext<android.content.Context>().onThisDayDataStore
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openMemories()
            // Waits until the first account's visit has stored a cache date, so the second account
            // meets a filled cache. That is the case this test guards.
            compose.waitIdling { runBlocking { cache.data.first()[CACHE_DATE_KEY] } != null }
        }
        // The second account signs in on the same device while the first account's cached results
        // are still stored.
        val second = runBlocking { signInNewUser("ikinci") }
        runBlocking {
            // A date exactly one year back falls in the week that the "1 yıl önce bu hafta"
            // heading covers.
            val aYearAgo = Timestamp(java.util.Date.from(java.time.ZonedDateTime.now().minusYears(1).toInstant()))
            FirebaseFirestore.getInstance().collection("posts").document("last-year-$second").set(
                mapOf("authorId" to second, "comment" to "geçen yıl", "visibility" to "public", "mediaUrls" to listOf("posts/y.jpg"), "date" to aYearAgo)
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openMemories()
            compose.waitUntil(15_000) {
                // performScrollToNode throws while no scrollable node holds the heading;
                // runCatching turns that into false, and the loop retries until the second
                // account's own result appears.
                runCatching { compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("1 yıl önce bu hafta")) }.isSuccess
            }
        }
    }
}

package com.jalvinia.memoriesbook.ui.theme.View

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryViewerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val db get() = FirebaseFirestore.getInstance()
    private val store = AppSettingsDataStore(ApplicationProvider.getApplicationContext<Context>())

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aFollowersStoryOpensFromTheTrayIsMarkedSeenAndARepliesReachesTheOwnersChat() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            store.setOnboardingCompleted(true)
            store.setRememberMe(true)
            db.collection("Users").document("deniz").set(mapOf("uid" to "deniz", "username" to "deniz")).await()
            ConnectionsRepository().followUserDirectly(me, "deniz")
            db.collection("stories").document("s1").set(
                mapOf("userId" to "deniz", "storyUrl" to "stories/s1.jpg", "mediaType" to "image", "timestamp" to Timestamp.now())
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("deniz")
        compose.onAllNodes(hasText("deniz")).onFirst().performClick()

        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(15_000) { runBlocking { "s1" in store.seenStoryIdsFlow.first() } }
        compose.onNode(hasSetTextAction()).performTextInput("çok güzel")
        compose.onNodeWithContentDescription("Yanıtla").performClick()

        val messages = { runBlocking { db.collection("chats").document(getChatRoomId(me, "deniz")).collection("messages").get().await().documents } }
        compose.waitUntil(15_000) { messages().isNotEmpty() }
        assertEquals("story_reply", messages().single().getString("type"))
        assertTrue(runBlocking { db.collection("stories").document("s1").collection("viewers").document(me).get().await().exists() })
    }
}

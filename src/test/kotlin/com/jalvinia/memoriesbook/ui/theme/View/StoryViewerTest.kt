/*
 * Runs the story viewer end to end under Robolectric. Each test signs in a fresh user, seeds
 * Firestore with users, follow links and story documents, and only then launches MainActivity, so
 * the first load of the tray already sees that data. The tests drive the Compose tree by text and
 * content description. They then check both what is rendered and what was written: the seen set in
 * AppSettingsDataStore, chat messages, viewer and report documents, the muted list on the user
 * document, and a DownloadManager request.
 */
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
import com.jalvinia.memoriesbook.ui.theme.Model.LocationOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.TimeOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import com.jalvinia.memoriesbook.ui.theme.Util.StoryUploadSerializer
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The fixed w411dp-h891dp screen keeps coordinate taps such as centerRight minus 20px on the same
 * part of the viewer on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StoryViewerTest {
    /**
     * An empty compose rule hosts no content of its own. Each test starts the activity through
     * ActivityScenario, and the rule only reads and drives that activity's semantics tree.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This is a getter, so the Firestore instance is looked up at each use rather than when the
     * test class is built.
     */
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * The tests write the onboarding and remember-me flags through this store and poll
     * seenStoryIdsFlow on it.
     */
    private val store = AppSettingsDataStore(ApplicationProvider.getApplicationContext<Context>())

    /**
     * Both settings flags are written before launch, so the first screen is the one whose "deniz"
     * entry the test waits for. The follow makes deniz's fresh story s1 reachable from the
     * signed-in user's tray.
     */
    @Test
    fun aFollowersStoryOpensFromTheTrayIsMarkedSeenAndARepliesReachesTheOwnersChat() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            store.setOnboardingCompleted(true)
            store.setRememberMe(true)
            // A user document with a username is seeded, because the tray entry is found by the
            // text "deniz".
            db.collection("Users").document("deniz").set(mapOf("uid" to "deniz", "username" to "deniz")).await()
            ConnectionsRepository().followUserDirectly(me, "deniz")
            db.collection("stories").document("s1").set(
                mapOf("userId" to "deniz", "storyUrl" to "stories/s1.jpg", "mediaType" to "image", "timestamp" to Timestamp.now())
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("deniz")
        // More than one node may carry "deniz", so the test clicks the first one.
        compose.onAllNodes(hasText("deniz")).onFirst().performClick()

        // A node that accepts text input only appears once the viewer with its reply field is
        // open. The test waits up to 15 000 ms for it.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        waitSeen("s1")
        compose.onNode(hasSetTextAction()).performTextInput("çok güzel")
        compose.onNodeWithContentDescription("Yanıtla").performClick()

        // The lambda re-runs the query on every call, so each poll sees newly written messages in
        // the room that getChatRoomId builds from both ids.
        val messages = { runBlocking { db.collection("chats").document(getChatRoomId(me, "deniz")).collection("messages").get().await().documents } }
        compose.waitIdling { messages().isNotEmpty() }
        // single() also asserts that the reply produced exactly one message, not a duplicate.
        assertEquals("story_reply", messages().single().getString("type"))
        // Besides the local seen set, the view must be stored as a viewers document keyed by the
        // viewer's uid.
        assertTrue(runBlocking { db.collection("stories").document("s1").collection("viewers").document(me).get().await().exists() })
    }

    /**
     * Each poll takes the current snapshot of seenStoryIdsFlow with first() and returns once the
     * id is in it.
     */
    private fun waitSeen(id: String) = compose.waitIdling { runBlocking { id in store.seenStoryIdsFlow.first() } }

    /**
     * Sets the timestamp minutesAgo before now. For example, 25 * 60 minutes gives 90 000 000 ms,
     * which is 25 hours back. The story has an empty storyUrl, and runBlocking<Unit> keeps the
     * return type Unit.
     */
    private fun story(id: String, userId: String, minutesAgo: Long) = runBlocking<Unit> {
        db.collection("stories").document(id).set(
            mapOf("userId" to userId, "storyUrl" to "", "mediaType" to "image", "timestamp" to Timestamp(java.util.Date(System.currentTimeMillis() - minutesAgo * 60_000)))
        ).await()
    }

    /**
     * Seeds three followed users. ada has a1 from 2 minutes ago and a2 from 1 minute ago, elif has
     * e1 from 10 minutes ago, and ozan has o1 from 25 hours ago. The test expects ada's stories to
     * play oldest first, and a tap past her last story to move on to elif.
     */
    @Test
    fun tapsGoThroughAGroupToTheNextUserWhoIsMutedAndReportedWhileAnExpiredStoryStaysOut() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            listOf("ada", "elif", "ozan").forEach { uid ->
                db.collection("Users").document(uid).set(mapOf("uid" to uid, "username" to uid)).await()
                ConnectionsRepository().followUserDirectly(me, uid)
            }
        }
        story("a1", "ada", 2)
        story("a2", "ada", 1)
        story("e1", "elif", 10)
        story("o1", "ozan", 25 * 60)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("elif")
            // The count is taken only after "elif" has rendered, so an empty result means ozan's
            // 25-hour-old story was left out, not that the tray had not loaded yet.
            assertEquals(0, compose.onAllNodes(hasText("ozan")).fetchSemanticsNodes().size)
            compose.onAllNodes(hasText("ada")).onFirst().performClick()
            waitSeen("a1")
            // A tap 20px inside the right edge at mid-height advances. After a2, the same tap
            // moves on to elif's e1.
            compose.onRoot().performTouchInput { click(centerRight - androidx.compose.ui.geometry.Offset(20f, 0f)) }
            waitSeen("a2")
            compose.onRoot().performTouchInput { click(centerRight - androidx.compose.ui.geometry.Offset(20f, 0f)) }
            waitSeen("e1")
            compose.waitForText("elif")

            // Muting is checked twice: the label switches to "Sesi aç", and the user document's
            // mutedStoryUserIds becomes exactly listOf("elif").
            compose.onNodeWithText("Sessize al").performClick()
            compose.waitForText("Sesi aç")
            assertEquals(listOf("elif"), runBlocking { db.collection("Users").document(me).get().await().get("mutedStoryUserIds") })

            compose.onNodeWithText("Bildir").performClick()
            compose.waitForText("Spam")
            compose.onNodeWithText("Spam").performClick()
            // After "Spam" is chosen, "Bildir" matches more than one node, and the last match is
            // the one that submits.
            compose.onAllNodes(hasText("Bildir")).onLast().performClick()
            // The report is looked up by the story id e1. It must name the story type and its
            // owner elif.
            val reports = { runBlocking { db.collection("reports").whereEqualTo("targetId", "e1").get().await().documents } }
            compose.waitIdling { reports().isNotEmpty() }
            assertEquals("story", reports().single().getString("targetType"))
            assertEquals("elif", reports().single().getString("reportedUserId"))
        }
    }

    /**
     * The signed-in user owns story "mine". A real file is uploaded so storyUrl holds a working
     * download URL, and deniz is written in as an earlier viewer.
     */
    @Test
    fun theOwnerSeesWhoViewedTheStoryAndDeletesIt() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            db.collection("Users").document("deniz").set(mapOf("uid" to "deniz", "username" to "deniz")).await()
        }
        story("mine", me, 5)
        runBlocking {
            // An uploaded story's address, as the upload stores it.
            val file = com.google.firebase.storage.FirebaseStorage.getInstance().reference.child("stories/mine.jpg")
            // Only the file's existence matters, so that downloadUrl resolves for the storyUrl
            // update.
            file.putBytes(byteArrayOf(1, 2, 3)).await()
            db.collection("stories").document("mine").update("storyUrl", file.downloadUrl.await().toString()).await()
            db.collection("stories").document("mine").collection("viewers").document("deniz").set(mapOf("userId" to "deniz", "viewedAt" to Timestamp.now())).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // The owner's own tray entry is found by the username given to signInNewUser.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("ben")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasText("ben")).onFirst().performClick()
            compose.waitForText("Görenler")
            compose.onNodeWithText("Görenler").performClick()
            // The owner's own look counts as a view too.
            compose.waitIdling { compose.onAllNodes(hasText("Görenler (2)")).fetchSemanticsNodes().isNotEmpty() }
            // Besides the count, the viewer list must name the seeded viewer deniz.
            compose.waitForText("deniz")
            // Back closes the viewer list. The wait confirms that its header is gone before the
            // options menu is used.
            Espresso.pressBack()
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Görenler (2)")).fetchSemanticsNodes().isEmpty() }
            // The story's menu saves it to the gallery and deletes it after asking.
            compose.onNodeWithContentDescription("Daha Fazla Seçenek").performClick()
            compose.onNodeWithText("Galeriye kaydet").performClick()
            val downloads = ApplicationProvider.getApplicationContext<Context>().getSystemService(android.app.DownloadManager::class.java)
            // Robolectric's DownloadManager shadow records enqueued requests. "Galeriye kaydet"
            // must add exactly one.
            assertEquals(1, org.robolectric.Shadows.shadowOf(downloads).requestCount)
            // The menu is opened again before "Sil", because it is closed after the save is
            // chosen.
            compose.onNodeWithContentDescription("Daha Fazla Seçenek").performClick()
            compose.onNodeWithText("Sil").performClick()
            compose.waitForText("Hikayeyi Sil")
            compose.onNodeWithText("Evet, Sil").performClick()
            // The test polls Firestore until the story document no longer exists, then waits for
            // "Hikayen" to render.
            compose.waitIdling { runBlocking { !db.collection("stories").document("mine").get().await().exists() } }
            compose.waitForText("Hikayen")
        }
    }

    /**
     * The overlays are built as model items and turned into maps by
     * StoryUploadSerializer.overlayToMap. The stored form therefore follows the serializer, and
     * the viewer must render both the location and the time text.
     */
    @Test
    fun aStorysLocationAndTimeOverlaysShowToAFollower() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            db.collection("Users").document("kerem").set(mapOf("uid" to "kerem", "username" to "kerem")).await()
            ConnectionsRepository().followUserDirectly(me, "kerem")
            val overlays = listOf(LocationOverlayItem(locationName = "Kapadokya"), TimeOverlayItem(timeText = "21:45")).map(StoryUploadSerializer::overlayToMap)
            db.collection("stories").document("placed").set(
                mapOf("userId" to "kerem", "storyUrl" to "", "mediaType" to "image", "timestamp" to Timestamp.now(), "overlays" to overlays)
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("kerem")
            compose.onAllNodes(hasText("kerem")).onFirst().performClick()
            compose.waitForText("Kapadokya")
            compose.waitForText("21:45")
        }
    }
}

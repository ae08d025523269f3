/*
 * Checks story creation from the stories tray. Setup signs in, grants the media read permissions,
 * places one picture in the device media and reports the network as connected.
 * openPreviewWithPickedPhoto walks from the tray through the gallery to the preview. A test then
 * adds a text or GIF overlay and shares, and waitForStory polls Firestore until the user's story
 * document exists so its fields can be asserted.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.Manifest
import android.app.Application
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.DeviceMediaProvider
import com.jalvinia.memoriesbook.ui.theme.DeviceMediaProvider.Companion.add
import com.jalvinia.memoriesbook.ui.theme.reportNetworkConnected
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs on a 411 by 891 dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StoryPreviewTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This and app are getters, looked up on each use.
     */
    private val db get() = FirebaseFirestore.getInstance()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: String

    @Before
    fun signedIn(): Unit = runBlocking {
        me = signInNewUser("ben")
        skipOnboarding()
        // Only the media read permissions are granted, not the camera, which sends the tray to the
        // gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // One picture, deniz.png, is added under the cache directory, so the gallery offers a
        // single Fotoğraf node.
        DeviceMediaProvider.install().add(app.cacheDir, "deniz.png", Color.BLUE, 10)
        reportNetworkConnected()
    }

    /** From the stories tray: the camera isn't granted, so the gallery, one photo, then the preview. */
    private fun openPreviewWithPickedPhoto() {
        // Hikayen may match more than one node; the first match is opened.
        compose.waitForText("Hikayen")
        compose.onAllNodes(hasText("Hikayen")).onFirst().performClick()
        compose.waitForText("Galeriden Seç")
        compose.onAllNodes(hasText("Galeriden Seç")).onFirst().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Fotoğraf")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Fotoğraf")).performClick()
        // The button counts the picked items, so (1) confirms that exactly one photo was selected.
        compose.onNodeWithText("İleri (1)").performClick()
        compose.waitForText("Hikayende Paylaş")
    }

    /**
     * Each poll advances the main looper by one second of fake time so that delayed work can run,
     * then queries stories by userId. waitUntil throws after 30 seconds, so the return is reached
     * only with a story, whose field map is returned.
     */
    private fun waitForStory(): Map<String, Any?> {
        var story: Map<String, Any?>? = null
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            story = runBlocking { db.collection("stories").whereEqualTo("userId", me).get().await().documents.firstOrNull()?.data }
            story != null
        }
        return story!!
    }

    /**
     * Trace: Aa opens the text tool, and Ekle places Denizde bir gün on the photo. The shared
     * story must be an image with a non-empty storyUrl and one white text overlay, #FFFFFFFF. On a
     * second launch, tapping ben in the tray opens the viewer showing Görenler and the text.
     */
    @Test
    fun aPickedPhotoWithATextOverlayIsSharedAndTheViewerShowsTheText() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openPreviewWithPickedPhoto()

            compose.onNodeWithText("Aa").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("Denizde bir gün")
            compose.onNodeWithText("Ekle").performClick()
            compose.waitForText("Denizde bir gün")
            compose.onNodeWithText("Hikayende Paylaş").performClick()

            val story = waitForStory()
            assertEquals("image", story["mediaType"])
            assertTrue((story["storyUrl"] as String).isNotEmpty())
            // single also requires the story to carry exactly one overlay.
            val overlay = (story["overlays"] as List<*>).single() as Map<*, *>
            assertEquals("text", overlay["type"])
            assertEquals("Denizde bir gün", overlay["text"])
            assertEquals("#FFFFFFFF", overlay["color"])
        }
        // On the next start the tray holds the own group; it opens the story with its text on it.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("ben")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasText("ben")).onFirst().performClick()
            compose.waitForText("Görenler")
            compose.waitForText("Denizde bir gün")
        }
    }

    /**
     * The GIF picker first shows six results, and searching alkış narrows them to one. Picking
     * that result closes the picker, and the shared story must carry that single overlay with its
     * type and gifUrl as asserted.
     */
    @Test
    fun aGifFoundInTenorsSearchIsPlacedOnTheStory() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openPreviewWithPickedPhoto()
            compose.onNodeWithText("GIF").performClick()
            compose.waitForText("GIF veya Çıkartma ara")
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("GIF")).fetchSemanticsNodes().size == 6 }
            compose.onNode(hasSetTextAction()).performTextInput("alkış")
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("GIF")).fetchSemanticsNodes().size == 1 }
            compose.onNode(hasContentDescription("GIF")).performClick()
            // The search hint disappearing marks the picker as closed before sharing.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("GIF veya Çıkartma ara")).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Hikayende Paylaş").performClick()

            val overlay = (waitForStory()["overlays"] as List<*>).single() as Map<*, *>
            assertEquals("giphy", overlay["type"])
            assertEquals("https://tenor.googleapis.com/media/alkis.gif", overlay["gifUrl"])
        }
    }
}

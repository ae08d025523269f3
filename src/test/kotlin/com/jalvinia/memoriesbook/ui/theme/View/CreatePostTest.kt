/*
 * Drives the create-post flow through MainActivity's Compose UI under Robolectric. The signed-in
 * user follows, and is followed by, one other user, dost. Device photos and videos come from
 * DeviceMediaProvider and the position from the shadow LocationManager. Each scenario ends by
 * reading the posts collection for the signed-in author through waitForPost, or by finding it
 * empty. One test calls CropAndSave directly to check the pixel size of the saved crop. Nodes are
 * found by their visible text and content descriptions, so changing those labels in the screens
 * breaks these tests.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import android.Manifest
import android.app.Application
import android.graphics.Color
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import com.jalvinia.memoriesbook.ui.theme.View.MediaPicker.CropAndSave
import android.location.Location
import android.media.MediaMetadataRetriever
import android.location.LocationManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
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
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import com.jalvinia.memoriesbook.ui.theme.Model.UploadKind
import com.jalvinia.memoriesbook.ui.theme.ViewModel.uploadFailureMessage
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CreatePostTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val db get() = FirebaseFirestore.getInstance()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: String
    private lateinit var media: DeviceMediaProvider

    @Before
    fun signedIn(): Unit = runBlocking {
        me = signInNewUser("yazar")
        // Both documents are written, so the link between the two users holds each way.
        db.collection("Users").document("dost").set(mapOf("uid" to "dost", "username" to "dost", "followers" to listOf(me), "following" to listOf(me))).await()
        db.collection("Users").document(me).update(mapOf("followers" to listOf("dost"), "following" to listOf("dost"))).await()
        skipOnboarding()
        // Granted up front, so the gallery can read the provider's images and videos without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        media = DeviceMediaProvider.install()
        reportNetworkConnected()
    }

    private fun waitForPost(): Map<String, Any?> {
        var post: Map<String, Any?>? = null
        // Each poll moves the main looper one second of fake time forward so that queued and
        // delayed work runs, then looks for a post by this author.
        compose.waitUntil(30_000) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            post = runBlocking { db.collection("posts").whereEqualTo("authorId", me).get().await().documents.firstOrNull()?.data }
            post != null
        }
        // waitUntil throws on timeout, so this line runs only after a post has been read.
        return post!!
    }

    /** The gallery through the create tab: the camera isn't granted, so its screen offers the gallery. */
    private fun openGallery() {
        // Waits for the bottom bar; onFirst is used because more than one node may carry this
        // description.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Oluştur")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Oluştur")).onFirst().performClick()
        compose.waitForText("Galeriden Devam Et")
        compose.onNodeWithText("Galeriden Devam Et").performClick()
    }

    @Test
    fun aPostWithPickedAndCroppedPhotosCaptionTagCategoryPlaceAndAudienceIsShared() {
        val dir = app.cacheDir
        media.add(dir, "a.png", Color.RED, 30)
        media.add(dir, "b.png", Color.BLUE, 20)
        media.add(dir, "c.png", Color.GREEN, 10)
        // Seeds the category the picker is expected to list.
        runBlocking { db.collection("defaultCategories").document("seyahat").set(mapOf("name" to "Seyahat")).await() }
        // A last known GPS fix stamped with the current time; together with the fine-location
        // grant below, it gives the place search a position.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.0250; longitude = 28.9740; time = System.currentTimeMillis() })
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ActivityScenario.launch(MainActivity::class.java).use {
            openGallery()
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Fotoğraf")).fetchSemanticsNodes().size == 3 }
            // Two of the three photos are selected, and the Next label then shows the count.
            compose.onAllNodes(hasContentDescription("Fotoğraf"))[0].performClick()
            compose.onAllNodes(hasContentDescription("Fotoğraf"))[1].performClick()
            compose.onNodeWithText("İleri (2)").performClick()
            compose.waitForText("Anı Oluştur")
            // A third photo, cropped to a square.
            compose.onNodeWithText("Ekle").performClick()
            // Grid cells inside the picker dialog: clickable nodes with no text, which leaves out
            // the text buttons.
            val cell = hasAnyAncestor(isDialog()) and hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
            compose.waitUntil(15_000) { runCatching { compose.onAllNodes(cell).fetchSemanticsNodes().size >= 3 }.getOrDefault(false) }
            compose.onAllNodes(cell).onLast().performClick()
            // Dialog roots come and go while the crop stage opens: a read may find one half gone.
            compose.waitUntil(15_000) { runCatching { compose.onAllNodes(hasText("Kaydet") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
            // In CropStage, Save is enabled only once the bitmap has loaded and no save is
            // running, which is why the wait above checks isEnabled.
            compose.onNodeWithText("Kaydet").performClick()
            // The caption field is used only once no dialog is left on screen.
            compose.waitUntil(15_000) { runCatching { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }.getOrDefault(false) }
            compose.onNode(hasSetTextAction()).performTextInput("Galata'da bir akşam")
            compose.onNodeWithText("Kişi Ekle").performClick()
            compose.waitForText("Kişileri Etiketle")
            compose.waitForText("dost")
            compose.onAllNodes(hasText("dost")).onLast().performClick()
            compose.onNodeWithContentDescription("Değişikliği onayla").performClick()
            compose.onNodeWithText("Kategori").performClick()
            compose.waitForText("Seyahat")
            compose.onNodeWithText("Seyahat").performClick()
            compose.onNodeWithText("Tamam").performClick()
            compose.onNodeWithText("Konum").performClick()
            compose.onNodeWithText("Mevcut Konum").performClick()
            // Waits for the place list built from that position.
            compose.waitForText("Galata Kulesi")
            // Places come nearest first within the search radius; Ankara is far outside it.
            assertEquals(0, compose.onAllNodes(hasText("Anıtkabir")).fetchSemanticsNodes().size)
            compose.onNodeWithText("Galata Kulesi").performClick()
            compose.waitForText("Galata Kulesi, İstanbul")
            compose.onNodeWithText("Görünürlük").performClick()
            compose.onNodeWithText("Yalnızca seçtiğim kişiler").performClick()
            compose.waitForText("dost")
            compose.onAllNodes(hasText("dost")).onLast().performClick()
            compose.onNodeWithText("Uygula").performClick()
            // The audience summary counts the one chosen person.
            compose.waitForText("1 kişi")
            compose.onNodeWithText("Paylaş").performClick()

            val post = waitForPost()
            assertEquals("Galata'da bir akşam", post["comment"])
            // Three media: the two picked photos plus the cropped one.
            assertEquals(3, (post["mediaUrls"] as List<*>).size)
            assertEquals(listOf("dost"), post["taggedUserIds"])
            assertEquals(listOf("Seyahat"), post["categories"])
            // The whole map is compared, so the stored location holds exactly country and city.
            assertEquals(mapOf("country" to "TR", "city" to "İstanbul"), post["location"])
            assertEquals("private", post["visibility"])
            assertEquals(listOf("dost"), post["visibleTo"])
            // The author's profile lists it among the private posts, the tab with the lock.
            compose.onAllNodes(hasContentDescription("Profil")).onFirst().performClick()
            // Waits until all three tabs are composed before indexing into them.
            compose.waitUntil(15_000) { compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).fetchSemanticsNodes().size == 3 }
            compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[1].performClick()
            // The post tile is found by its caption, used as the content description.
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Galata'da bir akşam")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun aPortraitCropFrameSavesWhatItShows() = runBlocking {
        val photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)
        // A frame 100 px wide at 4:5 shows 800 x 1000 px of the photo.
        val saved = CropAndSave(app, photo, mutableStateOf(100), mutableStateOf(1f), mutableStateOf(Offset.Zero), 0.8f)()!!
        // A bounds-only decode reads the saved JPEG's size without loading its pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, bounds)
        // At zoom 1 the frame is 100 x 125, and min(1000 / 100, 1000 / 125) = 8 photo pixels per
        // frame pixel gives 800 x 1000.
        assertEquals(800 to 1000, bounds.outWidth to bounds.outHeight)
    }

    @Test
    fun aVideoPostGetsTheCoverPickedFromItsFrames() {
        val video = media.add(app.cacheDir, "v.mp4", Color.BLACK, 5, video = true)
        // The shadow retriever keys its fake metadata and frames by this data source.
        val source = DataSource.toDataSource(app, video)
        // The duration is given in milliseconds, as a string.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        listOf(0L, 500L).forEach { ms ->
            ShadowMediaMetadataRetriever.addFrame(source, ms * 1000, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) })
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openGallery()
            compose.waitForText("Videolar")
            compose.onNodeWithText("Videolar").performClick()
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Video")).fetchSemanticsNodes().size == 1 }
            compose.onNode(hasContentDescription("Video")).performClick()
            // substring, because the Next label carries a count.
            compose.onNodeWithText("İleri", substring = true).performClick()
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Video kapağı")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasContentDescription("Video kapağı")).performClick()
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Kare 0 sn")).fetchSemanticsNodes().isNotEmpty() }
            // The frame at 0 s, one of the two frames added above.
            compose.onAllNodes(hasContentDescription("Kare 0 sn")).onFirst().performClick()
            compose.onNodeWithText("Bu kapağı kullan").performClick()
            compose.waitForText("Anı Oluştur")
            compose.onNodeWithText("Paylaş").performClick()
            val post = waitForPost()
            assertEquals("video", post["mediaType"])
            assertEquals("processing", post["videoStatus"])
            assertTrue((post["thumbnailUrl"] as String).isNotEmpty())
            assertEquals(1, (post["thumbnailUrls"] as List<*>).size)
        }
    }

    @Test
    fun aPostLeftWithoutMediaIsRefusedByTheUploadAndTheFailureShows() {
        media.add(app.cacheDir, "a.png", Color.RED, 30)
        ActivityScenario.launch(MainActivity::class.java).use {
            openGallery()
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Fotoğraf")).fetchSemanticsNodes().size == 1 }
            compose.onNode(hasContentDescription("Fotoğraf")).performClick()
            compose.onNodeWithText("İleri (1)").performClick()
            compose.waitForText("Anı Oluştur")
            // The photo's remove button, the one control here with neither text nor description.
            compose.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)).performClick()
            // Shares with no media left.
            compose.onNodeWithText("Paylaş").performClick()
            // Advances fake time on each poll until the latest toast is the post upload failure
            // message.
            compose.waitUntil(30_000) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
                ShadowToast.getTextOfLatestToast() == uploadFailureMessage(UploadKind.POST)
            }
            // Nothing was written for this author.
            assertTrue(runBlocking { db.collection("posts").whereEqualTo("authorId", me).get().await().isEmpty })
        }
    }
}

/*
 * Drives MainActivity through Compose as a signed-in user to check the moderation and app-settings
 * screens reached from the profile. The tests cover resolving reports, reporting from the feed,
 * closing app access, showing an announcement and a welcome message, and forcing an update by
 * minimum version. Each test seeds Firestore directly, launches the activity, and then waits on UI
 * text or on Firestore values, because the screens write asynchronously. Settings documents are
 * deleted after each test so their gates and dialogs do not carry over.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppVersionReporter
import com.jalvinia.memoriesbook.ui.theme.Model.AppAccessConfig
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import androidx.compose.ui.test.onNodeWithContentDescription
import com.jalvinia.memoriesbook.ui.theme.Repository.AppAccessRepository
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The fixed 411 by 891 dp screen keeps layout, and what lies on screen, the same from run to run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AdminTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val db get() = FirebaseFirestore.getInstance()

    @Before
    fun signedIn(): Unit = runBlocking {
        signInNewUser("yonetici")
        skipOnboarding()
    }

    /** The Firestore stand-in outlives a test: the gates and dialogs set here must not reach others. */
    @After
    fun clearSettings(): Unit = runBlocking {
        // Each Settings document is deleted by name. Deleting a document that does not exist still
        // succeeds, so tests that never wrote one don't fail here.
        listOf("ErisimYonetimi", "VersionManagement", "HtmlDuyuru", "WelcomeMessage").forEach { db.collection("Settings").document(it).delete().await() }
    }

    /**
     * Taps the profile tab, waits for exactly three action icons and clicks the last one, then
     * scrolls the first scrollable list to label and clicks it. Waiting for the count of three
     * keeps the click from landing before all the icons are shown.
     */
    private fun openSetting(label: String) {
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Profil")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Profil")).onFirst().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Action Icon")).fetchSemanticsNodes().size == 3 }
        compose.onAllNodes(hasContentDescription("Action Icon")).onLast().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        // Scrolling the list brings the label into composition, so the click below finds it even
        // if it started off screen.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(label))
        compose.onNodeWithText(label).performClick()
    }

    @Test
    fun aModeratorDeletesAReportedPostAndBansAReportedUser() {
        runBlocking {
            // The post and the user exist so that deleting and banning have documents to act on.
            db.collection("posts").document("kotu_post").set(mapOf("authorId" to "troll", "comment" to "kötü", "visibility" to "public")).await()
            db.collection("Users").document("troll").set(mapOf("uid" to "troll", "username" to "troll")).await()
            db.collection("reports").document("r1").set(mapOf("reportedUserId" to "troll", "reportedUsername" to "troll", "targetId" to "kotu_post",
                "targetType" to "post", "reason" to "Spam", "status" to "pending", "createdAt" to Timestamp.now())).await()
            // Dated sixty seconds before r1, which fixes the order the comment below relies on.
            db.collection("reports").document("r2").set(mapOf("reportedUserId" to "troll", "reportedUsername" to "troll", "targetId" to "troll",
                "targetType" to "user", "reason" to "Taciz", "status" to "pending", "createdAt" to Timestamp(Timestamp.now().seconds - 60, 0))).await()
        }
        // The newest report comes first: the post report, whose "Sil" is the first one.
        ActivityScenario.launch(MainActivity::class.java).use {
            openSetting("Şikayetler")
            compose.waitForText("Sebep: Spam")
            compose.onAllNodes(hasText("Sil")).onFirst().performClick()
            // Sil must both resolve the report and delete the post. The status is polled while
            // idling the looper, because the write finishes asynchronously.
            compose.waitIdling { runBlocking { db.collection("reports").document("r1").get().await().getString("status") } == "resolved" }
            assertFalse(runBlocking { db.collection("posts").document("kotu_post").get().await().exists() })
            compose.waitForText("Sebep: Taciz")
            // Waiting for the Spam report to leave the pending list leaves a single Yasakla.
            // onNodeWithText would fail if it matched several nodes.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Sebep: Spam")).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Yasakla").performClick()
            compose.waitIdling { runBlocking { db.collection("Users").document("troll").get().await().getBoolean("isBanned") } == true }
            // The resolved tab must list both reports, so the ban resolved r2 as well.
            compose.onNodeWithText("Çözülen").performClick()
            compose.waitForText("Sebep: Spam")
            compose.waitForText("Sebep: Taciz")
        }
    }

    /** Reports what the open menu offers to report, for [reason]. */
    private fun report(reason: String) {
        // The menu's Bildir opens the reasons. After a reason is picked, more than one node reads
        // Bildir, and the last one is clicked.
        compose.waitForText("Bildir")
        compose.onNodeWithText("Bildir").performClick()
        compose.waitForText(reason)
        compose.onNodeWithText(reason).performClick()
        compose.onAllNodes(hasText("Bildir")).onLast().performClick()
    }

    @Test
    fun aPostAndACommentReportedFromTheFeedAreDeletedInModeration() {
        val me = FirebaseAuth.getInstance().currentUser!!.uid
        runBlocking {
            // The user follows kaba before launch, and the test then expects kaba's post in the
            // feed.
            db.collection("Users").document(me).update("following", listOf("kaba")).await()
            db.collection("posts").document("rude").set(mapOf("authorId" to "kaba", "authorUsername" to "kaba", "comment" to "kaba gönderi", "visibility" to "public", "date" to Timestamp.now())).await()
            db.collection("posts").document("rude").collection("comments").document("rude_comment")
                .set(Comments(comment = "kaba yorum", userId = "kaba", username = "kaba", postId = "rude")).await()
        }
        // Queries kaba's reports afresh at each call, so it can be used inside wait conditions.
        val reports = { runBlocking { db.collection("reports").whereEqualTo("reportedUserId", "kaba").get().await().documents } }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("kaba gönderi")
            compose.onAllNodes(hasContentDescription("Gönderi seçenekleri")).onFirst().performClick()
            report("Spam")
            // Opens the first post's comments, where the comment's own options menu is used next.
            compose.onAllNodes(hasContentDescription("Yorum Yap")).onFirst().performClick()
            compose.waitForText("kaba yorum")
            compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).onFirst().performClick()
            report("Yanlış bilgi")
            // Both reports are written asynchronously. The set below shows one targets the post
            // and one the comment, each by its id.
            compose.waitIdling { reports().size == 2 }
            assertEquals(setOf("post" to "rude", "comment" to "rude_comment"), reports().map { it.getString("targetType") to it.getString("targetId") }.toSet())
            // Closes the comment sheet before navigating to the profile.
            compose.onNodeWithContentDescription("Yorumları Kapat").performClick()

            openSetting("Şikayetler")
            // done is 0, then 1. Each round clicks the first Sil and waits for one more resolved
            // report, so both reports are handled whatever order they are listed in.
            repeat(2) { done ->
                compose.waitForText("Sebep:")
                compose.onAllNodes(hasText("Sil")).onFirst().performClick()
                compose.waitIdling { reports().count { it.getString("status") == "resolved" } == done + 1 }
            }
            val comment = runBlocking { db.collection("posts").document("rude").collection("comments").document("rude_comment").get().await() }
            // Handling the two reports removed both the comment and the post.
            assertFalse(comment.exists() || runBlocking { db.collection("posts").document("rude").get().await().exists() })
        }
    }

    @Test
    fun closingAppAccessShowsItsMessageAndOpeningLetsUsersIn() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSetting("Uygulama erişimi")
            compose.waitForText("Erişim açık")
            // Exactly one toggle means the form has loaded. Clicking it turns access off.
            compose.waitUntil(15_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 1 }
            compose.onAllNodes(isToggleable()).onFirst().performClick()
            // Each field is found by an editable action plus its label text, so plain text that
            // reads the same is not matched.
            compose.onNode(hasSetTextAction() and hasText("Başlık")).performTextInput("Bakımdayız")
            compose.onNode(hasSetTextAction() and hasText("Mesaj")).performTextInput("Birazdan döneriz")
            compose.onNodeWithText("Kaydet").performClick()
            // The closed-access message shows in the running app.
            compose.waitForText("Birazdan döneriz")
            // Reopens access with the repository rather than through the UI.
            runBlocking { AppAccessRepository().saveAccessConfig(AppAccessConfig(erisimAcik = true)) }
            // Open again, the app is back where it was.
            compose.waitForText("Uygulama Erişimi")
        }
    }

    @Test
    fun anAnnouncementAndThenAWelcomeMessageWithPhotosShowAtHomeAndClose() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSetting("Duyuru")
            compose.waitForText("Duyuru aktif")
            compose.waitUntil(15_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 1 }
            compose.onAllNodes(isToggleable()).onFirst().performClick()
            compose.onNode(hasSetTextAction() and hasText("Başlık")).performTextInput("Yeni sürüm")
            // The link gives the announcement's Görüntüle button something to open.
            compose.onNode(hasSetTextAction() and hasText("Bağlantı")).performTextInput("https://links.example/download")
            compose.onNodeWithText("Kaydet").performClick()
            // Waits until the saved flag reaches Settings/HtmlDuyuru before the activity closes.
            compose.waitIdling { runBlocking { db.collection("Settings").document("HtmlDuyuru").get().await().getBoolean("aktif") } == true }
        }
        runBlocking {
            // Written between the two launches. The second launch must show the announcement first
            // and the welcome after it.
            db.collection("Settings").document("WelcomeMessage").set(mapOf("aktif" to true, "baslik" to "Hoş geldin", "mesaj" to "Anılarını paylaş",
                "sure" to 5L, "fotograflar" to listOf("http://127.0.0.1:1/a.png"))).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Yeni sürüm")
            // Görüntüle dismisses the announcement; the welcome text then appears.
            compose.onNodeWithText("Görüntüle").performClick()
            compose.waitForText("Anılarını paylaş")
            // The welcome message closes by itself after its five seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Anılarını paylaş")).fetchSemanticsNodes().isEmpty() }
            // The announcement dismissed through Görüntüle does not come back.
            assertEquals(0, compose.onAllNodes(hasText("Yeni sürüm")).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun aMinimumVersionAboveTheAppsForcesTheUpdateAndTheVersionIsReportedOnceADay() {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val reported = { runBlocking { db.collection("Users").document(uid).get().await().get("appVersion") } }
        runBlocking {
            // Per the test's name, a minimumSupportedVersionCode of 12 is above the app's own
            // code, so launch shows the forced-update screen.
            db.collection("Settings").document("VersionManagement").set(mapOf("aktif" to true, "minimumSupportedVersionCode" to 12,
                "apkUrl" to "https://links.example/app.apk")).await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Güncelleme gerekli")
            compose.onNodeWithText("Güncelle").performClick()
            // Robolectric records the activity that Güncelle starts instead of opening it, so
            // nextStartedActivity exposes its data URI, the apkUrl.
            assertEquals("https://links.example/app.apk", shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity.dataString)
            // The launch reports appVersion on its own. The moving clock lets that work finish.
            compose.waitIdling(stepMillis = 100) { reported() != null }
            // Clears the field so that any second write would show up.
            runBlocking { db.collection("Users").document(uid).update("appVersion", FieldValue.delete()).await() }
            // A second report on the same day must not write. The sleep gives a stray write time
            // to land before the check.
            AppVersionReporter.reportIfNeeded()
            Thread.sleep(300)
            assertNull(reported())
        }
    }
}

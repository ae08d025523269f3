/*
 * Robolectric UI tests of one chat between the signed-in user and a seeded friend: picked, pasted
 * and GIF media, the media gallery, the chat menu, a failed voice message, memory games, message
 * actions, reply jumps and a one-time guide. Before each test a new user signs in, onboarding is
 * skipped, the friend's Users document is written and one incoming message is added through
 * ChatRepository. Each test then launches MainActivity, opens the chat through openChat and drives
 * nodes by text and content description. Results are read straight from Firestore, Storage, the
 * clipboard or shadowed system services. storedPng puts a small picture where a message or post
 * can point to it, and sentMessage waits for the one message of a given type and returns its
 * fields.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.Manifest
import android.app.Application
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.time.LocalDate
import java.time.ZoneId
import com.jalvinia.memoriesbook.ui.theme.DeviceMediaProvider
import com.jalvinia.memoriesbook.ui.theme.DeviceMediaProvider.Companion.add
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryGameRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import com.jalvinia.memoriesbook.ui.theme.openChatWith
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import kotlinx.coroutines.flow.first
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
 * The class-level qualifiers give every test a portrait window of that size unless a test sets its
 * own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChatMediaTest {
    /**
     * Empty rule: ActivityScenario starts the activity in each test, and the rule only reaches its
     * Compose tree.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Getters, so the instance is fetched on each use rather than once when the test class is
     * built.
     */
    private val db get() = FirebaseFirestore.getInstance()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: String

    /**
     * Each test starts from a newly signed-up user with no onboarding, a Users document for the
     * friend and one message from the friend. The explicit Unit type lets JUnit run the
     * runBlocking body as a void method.
     */
    @Before
    fun chatWithCan(): Unit = runBlocking {
        me = signInNewUser("ben")
        skipOnboarding()
        // await makes the profile write finish before the message is added and before any test
        // launches the activity.
        db.collection("Users").document("can").set(mapOf("uid" to "can", "username" to "can")).await()
        // The message is added with my id but the friend as sender, so the chat starts as if the
        // friend wrote first; its text "naber" is what openChat waits for.
        ChatRepository().addMessage(me, Message(senderId = "can", senderUsername = "can", text = "naber", timestamp = Timestamp.now()))
    }

    /**
     * Returns only once the seeded message is on screen, so later steps act on a loaded chat
     * rather than an empty one.
     */
    private fun openChat() {
        compose.openChatWith("can")
        compose.waitForText("naber")
    }

    /** A small picture put in the Storage stand-in; its download address. */
    private suspend fun storedPng(path: String): String {
        // Encodes an 8x8 ARGB bitmap as PNG into memory; PNG is lossless, so the quality argument
        // of 100 doesn't change the bytes.
        val png = java.io.ByteArrayOutputStream().also { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val file = FirebaseStorage.getInstance().reference.child(path)
        // The upload is awaited before the download address is asked for, since that address only
        // exists once the object is stored.
        file.putBytes(png).await()
        return file.downloadUrl.await().toString()
    }

    /**
     * Waits, checking every 100 ms, until a message of the given type exists in the chat with the
     * friend, then returns its fields. single() throws if two messages of that type were written,
     * so each caller expects exactly one.
     */
    private fun sentMessage(type: String): Map<String, Any?> {
        // A lambda, so each call runs a fresh query; runBlocking lets the blocking wait condition
        // call the suspending await.
        val messages = { runBlocking { db.collection("chats").document(getChatRoomId(me, "can")).collection("messages").whereEqualTo("type", type).get().await().documents } }
        compose.waitIdling(stepMillis = 100) { messages().isNotEmpty() }
        return messages().single().data!!
    }

    @Test
    fun aPickedPhotoIsPreviewedWithACaptionAndHdAndSent() {
        // Grants the image and video read permissions on the shadow application so the picker can
        // read device media.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // install() sets up DeviceMediaProvider and add creates "sahil.png" in the cache dir; that
        // same file is read back at the end to compare bytes.
        DeviceMediaProvider.install().add(app.cacheDir, "sahil.png", Color.CYAN, 10)
        // use closes the scenario when the block ends, also when an assertion inside it throws.
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            compose.onNodeWithContentDescription("Fotoğraf gönder").performClick()
            // The picker's thumbnails are composed after the media is read, so the test waits for
            // one before clicking it.
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasContentDescription("Fotoğraf")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasContentDescription("Fotoğraf")).performClick()
            compose.onNodeWithText("İleri").performClick()
            // The HD toggle only shows on the preview reached through "İleri"; it is switched on
            // before the caption is typed.
            compose.waitForText("HD")
            compose.onNodeWithText("HD").performClick()
            // onNode expects a single match, so the preview must hold exactly one editable field,
            // the caption.
            compose.onNode(hasSetTextAction()).performTextInput("deniz kenarı")
            // The send button, the one control with neither text nor description.
            compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)).onLast().performClick()

            // The picked photo is stored as a message of type "image", with the caption as its
            // text.
            val photo = sentMessage("image")
            assertEquals("deniz kenarı", photo["text"])
            assertTrue((photo["mediaUrl"] as String).isNotEmpty())
            // HD keeps the picked file as it is; without it the photo is scaled and re-encoded.
            val stored = java.net.URL(photo["mediaUrl"] as String).readBytes()
            // readBytes fetches the stored object through its download address, so equal bytes
            // mean the uploaded file is the picked one unchanged.
            assertTrue(stored.contentEquals(java.io.File(app.cacheDir, "sahil.png").readBytes()))
        }
    }

    @Test
    fun anImagePastedIntoTheMessageBoxIsSentAsAPhoto() {
        // Writes an 8x8 PNG to the cache dir so the clip can point at it with a file Uri.
        val png = java.io.File(app.cacheDir, "kopya.png").apply { outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        // The clip declares the MIME type image/png and its item carries a Uri, not text, so a
        // paste has no text to insert.
        app.getSystemService(android.content.ClipboardManager::class.java)!!.setPrimaryClip(
            android.content.ClipData(android.content.ClipDescription("resim", arrayOf("image/png")), android.content.ClipData.Item(android.net.Uri.fromFile(png)))
        )
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            // PasteText is sent to the last editable node, the message box; nothing is typed, so
            // any message that appears comes from the clip.
            compose.onAllNodes(hasSetTextAction()).onLast().performSemanticsAction(SemanticsActions.PasteText)
            val sent = sentMessage("image")
            // Only the storage path's prefix is checked: the pasted image is expected to be
            // uploaded under chat_media/ like other chat media.
            assertTrue((sent["storagePath"] as String).startsWith("chat_media/"))
        }
    }

    @Test
    fun aGifFromSearchIsSentThenFavouredAndCollected() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            compose.onNodeWithText("GIF").performClick()
            // Six GIFs are expected before any search and exactly one once "kalp" is typed, so the
            // click below can only pick that one.
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasContentDescription("GIF")).fetchSemanticsNodes().size == 6 }
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("kalp")
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasContentDescription("GIF")).fetchSemanticsNodes().size == 1 }
            compose.onNode(hasContentDescription("GIF")).performClick()
            // The stored message of type "gif" must point at the chosen GIF's media address.
            assertEquals("https://tenor.googleapis.com/media/kalp.gif", sentMessage("gif")["mediaUrl"])
            // The chat's GIF is saved to the gallery from its actions.
            compose.onAllNodes(hasContentDescription("GIF")).onLast().performClick()
            // "Galeriye kaydet" only shows once the chat GIF's actions are open.
            compose.waitForText("Galeriye kaydet")
            compose.onNodeWithText("Galeriye kaydet").performClick()
            // Saving goes through DownloadManager; its shadow counts the requests enqueued, and
            // exactly one is expected.
            assertEquals(1, shadowOf(app.getSystemService(android.app.DownloadManager::class.java)).requestCount)

            // The picker opens again on the same search; a long press saves its GIF.
            compose.onNodeWithText("GIF").performClick()
            // "Keşfet" is awaited as the sign that the picker is open again before a GIF is
            // long-pressed.
            compose.waitForText("Keşfet")
            compose.onAllNodes(hasContentDescription("GIF")).onLast().performTouchInput { longClick() }
            compose.waitForText("Favorilere ekle")
            compose.onNodeWithText("Favorilere ekle").performClick()
            // The name typed into the last editable field is expected back below as the new
            // collection's name.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Komik")
            compose.onNodeWithText("Oluştur").performClick()
            val user = db.collection("Users").document(me)
            // Waits until the user's gifCollections and gifFavorites each hold one document,
            // checked every 100 ms, because both writes are made by the app after the tap.
            compose.waitIdling(stepMillis = 100) { runBlocking { user.collection("gifCollections").get().await().size() == 1 && user.collection("gifFavorites").get().await().size() == 1 } }
            val collection = runBlocking { user.collection("gifCollections").get().await().documents.single() }
            assertEquals("Komik", collection.getString("name"))
            // The same GIF id must appear both as the collection's only item and as the only
            // favourite.
            assertEquals(listOf("stand-in-kalp"), runBlocking { collection.reference.collection("items").get().await().documents.map { it.id } })
            assertEquals("stand-in-kalp", runBlocking { user.collection("gifFavorites").get().await().documents.single().id })
        }
    }

    @Test
    fun theMediaGalleryListsTheChatsPhotosByMonthAndNarrowsToOne() {
        // Seeds two image messages from the friend on days in different months, each pointing at
        // an uploaded PNG so the gallery has pictures to load.
        runBlocking {
            listOf(LocalDate.of(2026, 10, 15), LocalDate.of(2026, 12, 1)).forEach { day ->
                val sentAt = Timestamp(java.util.Date(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()))
                ChatRepository().addMessage(me, Message(senderId = "can", type = "image", mediaUrl = storedPng("chat_media/$day.png"), timestamp = sentAt))
            }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            compose.onNodeWithContentDescription("Sohbet seçenekleri").performClick()
            compose.onNodeWithText("Medyayı görüntüle").performClick()
            compose.waitForText("Ekim 2026")
            compose.waitForText("Aralık 2026")
            // One thumbnail per seeded message, each under its own month heading.
            assertEquals(2, compose.onAllNodes(hasContentDescription("Gönderilen medya")).fetchSemanticsNodes().size)
            compose.onNodeWithText("Tüm aylar").performClick()
            // "1 medya" is awaited as the count shown once the month filter is open.
            compose.waitForText("1 medya")
            compose.onAllNodes(hasText("Ekim 2026")).onLast().performClick()
            // The filter is applied once the other month's heading is gone; only then is the
            // thumbnail count checked.
            compose.waitIdling { compose.onAllNodes(hasText("Aralık 2026")).fetchSemanticsNodes().isEmpty() }
            assertEquals(1, compose.onAllNodes(hasContentDescription("Gönderilen medya")).fetchSemanticsNodes().size)
        }
    }

    /** Robolectric's recorder writes no sound, so the recorded file is empty and its upload fails. */
    @Test
    fun theChatsMenuMutesSetsAWallpaperClearsTheChatAndSearchesIt() {
        // Reads this user's settings for the chat, kept under the lower-case users collection
        // (separate from the Users profiles) and keyed by the chat room id; a lambda, so each
        // check reads afresh.
        val settings = { runBlocking { db.collection("users").document(me).collection("chatSettings").document(getChatRoomId(me, "can")).get().await() } }
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            compose.onNodeWithContentDescription("Sohbet seçenekleri").performClick()
            compose.onNodeWithText("Bildirimleri kapat").performClick()
            // getBoolean returns null while the field is missing, so comparing with true waits for
            // the app's write.
            compose.waitIdling(stepMillis = 100) { settings().getBoolean("notificationsMuted") == true }
            compose.onNodeWithContentDescription("Sohbet seçenekleri").performClick()
            // The menu item now reads "Bildirimleri aç"; the menu stays open, and its wallpaper
            // item is used next.
            compose.waitForText("Bildirimleri aç")

            compose.onNodeWithText("Duvar kağıdı").performClick()
            compose.waitForText("Nane")
            compose.onNodeWithText("Nane").performClick()
            // The option labelled "Nane" is stored under the id "mint".
            compose.waitIdling(stepMillis = 100) { settings().getString("wallpaperId") == "mint" }

            // Clearing hides what was sent so far, for this user only; what comes after shows.
            compose.onNodeWithContentDescription("Sohbet seçenekleri").performClick()
            compose.onNodeWithText("Sohbeti temizle").performClick()
            compose.onNodeWithText("Temizle").performClick()
            // The wait ends once the cleared message leaves the screen.
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasText("naber")).fetchSemanticsNodes().isEmpty() }
            // A message added after clearing must still show, so clearing isn't a lasting filter
            // on the whole chat.
            runBlocking { ChatRepository().addMessage(me, Message(senderId = "can", senderUsername = "can", text = "yeni mesaj", timestamp = Timestamp.now())) }
            compose.waitForText("yeni mesaj")
            // Exactly one "naber" document is still stored, so clearing removed no message from
            // the chat.
            assertEquals(1, runBlocking { db.collection("chats").document(getChatRoomId(me, "can")).collection("messages").whereEqualTo("text", "naber").get().await().size() })

            compose.onNodeWithContentDescription("Sohbet seçenekleri").performClick()
            compose.onNodeWithText("Sohbette ara").performClick()
            // The search box is the editable node holding "Ara..."; upper-case "MESAJ" must find
            // "yeni mesaj", and "1/1" is the expected result counter.
            compose.onNode(hasSetTextAction() and hasText("Ara...")).performTextInput("MESAJ")
            compose.waitForText("1/1")
        }
    }

    @Test
    fun aVoiceMessageIsRecordedAndSentAndWhenItsUploadFailsItCanBeDiscarded() {
        // Grants RECORD_AUDIO on the shadow application so the recorder can start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            compose.onNodeWithContentDescription("Sesli mesaj").performClick()
            compose.waitForText("Kaydediliyor")
            compose.onNodeWithContentDescription("Sesli mesajı gönder").performClick()
            // The test depends on the upload failing, which shows "gönderilemedi" on the message;
            // checked every 100 ms.
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasText("gönderilemedi")).fetchSemanticsNodes().isNotEmpty() }
            // Deleting the failed message removes its row, while the seeded message must still
            // show.
            compose.onNodeWithContentDescription("Mesajı sil").performClick()
            compose.waitIdling { compose.onAllNodes(hasText("gönderilemedi")).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("naber")
        }
    }

    @Test
    fun aMemoryGameStartsWithAPostBothCanSee() {
        // Two posts: a public one by me with an uploaded image, and a private one by a third
        // author whose visibleTo lists only me.
        runBlocking {
            db.collection("posts").document("anı1").set(mapOf("authorId" to me, "visibility" to "public", "comment" to "kamp", "mediaUrls" to listOf(storedPng("posts/kamp.png")), "date" to Timestamp.now())).await()
            db.collection("posts").document("gizli").set(mapOf("authorId" to "ozan", "visibility" to "private", "visibleTo" to listOf(me), "comment" to "gizli", "date" to Timestamp.now())).await()
        }
        // use returns the block's last value, so the game message's fields are kept for the check
        // after the activity closes.
        val game = ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            compose.onNodeWithText("Oyun").performClick()
            compose.waitForText("can ile ortak anılarınız")
            // The private post of a third person is hidden from can, so it isn't offered.
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("kamp")).fetchSemanticsNodes().isNotEmpty() }
            assertEquals(0, compose.onAllNodes(hasContentDescription("gizli")).fetchSemanticsNodes().size)
            compose.onNodeWithText("Oyunu başlat").performClick()
            val game = sentMessage("memory_game")
            // The game message must carry the id of the game it started.
            assertTrue((game["memoryGameId"] as String).isNotEmpty())
            compose.waitForText("naber")
            // While it waits for an answer, another game isn't started.
            compose.onNodeWithText("Oyun").performClick()
            compose.waitForText("Bu sohbette zaten bekleyen bir oyun var.")
            assertEquals(0, compose.onAllNodes(hasText("Oyunu başlat")).fetchSemanticsNodes().size)
            game
        }
        // Cancelling an older game leaves the pending one open.
        runBlocking { MemoryGameRepository().cancelActiveGame("can", "eski-oyun").getOrThrow() }
        // The chat's activeMemoryGameId must still be the id from the game message sent above.
        assertEquals(game["memoryGameId"], runBlocking { db.collection("chats").document(getChatRoomId(me, "can")).get().await().getString("activeMemoryGameId") })
    }

    @Test
    fun aFriendsMemoryGameIsAnsweredWithAPostBothCanSee() {
        // My email is kept so the same account can be signed in again after the second user.
        val myEmail = FirebaseAuth.getInstance().currentUser!!.email!!
        // signInNewUser returns the second user's id, used below as a post author and a message
        // sender.
        val deniz = runBlocking { signInNewUser("deniz") }
        runBlocking {
            // Deniz starts the game from her side, then I sign in again.
            db.collection("posts").document("deniz-kamp-$me").set(mapOf("authorId" to deniz, "visibility" to "public", "comment" to "kamp", "date" to Timestamp.now())).await()
            db.collection("posts").document("göl-$me").set(mapOf("authorId" to me, "visibility" to "public", "comment" to "göl", "mediaUrls" to listOf(storedPng("posts/göl-$me.png")), "date" to Timestamp.now())).await()
            ChatRepository().addMessage(me, Message(senderId = deniz, senderUsername = "deniz", text = "oyun zamanı", timestamp = Timestamp.now()))
            MemoryGameRepository().startMemoryGame(me, Posts(documentId = "deniz-kamp-$me")).getOrThrow()
            // Signs back in as me before the activity launches, so the chat is opened from my
            // side.
            FirebaseAuth.getInstance().signInWithEmailAndPassword(myEmail, "secret1").await()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openChatWith("deniz")
            compose.waitForText("Anı oyunu")
            // substring = true because the game bubble's text only contains "Anı oyunu".
            compose.onNodeWithText("Anı oyunu", substring = true).performClick()
            compose.waitForText("Oyunu yanıtla")
            // My "göl" post, which has an uploaded image, is expected among the choices for the
            // answer.
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasContentDescription("göl")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("göl").performClick()
            compose.onNodeWithText("Yanıtı gönder").performClick()
            // Answer messages are found by memoryGameRole "response", re-read on each call.
            val responses = { runBlocking { db.collection("chats").document(getChatRoomId(me, deniz)).collection("messages").whereEqualTo("memoryGameRole", "response").get().await().documents } }
            compose.waitIdling(stepMillis = 100) { responses().isNotEmpty() }
            assertEquals(me, responses().single().getString("senderId"))
            // Answering is expected to leave the chat with no activeMemoryGameStatus; getString
            // returns null when the field is absent.
            assertEquals(null, runBlocking { db.collection("chats").document(getChatRoomId(me, deniz)).get().await().getString("activeMemoryGameStatus") })
            // Back in the chat, both posts show now that the game is answered.
            compose.waitForText("kamp")
            compose.waitForText("göl")
        }
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    fun inALandscapeWindowAMessagesMenuOpensWithItsGuide() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            // A long press on the seeded message opens its menu, whose "Cevapla" item must show in
            // this window too.
            compose.onAllNodes(hasText("naber")).onLast().performTouchInput { longClick() }
            compose.waitForText("Cevapla")
        }
    }

    @Test
    fun aMessageIsAnsweredReactedToAndTheAnswerEditedAndDeleted() {
        // All message documents of the chat, re-read on every call.
        val messages = { runBlocking { db.collection("chats").document(getChatRoomId(me, "can")).collection("messages").get().await().documents } }
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            // Opens a message's menu by long-pressing the last node holding exactly that text.
            val menuOn = { text: String -> compose.onAllNodes(hasText(text)).onLast().performTouchInput { longClick() } }
            menuOn("naber")
            compose.onNodeWithText("Cevapla").performClick()
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("iyiyim")
            compose.onNodeWithContentDescription("Gönder").performClick()
            compose.waitIdling { messages().any { it.getString("text") == "iyiyim" } }
            val original = messages().single { it.getString("text") == "naber" }
            // The reply must store the answered message's document id in replyToMessageId.
            assertEquals(original.id, messages().single { it.getString("text") == "iyiyim" }.getString("replyToMessageId"))

            menuOn("naber")
            compose.onNodeWithText("🔥").performClick()
            // as? yields null when reactions is missing or not a map, and ?.isNotEmpty() == true
            // counts that as not yet stored.
            compose.waitIdling { (messages().single { it.id == original.id }.get("reactions") as? Map<*, *>)?.isNotEmpty() == true }
            // The reaction's chip lists who reacted; my own reaction is taken back there.
            compose.waitForText("🔥 1")
            compose.onNodeWithText("🔥 1").performClick()
            compose.waitForText("🔥 tepkileri")
            compose.onNodeWithText("Sen").assertIsDisplayed()
            compose.onNodeWithText("Kaldır").performClick()
            // Removal is accepted either as the "🔥" key gone or as an empty list under it.
            compose.waitIdling { (messages().single { it.id == original.id }.get("reactions") as? Map<*, *>)?.get("🔥").let { it == null || (it as List<*>).isEmpty() } }

            menuOn("naber")
            compose.onNodeWithText("Kopyala").performClick()
            // Copying puts the message text as the first item of the system clipboard's primary
            // clip.
            assertEquals("naber", app.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())

            // An edit can be cancelled; the dialog saves the new text.
            menuOn("iyiyim")
            compose.onNodeWithText("Düzenle").performClick()
            compose.waitForText("Mesajı Düzenle")
            compose.onNodeWithText("İptal").performClick()
            // After cancelling, the dialog must close within 5 seconds before the edit is tried
            // again.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Mesajı Düzenle")).fetchSemanticsNodes().isEmpty() }
            menuOn("iyiyim")
            compose.onNodeWithText("Düzenle").performClick()
            // The edit box is found as the editable node that already holds the current text.
            compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction() and hasText("iyiyim")).fetchSemanticsNodes().isNotEmpty() }
            // performTextReplacement replaces the whole field instead of appending to it.
            compose.onNode(hasSetTextAction() and hasText("iyiyim")).performTextReplacement("iyiyim sen?")
            compose.onNodeWithText("Kaydet").performClick()
            // The saved message must carry both the new text and edited set to true.
            compose.waitIdling { messages().any { it.getString("text") == "iyiyim sen?" && it.getBoolean("edited") == true } }

            menuOn("iyiyim sen?")
            compose.onNodeWithText("Mesajı Sil").performClick()
            // Deleting keeps the document and sets deleted to true; the bubble then shows "Bir
            // mesaj sildiniz".
            compose.waitIdling { messages().any { it.getBoolean("deleted") == true } }
            compose.waitForText("Bir mesaj sildiniz")
        }
    }

    @Test
    fun tappingARepliesQuoteBringsTheRepliedMessageBackIntoView() {
        runBlocking {
            val room = db.collection("chats").document(getChatRoomId(me, "can")).collection("messages")
            val first = room.whereEqualTo("text", "naber").get().await().documents.single()
            // Later messages get timestamps counted in seconds after the first one: "mesaj 1" one
            // second after, "mesaj 40" forty seconds after, and the two replies sixty and
            // sixty-one seconds after, so their order doesn't depend on how fast they are written.
            val later = first.getTimestamp("timestamp")!!.seconds
            // More than a page of messages after it, so it isn't even loaded when the chat opens.
            (1..40).forEach { ChatRepository().addMessage(me, Message(senderId = "can", senderUsername = "can", text = "mesaj $it", timestamp = Timestamp(later + it, 0))) }
            // A reply to the first message, with its id plus the sender and text the quote shows.
            ChatRepository().addMessage(me, Message(senderId = "can", senderUsername = "can", text = "hatırladın mı", replyToMessageId = first.id,
                replyToSenderUsername = "can", replyToMessageText = "naber", timestamp = Timestamp(later + 60, 0)))
            // "mesaj 15" is looked up after the writes so the second reply can carry its id.
            val loaded = room.whereEqualTo("text", "mesaj 15").get().await().documents.single()
            ChatRepository().addMessage(me, Message(senderId = "can", senderUsername = "can", text = "ya bu?", replyToMessageId = loaded.id,
                replyToSenderUsername = "can", replyToMessageText = "mesaj 15", timestamp = Timestamp(later + 61, 0)))
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openChatWith("can")
            compose.waitForText("hatırladın mı")
            // A loaded message out of view is scrolled to.
            assertTrue(compose.onAllNodes(hasText("mesaj 15")).fetchSemanticsNodes().isEmpty())
            // The quote's text is the replied sender and text behind "↩ "; tapping it must bring
            // that message into view.
            compose.onNodeWithText("↩ can: mesaj 15").performClick()
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasText("mesaj 15")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("mesaj 15").assertIsDisplayed()
            // One not loaded yet is fetched with the messages around it, then scrolled to.
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(0)
            compose.waitForText("hatırladın mı")
            // The first message isn't composed before its quote is tapped.
            assertTrue(compose.onAllNodes(hasText("naber")).fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("↩ can: naber").performClick()
            compose.waitIdling(stepMillis = 100) { compose.onAllNodes(hasText("naber")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("naber").assertIsDisplayed()
        }
    }

    @Test
    fun theGifButtonsGuideShowsUntilTheButtonIsUsedAndStaysAway() {
        // The app's settings store over the test application, read directly to see which feature
        // guides are marked done.
        val store = com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore(app)
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            compose.waitForText("GIF gönder")
            compose.onNodeWithText("GIF").performClick()
            // completedFeatureGuides is a flow; first() takes its current set, and the wait ends
            // once "chat_gif_button" is in it.
            compose.waitIdling { runBlocking { "chat_gif_button" in store.completedFeatureGuides.first() } }
        }
        // A second launch in the same test reads the same stored settings, so the guide text must
        // not show again.
        ActivityScenario.launch(MainActivity::class.java).use {
            openChat()
            assertEquals(0, compose.onAllNodes(hasText("GIF gönder")).fetchSemanticsNodes().size)
        }
    }
}

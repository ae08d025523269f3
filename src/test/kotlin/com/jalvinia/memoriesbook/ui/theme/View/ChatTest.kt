/*
 * Robolectric UI tests of chats reached from the messages list, and of the list's own actions.
 * Each test signs in a new user, skips onboarding and writes the other users' Users documents
 * before launching MainActivity; mutual following is written where a chat is started from the
 * list. Incoming messages are added through ChatRepository with another user as sender, presence
 * and typing are written to the Realtime Database, and results are read from the chat and
 * chatSettings documents, from the screen or from the latest toast.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.waitForText
import com.jalvinia.memoriesbook.ui.theme.openMessages
import com.jalvinia.memoriesbook.ui.theme.openChatWith
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.firebase.Timestamp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowToast
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so the instance is fetched on each use.
     */
    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun twoFriendsWriteToEachOtherAndTheChatListFollows() {
        // The returned id is needed as a document id by the writes that follow.
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            // Following and followers are written on both sides, so each user follows the other.
            db.collection("Users").document("elif").set(mapOf("uid" to "elif", "username" to "elif", "following" to listOf(me), "followers" to listOf(me))).await()
            // update fails on a missing document, so my Users document must already exist after
            // sign-up; its other fields are kept.
            db.collection("Users").document(me).update(mapOf("following" to listOf("elif"), "followers" to listOf("elif"))).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.openMessages()

        compose.waitForText("Başlat")
        compose.onNodeWithText("Başlat").performClick()
        // The chat's only editable node is the message box.
        compose.onNode(hasSetTextAction()).performTextInput("selam elif")
        compose.onNodeWithContentDescription("Gönder").performClick()
        compose.waitForText("selam elif")
        val room = getChatRoomId(me, "elif")
        // Polls the chat document until its lastMessageText is the text just sent.
        compose.waitIdling {
            runBlocking { db.collection("chats").document(room).get().await().getString("lastMessageText") } == "selam elif"
        }

        // Elif comes online and starts typing; the chat's title follows.
        val presence = FirebaseDatabase.getInstance()
        // Presence is stored under status/<uid>; an isOnline of true is expected to show
        // "çevrimiçi".
        presence.getReference("status/elif").setValue(mapOf("isOnline" to true))
        compose.waitForText("çevrimiçi")
        // Typing is stored per room and user, as the enum's wireValue rather than its name.
        presence.getReference("typing/$room/elif").setValue(ChatActivityStatus.TYPING.wireValue)
        compose.waitForText("yazıyor…")

        // Elif answers from her side; the open chat shows it at once and counts it read.
        runBlocking { ChatRepository().addMessage(me, Message(senderId = "elif", senderUsername = "elif", text = "selam!", timestamp = Timestamp.now())) }
        compose.waitForText("selam!")
        // Two messages are stored: mine and the friend's answer.
        assertEquals(2, runBlocking { db.collection("chats").document(room).collection("messages").get().await().size() })
        // unreadCounts maps each uid to a count; Firestore returns whole numbers as Long, hence
        // the 0L and 1L comparisons.
        val unread = { runBlocking { db.collection("chats").document(room).get().await().get("unreadCounts") as Map<*, *> } }
        // With the chat open, my count must drop to 0, while the friend's stays at 1 for my unread
        // message.
        compose.waitIdling(stepMillis = 100) { unread()[me] == 0L }
        assertEquals(1L, unread()["elif"])
        // Once Elif has read the chat, my message shows as seen.
        runBlocking { db.collection("chats").document(room).update("lastSeenMessageTimestampByUser.elif", Timestamp.now()).await() }
        compose.waitForText("Görüldü")

        // Back to the list, which must show the friend and her latest message.
        compose.onNodeWithContentDescription("Geri").performClick()
        compose.waitForText("elif")
        compose.waitForText("selam!")
        // A message that comes while the chat is closed is counted unread in the list.
        runBlocking { ChatRepository().addMessage(me, Message(senderId = "elif", senderUsername = "elif", text = "orada mısın", timestamp = Timestamp.now())) }
        compose.waitForText("orada mısın")
        // My count goes back to 1 because the chat is closed, and the list shows that count.
        assertEquals(1L, unread()[me])
        compose.waitForText("1")
    }

    @Test
    fun aChatWithAFriendWhoTakesNoNewMessagesIsNotStartedFromTheList() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            // A mutual friend whose directMessagePermission is "nobody".
            db.collection("Users").document("kapali").set(mapOf("uid" to "kapali", "username" to "kapali", "directMessagePermission" to "nobody",
                "following" to listOf(me), "followers" to listOf(me))).await()
            db.collection("Users").document(me).update(mapOf("following" to listOf("kapali"), "followers" to listOf("kapali"))).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.openMessages()
        compose.waitForText("Başlat")
        compose.onNodeWithText("Başlat").performClick()
        // ShadowToast keeps the latest toast; the wait ends when its text names the user who takes
        // no new messages.
        compose.waitIdling { ShadowToast.getTextOfLatestToast() == "kapali yeni mesaj kabul etmiyor." }
        // No editable node on screen means no chat was opened.
        assertEquals(0, compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
    }

    @Test
    fun aPhotoInTheChatOpensFullScreen() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            db.collection("Users").document("can").set(mapOf("uid" to "can", "username" to "can")).await()
            // mediaUrl holds a storage path here; only that the bubble shows and opens full screen
            // is checked.
            ChatRepository().addMessage(me, Message(senderId = "can", type = "image", mediaUrl = "chat_media/foto.jpg", timestamp = Timestamp.now()))
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.openChatWith("can")
        // Up to 15 seconds are allowed for the photo bubble, and again for the full-screen view.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Fotoğraf")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Fotoğraf")).onFirst().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Tam ekran fotoğraf")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aSharedPostInTheChatOpensThePost() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            db.collection("Users").document("can").set(mapOf("uid" to "can", "username" to "can")).await()
            // The shared post belongs to a third author; seeing that author's name after the tap
            // shows the post opened.
            db.collection("posts").document("sahil-$me").set(mapOf("authorId" to "ozan", "authorUsername" to "ozan", "visibility" to "public", "comment" to "sahil", "date" to Timestamp.now())).await()
            // A post_share message carries the post id and a preview text; the preview is what the
            // chat shows and what is tapped.
            ChatRepository().addMessage(me, Message(senderId = "can", type = "post_share", text = "bak", sharedPostId = "sahil-$me", sharedPostText = "sahilde bir gün", timestamp = Timestamp.now()))
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.openChatWith("can")
        compose.waitForText("sahilde bir gün")
        compose.onNodeWithText("sahilde bir gün").performClick()
        compose.waitForText("ozan")
    }

    @Test
    fun aChatIsMutedMarkedUnreadArchivedAndAnotherDeletedFromTheList() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            // Two chats, each holding one message from the other user that names its sender.
            listOf("can", "elif").forEach { uid ->
                db.collection("Users").document(uid).set(mapOf("uid" to uid, "username" to uid)).await()
                ChatRepository().addMessage(me, Message(senderId = uid, senderUsername = uid, text = "selam, ben $uid", timestamp = Timestamp.now()))
            }
        }
        // This user's settings for a chat, under the lower-case users collection and keyed by the
        // room id; re-read on every call.
        val settings = { uid: String -> runBlocking { db.collection("users").document(me).collection("chatSettings").document(getChatRoomId(me, uid)).get().await() } }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openMessages()
            compose.waitForText("selam, ben can")
            // Opens a row's menu by long-pressing its last-message text; onFirst takes one node if
            // several carry it.
            val menu = { uid: String -> compose.onAllNodes(hasText("selam, ben $uid")).onFirst().performTouchInput { longClick() } }
            menu("can")
            compose.onNodeWithText("Sessize al").performClick()
            compose.waitIdling { settings("can").getBoolean("notificationsMuted") == true }
            menu("can")
            compose.onNodeWithText("Okunmadı işaretle").performClick()
            compose.waitIdling { settings("can").getBoolean("markedUnread") == true }
            menu("can")
            // After muting, the menu's item reads "Bildirimleri aç"; "Kapat" then closes the menu.
            compose.waitForText("Bildirimleri aç")
            compose.onNodeWithText("Kapat").performClick()

            // A long swipe to the left archives the chat.
            compose.onAllNodes(hasText("selam, ben can")).onFirst().performTouchInput { swipeLeft(startX = right - 5f, endX = left - width, durationMillis = 400) }
            // The swipe must set archived in the chat's settings before the notice is checked.
            compose.waitIdling { settings("can").getBoolean("archived") == true }
            compose.waitForText("can ile sohbet arşivlendi")
            compose.onNodeWithText("Tamam").performClick()
            // Once "Tamam" dismisses the notice, the archived chat leaves the list.
            compose.waitIdling { compose.onAllNodes(hasText("selam, ben can")).fetchSemanticsNodes().isEmpty() }

            menu("elif")
            compose.onNodeWithText("Sohbeti sil").performClick()
            // Deleting the other chat removes its row; only the screen is checked.
            compose.waitIdling { compose.onAllNodes(hasText("selam, ben elif")).fetchSemanticsNodes().isEmpty() }
        }
    }
}

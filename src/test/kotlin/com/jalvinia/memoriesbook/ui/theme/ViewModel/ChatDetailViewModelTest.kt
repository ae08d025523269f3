/*
 * Tests ChatDetailViewModel as the signed-in user's chat with the fixed peer "friend". Each model
 * is built with a new HomeViewModel. Every test acts through the model, polls the messages
 * StateFlow with idleUntil until the expected state arrives, and then checks the fields or the
 * Firestore documents. The three cases are: a sent message replacing its optimistic copy, a failed
 * image upload retried, and a deleted room reopened.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Model.MessageLocalSendState
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.idleUntil
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatDetailViewModelTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Builds a chat model for the given peer id, backed by a new HomeViewModel.
     */
    private fun chatWith(friend: String) = ChatDetailViewModel(app, friend, HomeViewModel(app))

    @Test
    fun theStoredMessageReplacesTheOptimisticOneAndUpdatesTheRoom() = runBlocking {
        val uid = signInNewUser()
        val model = chatWith("friend")

        model.sendMessage("merhaba")
        // The test waits until the one entry has a non-blank messageId, which the stored copy
        // carries. singleOrNull also fails the wait if the optimistic entry and the stored one
        // both remain.
        idleUntil { model.messages.value.singleOrNull()?.messageId?.isNotBlank() == true }

        val sent = model.messages.value.single()
        assertEquals("merhaba", sent.text)
        assertEquals(MessageLocalSendState.NONE, sent.localSendState)
        val room = FirebaseFirestore.getInstance().collection("chats").document(getChatRoomId(uid, "friend")).get().await()
        assertEquals("merhaba", room.getString("lastMessageText"))
        // unreadCounts is a map keyed by the receiver's id. One message gives friend a stored Long
        // of 1.
        assertEquals(1L, (room.get("unreadCounts") as Map<*, *>)["friend"])
    }

    @Test
    fun aFailedImageIsMarkedAndSentOnRetry() = runBlocking {
        signInNewUser()
        val model = chatWith("friend")
        // The file is not written yet, so the first upload attempt cannot read it.
        val file = File(app.cacheDir, "photo.png")

        // The file isn't there yet: the upload fails and the message waits for a retry.
        model.sendMessage("", localMediaUri = Uri.fromFile(file), mediaType = "image")
        idleUntil { model.messages.value.singleOrNull()?.localSendState == MessageLocalSendState.FAILED }
        val failed = model.messages.value.single()
        // A blank messageId shows the failed message was never stored.
        assertTrue(failed.messageId.isBlank())

        // An 8x8 PNG is written to the same path, so retryMessage finds readable image data for
        // the same Uri.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        model.retryMessage(failed)
        idleUntil { model.messages.value.single().messageId.isNotBlank() }

        val sent = model.messages.value.single()
        // The retried message must point at an object under chat_media/ and carry type image.
        assertTrue(sent.storagePath!!.startsWith("chat_media/"))
        assertEquals("image", sent.type)
        assertFalse("the temporary file is removed once sent", file.exists())
    }

    /**
     * The "eski" message is stamped 60 s before now and "yeni" 60 s after, so the deletion in
     * between falls clearly between them. The reopened chat must list only "yeni".
     */
    @Test
    fun aDeletedChatOpensAgainWithOnlyTheMessagesSentSince() = runBlocking {
        val uid = signInNewUser()
        val chats = ChatRepository()
        chats.addMessage(uid, Message(senderId = "friend", text = "eski", timestamp = Timestamp(Timestamp.now().seconds - 60, 0)))
        // getOrThrow turns a failed deletion Result into a thrown error, which ends the test.
        chats.deleteChatRoomForMe(getChatRoomId(uid, "friend")).getOrThrow()
        chats.addMessage(uid, Message(senderId = "friend", text = "yeni", timestamp = Timestamp(Timestamp.now().seconds + 60, 0)))

        val model = chatWith("friend")
        idleUntil { model.messages.value.isNotEmpty() }
        assertEquals(listOf("yeni"), model.messages.value.map { it.text })
    }
}

/*
 * Writes one-to-one chat data under chats/{roomId}, where the room id comes from getChatRoomId on
 * the two user ids. sendStoryReplyMessage and deleteChatRoomForMe return a Result and log
 * failures. addMessage instead lets exceptions propagate to its caller.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Story
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.tasks.await

class ChatRepository {

    private val auth = Firebase.auth
    private val firestore = Firebase.firestore

    suspend fun sendStoryReplyMessage(
        recipient: Users,
        story: Story,
        customMessage: String
    ): Result<Unit> {
        return try {
            // The throw is inside try, so a missing user becomes a logged Result.failure.
            val currentUser = auth.currentUser ?: throw IllegalStateException("Kullanıcı bulunamadı.")
            if (customMessage.isBlank()) {
                // Returning from inside try skips the catch, so this failure is not logged.
                return Result.failure(IllegalArgumentException("Mesaj boş olamaz."))
            }

            val chatRoomId = getChatRoomId(currentUser.uid, recipient.uid)
            // The replied-story author fields are taken from recipient. The sender name falls back
            // to an empty string, and the photo URL may be null.
            val message = Message(
                senderId = currentUser.uid,
                senderUsername = currentUser.displayName ?: "",
                senderPhotoUrl = currentUser.photoUrl?.toString(),
                text = customMessage,
                type = "story_reply",
                repliedStoryId = story.storyId,
                repliedStoryType = "Hikayesine yanıt verdi",
                repliedStoryMediaUrl = story.storyUrl,
                repliedStoryAuthorUsername = recipient.username,
                repliedStoryAuthorPhotoUrl = recipient.photoUrl
            )

            // add assigns a generated id. Only the messages subcollection is written here, so the
            // room's lastMessage fields and unreadCounts are left unchanged.
            firestore.collection("chats")
                .document(chatRoomId)
                .collection("messages")
                .add(message)
                .await()

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("ChatRepository", "Hikaye yanıtı gönderilemedi.", e)
            Result.failure(e)
        }
    }

    suspend fun deleteChatRoomForMe(chatRoomId: String): Result<Unit> {
        return try {
            val currentUser = auth.currentUser ?: throw IllegalStateException("Kullanıcı bulunamadı.")
            if (chatRoomId.isBlank()) {
                return Result.failure(IllegalArgumentException("Geçersiz sohbet."))
            }
            // Dotted keys target this user's entry inside the deletedUntil and clearedUntil maps,
            // leaving the other participant's entries intact. update fails if the room document
            // does not exist.
            val updates = mapOf<String, Any>(
                "deletedUntil.${currentUser.uid}" to FieldValue.serverTimestamp(),
                "clearedUntil.${currentUser.uid}" to FieldValue.serverTimestamp()
            )
            firestore.collection("chats")
                .document(chatRoomId)
                .update(updates)
                .await()
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("ChatRepository", "Sohbet odası silinemedi.", e)
            Result.failure(e)
        }
    }

    /**
     * Writes the message into the room shared with [friendId] and, in the same batch, the room's
     * summary that the chat list reads (participants, last message, the friend's unread count).
     * Returns the stored message id.
     */
    suspend fun addMessage(friendId: String, message: Message): String {
        val roomRef = firestore.collection("chats").document(getChatRoomId(message.senderId, friendId))
        // document() creates the id on the client, so it is known before the batch commits.
        val messageRef = roomRef.collection("messages").document()
        // The batch makes the message and the room summary commit together or not at all.
        firestore.runBatch { batch ->
            batch.set(messageRef, message)
            batch.set(
                roomRef,
                mapOf(
                    "participants" to listOf(message.senderId, friendId).sorted(),
                    "lastMessageText" to message.text,
                    "lastMessageTimestamp" to message.timestamp,
                    "lastMessageSenderId" to message.senderId,
                    "lastMessageType" to message.type,
                    "unreadCounts" to mapOf(friendId to FieldValue.increment(1))
                ),
                SetOptions.merge()
            )
        }.await()
        return messageRef.id
    }
}

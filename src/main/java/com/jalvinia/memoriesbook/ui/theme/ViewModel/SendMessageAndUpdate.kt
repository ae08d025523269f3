/*
 * Sends one chat message and settles the list entry that shares its clientMessageId. Media is
 * uploaded first, the message is built from the upload result and the user, and it is written to
 * Firestore. Only after that write returns an id is the matching entry replaced with the stored
 * copy. On any exception, that entry is marked FAILED and the user gets a text or media error.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.net.Uri
import android.util.Log

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.MessageLocalSendState
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.update

internal suspend fun sendMessageAndUpdate(
    model: ChatDetailViewModel,
    localMediaUri: Uri?,
    mediaType: String,
    isHd: Boolean,
    text: String,
    currentUser: FirebaseUser,
    remoteMediaUrl: String?,
    messageToReplyTo: Message?,
    replyToUsername: String?,
    clientMessageId: String,
) {
    try {
        // Picks the upload by type: gif uploads as is, HD images upload the original, other images
        // are resized first; any other type uploads nothing.
        val uploadedMedia = when {
            localMediaUri == null -> null
            mediaType == "gif" -> model.uploadGifAndGetInfo(localMediaUri)
            mediaType == "image" && isHd -> model.uploadOriginalImageAndGetPath(localMediaUri)
            mediaType == "image" -> model.resizeAndUploadImageAndGetPath(localMediaUri)
            else -> null
        }

        // A local file that produced no upload result jumps to the catch block, so the message is
        // never written without its media.
        if (localMediaUri != null && uploadedMedia == null) {
            throw IllegalStateException("Local media upload failed")
        }

        // Blank text becomes "GIF" for gifs and stays empty for every other type.
        val messageText = text.ifBlank { if (mediaType == "gif") "GIF" else "" }
        val messageToSend = Message(
            clientMessageId = clientMessageId,
            senderId = currentUser.uid,
            senderUsername = currentUser.displayName ?: "Bilinmeyen Kullanıcı",
            senderPhotoUrl = currentUser.photoUrl?.toString(),
            text = messageText,
            type = mediaType,
            storagePath = uploadedMedia?.storagePath?.removePrefix("/"),
            mediaUrl = uploadedMedia?.downloadUrl ?: remoteMediaUrl,
            mediaThumbnailUrl = uploadedMedia?.mediaThumbnailUrl,
            replyToMessageId = messageToReplyTo?.messageId ?: "",
            replyToMessageText = messageToReplyTo?.text ?: "",
            replyToSenderUsername = replyToUsername ?: "",
            localSendState = MessageLocalSendState.NONE,
        )

        // The Firestore id is attached to the replacement, so the list entry changes only after
        // the write succeeds.
        val realMessageId = model.addMessageToFirestoreAwait(messageToSend)
        model._messages.update { messages ->
            model.replaceOptimisticMessage(
                messages = messages,
                clientMessageId = clientMessageId,
                replacement = messageToSend.copy(messageId = realMessageId),
            )
        }

        // Cleanup and the reply reset run only on success, so a failed send keeps the temporary
        // file and the reply context.
        model.cleanupTemporaryChatMediaFile(localMediaUri)
        model.onCancelReply()
    } catch (e: Exception) {
        Log.e("SendMessage", "Mesaj gonderilemedi", e)
        // Only entries carrying this clientMessageId turn FAILED; all other messages pass through
        // unchanged.
        model._messages.update { messages ->
            messages.map {
                if (it.clientMessageId == clientMessageId) {
                    it.copy(localSendState = MessageLocalSendState.FAILED)
                } else {
                    it
                }
            }
        }
        // Only the "text" type gets the message error; gif, image and any other type get the media
        // error.
        model.notifyUser(
            if (mediaType == "text") {
                "Mesaj gönderilemedi. Tekrar deneyebilirsin."
            } else {
                "Medya gönderilemedi. Bağlantını kontrol edip tekrar dene."
            },
        )
    }
}

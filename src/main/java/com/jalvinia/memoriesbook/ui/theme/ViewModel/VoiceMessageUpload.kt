/*
 * Sends a voice message that is already in the message list as a local entry. It uploads the
 * recording to Firebase Storage under the chat room's folder, fetches the file's download URL and
 * saves a Firestore message carrying the sender's profile. It then swaps the local entry for the
 * saved one. Each await suspends until its Firebase task finishes, so the steps run strictly in
 * order. If any step throws, the catch marks the local entry as failed and notifies the user.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.net.Uri
import android.util.Log

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.MessageLocalSendState
import com.google.firebase.auth.FirebaseUser

import java.io.File
import java.util.UUID

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.tasks.await

internal suspend fun ChatDetailViewModel.uploadVoiceMessage(
    localMessage: Message,
    chatRoomId: String,
    currentUser: FirebaseUser
) {
    try {
        // A null storagePath makes error() throw IllegalStateException, and the catch below turns
        // that into the failed state.
        val localUri = Uri.parse(localMessage.storagePath ?: error("Ses kaydi URI bulunamadi"))
        val fileExists = localUri.scheme == "file" && File(localUri.path.orEmpty()).exists()
        Log.d("VoiceFlow", "[ViewModel] Yerel URI=$localUri, dosya var m\u0131=$fileExists")

        // A new UUID per upload gives every send its own object, for example
        // voice_messages/<room>/<uuid>.m4a.
        val remotePath = "voice_messages/$chatRoomId/${UUID.randomUUID()}.m4a"
        Log.d("VoiceFlow", "[ViewModel] Firebase Storage y\u00fckleme ba\u015fl\u0131yor \u2014 hedef=$remotePath")

        val storageRef = storage.reference.child(remotePath)
        val uploadStartMs = System.currentTimeMillis()
        storageRef.putFile(localUri).await()
        Log.d("VoiceFlow", "[ViewModel] Y\u00fckleme tamamland\u0131 \u2014 ${System.currentTimeMillis() - uploadStartMs}ms")

        // The download URL is requested only after putFile has completed.
        val downloadUrl = storageRef.downloadUrl.await().toString()
        Log.d("VoiceFlow", "[ViewModel] Download URL al\u0131nd\u0131: $downloadUrl")

        // messageId is blanked before saving, and the id that Firestore returns is copied back in
        // below. isPending false and NONE mark the message as sent.
        val sentMessage = localMessage.copy(
            messageId = "",
            senderId = currentUser.uid,
            senderUsername = currentUser.displayName.orEmpty(),
            senderPhotoUrl = currentUser.photoUrl?.toString(),
            storagePath = remotePath,
            mediaUrl = downloadUrl,
            isPending = false,
            localSendState = MessageLocalSendState.NONE
        )
        val messageId = addMessageToFirestoreAwait(sentMessage)
        val finalMessage = sentMessage.copy(messageId = messageId)
        Log.i("VoiceFlow", "[ViewModel] Firestore'a kaydedildi \u2014 docId=$messageId")

        // The local recording is removed only after Firestore has saved the message, so after any
        // earlier failure the file stays on disk.
        cleanupLocalVoiceFile(localMessage.storagePath)
        // The local entry is found by clientMessageId and replaced with the saved message.
        _messages.update { items ->
            replaceOptimisticMessage(items, localMessage.clientMessageId, finalMessage)
        }
        Log.i("VoiceFlow", "[ViewModel] Ses mesaj\u0131 ba\u015far\u0131yla g\u00f6nderildi \u2713 \u2014 docId=$messageId")
    } catch (error: Exception) {
        Log.e("VoiceFlow", "[ViewModel] uploadVoiceMessage HATA: ${error.javaClass.simpleName} \u2014 ${error.message}", error)
        // On failure the entry is found by messageId and stays in the list, with pending cleared
        // and its state set to FAILED.
        _messages.update { items ->
            items.map { item ->
                if (item.messageId == localMessage.messageId) {
                    item.copy(isPending = false, localSendState = MessageLocalSendState.FAILED)
                } else {
                    item
                }
            }
        }
        notifyUser("Ses mesaj\u0131 g\u00f6nderilemedi. Tekrar deneyebilirsin.")
    }
}

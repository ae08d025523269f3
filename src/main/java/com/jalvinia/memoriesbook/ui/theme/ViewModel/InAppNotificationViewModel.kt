/*
 * Listens to every chat room that lists the signed-in user as a participant and turns each newer
 * message from someone else into an InAppNotificationEvent. The first snapshot only records each
 * room's last message timestamp as a baseline. Later snapshots compare against seenTimestamps and
 * update it. For a qualifying room, the sender's profile is fetched in a coroutine before the
 * event goes out on notificationEvent. Setting activeChatFriendId suppresses alerts for that
 * friend, and onCleared removes the Firestore listener.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoom
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class InAppNotificationViewModel : ViewModel() {

    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    private val userRepository = UserRepository()

    /**
     * With no replay, events emitted while nothing collects are lost. The single buffer slot lets
     * tryEmit queue one event for a slow collector. Once that slot is full, tryEmit returns false
     * and the event is dropped.
     */
    private val _notificationEvent = MutableSharedFlow<InAppNotificationEvent>(
        replay = 0,
        extraBufferCapacity = 1
    )
    val notificationEvent: SharedFlow<InAppNotificationEvent> = _notificationEvent.asSharedFlow()

    // Aktif sohbet açıksa hangi arkadaşla olduğu buradan kontrol edilir
    val activeChatFriendId = MutableStateFlow<String?>(null)

    /**
     * Holds the last message timestamp seen for each chat document id. A missing or null entry
     * makes any non-null new timestamp count as new.
     */
    private val seenTimestamps = mutableMapOf<String, Timestamp?>()
    private var initialized = false
    private var chatRoomsListener: ListenerRegistration? = null

    init {
        observeChatRooms()
    }

    override fun onCleared() {
        // Stops snapshot callbacks from reaching this cleared view model.
        chatRoomsListener?.remove()
        chatRoomsListener = null
        super.onCleared()
    }

    private fun observeChatRooms() {
        // Without a signed-in user no listener is attached, so this view model never emits.
        val myId = auth.currentUser?.uid ?: return

        chatRoomsListener = firestore.collection("chats")
            .whereArrayContains("participants", myId)
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null) return@addSnapshotListener

                // Documents that cannot map to ChatRoom are dropped and keep their old
                // seenTimestamps entry.
                val rooms = snapshot.documents.mapNotNull { doc ->
                    doc.toObject(ChatRoom::class.java)?.let { doc.id to it }
                }

                // İlk yüklemede sadece timestamps kaydet, bildirim gönderme
                if (!initialized) {
                    rooms.forEach { (id, room) ->
                        seenTimestamps[id] = room.lastMessageTimestamp
                    }
                    initialized = true
                    return@addSnapshotListener
                }

                rooms.forEach { (docId, room) ->
                    val lastSeen = seenTimestamps[docId]
                    val newTs = room.lastMessageTimestamp

                    // For example, seen at 10:00 and new at 10:05 gives true. A new timestamp
                    // equal to the seen one gives false, so unchanged rooms do not alert again.
                    val isNew = when {
                        newTs == null -> false
                        lastSeen == null -> true
                        else -> newTs > lastSeen
                    }

                    // A null sender id never alerts, so the user's own messages are skipped.
                    val isFromOther = room.lastMessageSenderId != null
                            && room.lastMessageSenderId != myId

                    // Recorded before the checks below, so a suppressed alert is not retried on a
                    // later snapshot.
                    seenTimestamps[docId] = newTs

                    if (isNew && isFromOther) {
                        // Takes the first participant who is not the user. A room containing only
                        // the user gives no alert.
                        val friendId = room.participants.firstOrNull { it != myId }
                            ?: return@forEach

                        // Aktif sohbet açıksa bu arkadaşın mesajı için bildirim gönderme
                        if (activeChatFriendId.value == friendId) return@forEach

                        viewModelScope.launch {
                            try {
                                val friend = userRepository.getUsers(listOf(friendId)).firstOrNull()
                                // Media types get fixed labels. Text and unknown types use
                                // lastMessageText, or an empty string when it is null.
                                val messageText = when (room.lastMessageType) {
                                    "image"         -> "📷 Fotoğraf"
                                    "gif"           -> "GIF"
                                    "voice"         -> "🎤 Sesli mesaj"
                                    "video"         -> "🎥 Video"
                                    "post_share"    -> "📌 Paylaşılan gönderi"
                                    "comment_share" -> "💬 Paylaşılan yorum"
                                    else            -> room.lastMessageText ?: ""
                                }
                                // A missing profile falls back to a default name and a null photo.
                                // A null lastMessageType is reported as text.
                                _notificationEvent.tryEmit(
                                    InAppNotificationEvent(
                                        senderName = friend?.username ?: "Kullanıcı",
                                        senderPhotoUrl = friend?.photoUrl,
                                        messageText = messageText,
                                        messageType = room.lastMessageType ?: "text",
                                        friendId = friendId
                                    )
                                )
                            } catch (e: Exception) {
                                Log.e("InAppNotification", "Profil çekilemedi", e)
                            }
                        }
                    }
                }
            }
    }
}

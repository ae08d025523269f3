package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.firestore
import com.google.firebase.storage.storage
import com.jalvinia.memoriesbook.ui.theme.LocalCache.LocalSnapshotRepository
import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoom
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.MessageLocalSendState
import com.jalvinia.memoriesbook.ui.theme.Model.UserStatus
import com.jalvinia.memoriesbook.ui.theme.Model.isRetryable
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryGameRepository
import com.jalvinia.memoriesbook.ui.theme.Util.MediaVariantUploader
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/** What an upload of chat media leaves behind: the storage path and the URLs the message shows. */
internal data class UploadedChatMedia(
    val storagePath: String,
    val downloadUrl: String,
    val mediaThumbnailUrl: String? = null
)

/**
 * One conversation with [friendId]. Messages run newest first. The newest page is listened to
 * live; older pages load on scroll. Jumping to a message replaces the list with a window around
 * it until the newest end is reached again. Sends show an optimistic message at once, which the
 * stored one replaces, or which is marked failed for a retry.
 */
class ChatDetailViewModel(
    application: Application,
    val friendId: String,
    private val homeViewModel: HomeViewModel
) : AndroidViewModel(application) {

    val chatPartnerId: String get() = friendId

    internal val memoryGameRepository = MemoryGameRepository()
    internal val localCache = LocalSnapshotRepository(application)
    internal val storage = Firebase.storage
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    private val chatRepository = ChatRepository()

    private val currentUserId = auth.currentUser?.uid.orEmpty()
    val chatRoomId = getChatRoomId(currentUserId, friendId)
    private val messagesCol = firestore.collection("chats").document(chatRoomId).collection("messages")

    internal val _messages = MutableStateFlow<List<Message>>(emptyList())
    // The room's clearedUntil mark for this user (set by clearing or deleting the chat): stored
    // messages up to it are no longer shown to this user.
    private val clearedUntil = MutableStateFlow<Timestamp?>(null)
    val messages: StateFlow<List<Message>> = combine(_messages, clearedUntil) { list, cut ->
        if (cut == null) list else list.filter { it.isLocal() || it.timestamp > cut }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // When the friend last read this chat; the newest of my messages up to it shows as seen.
    // The room's memory game, while one waits for its answer.
    private val _activeMemoryGame = MutableStateFlow(ActiveMemoryGameState())
    val activeMemoryGame: StateFlow<ActiveMemoryGameState> = _activeMemoryGame.asStateFlow()

    private val _friendLastSeenTimestamp = MutableStateFlow<Timestamp?>(null)
    val friendLastSeenTimestamp: StateFlow<Timestamp?> = _friendLastSeenTimestamp.asStateFlow()
    private var roomRegistration: ListenerRegistration? = null

    private val _chatSettings = MutableStateFlow(ChatSettings())
    val chatSettings: StateFlow<ChatSettings> = _chatSettings.asStateFlow()
    private val settingsDoc = firestore.collection("users").document(currentUserId.ifBlank { "-" }).collection("chatSettings").document(chatRoomId)
    private var settingsRegistration: ListenerRegistration? = null

    val replyingToMessage = MutableStateFlow<Message?>(null)

    internal val _userStatus = MutableStateFlow(UserStatus())
    val userStatus: StateFlow<UserStatus> = _userStatus.asStateFlow()

    internal val _friendActivityStatus = MutableStateFlow(ChatActivityStatus.IDLE)
    val friendActivityStatus: StateFlow<ChatActivityStatus> = _friendActivityStatus.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()
    private val _allMessagesLoaded = MutableStateFlow(false)
    val allMessagesLoaded: StateFlow<Boolean> = _allMessagesLoaded.asStateFlow()
    private val _isJumpModeActive = MutableStateFlow(false)
    val isJumpModeActive: StateFlow<Boolean> = _isJumpModeActive.asStateFlow()

    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    // Oldest and newest stored documents of the list, the cursors for paging either way.
    private var oldestDoc: DocumentSnapshot? = null
    private var newestDoc: DocumentSnapshot? = null
    private var liveRegistration: ListenerRegistration? = null

    init {
        if (currentUserId.isNotBlank()) {
            viewModelScope.launch { _messages.collect(ChatCacheCollector(viewModelScope, this@ChatDetailViewModel, currentUserId, chatRoomId)) }
            viewModelScope.launch {
                homeViewModel.homeRepository.observeUserStatus(friendId).catch { }.collect(ObserveStatusCollector(this@ChatDetailViewModel))
            }
            viewModelScope.launch {
                homeViewModel.homeRepository.observeTypingStatus(chatRoomId, friendId).catch { }.collect(ObserveFriendTypingStatusCollector(this@ChatDetailViewModel))
            }
            listenToNewest()
            markRoomAsRead()
            settingsRegistration = settingsDoc.addSnapshotListener { doc, _ ->
                if (doc != null) _chatSettings.value = ChatSettings(doc.getBoolean("notificationsMuted") ?: false, doc.getString("wallpaperId") ?: "default")
            }
            roomRegistration = firestore.collection("chats").document(chatRoomId).addSnapshotListener { doc, _ ->
                val room = doc?.toObject(ChatRoom::class.java) ?: return@addSnapshotListener
                room.clearedUntil[currentUserId]?.let { cut -> clearedUntil.update { listOfNotNull(it, cut).max() } }
                _friendLastSeenTimestamp.value = room.lastSeenMessageTimestampByUser[friendId]
                _activeMemoryGame.value = ActiveMemoryGameState(room.activeMemoryGameId, room.activeMemoryGameLockedForUserId, room.activeMemoryGameStatus)
            }
        }
    }

    /** The same per-chat setting that the chat list's mute writes. */
    fun toggleNotificationsMuted() {
        settingsDoc.set(mapOf("notificationsMuted" to !_chatSettings.value.notificationsMuted), SetOptions.merge())
    }

    fun setWallpaper(wallpaperId: String) {
        settingsDoc.set(mapOf("wallpaperId" to wallpaperId), SetOptions.merge())
    }

    /** Hides every message sent so far from this user only; the friend keeps them. */
    fun clearChat() {
        clearedUntil.value = Timestamp.now()
        viewModelScope.launch {
            runCatching {
                firestore.collection("chats").document(chatRoomId).update("clearedUntil.$currentUserId", FieldValue.serverTimestamp()).await()
                localCache.clearChatMessages(currentUserId, chatRoomId)
            }.onFailure { notifyUser("Sohbet temizlenemedi") }
        }
    }

    private fun listenToNewest() {
        liveRegistration?.remove()
        liveRegistration = messagesCol.orderBy("timestamp", Query.Direction.DESCENDING).limit(PAGE_SIZE)
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null || _isJumpModeActive.value) return@addSnapshotListener
                val newest = snapshot.documents.mapNotNull { it.toMessage() }
                if (oldestDoc == null) {
                    oldestDoc = snapshot.documents.lastOrNull()
                    _allMessagesLoaded.value = snapshot.documents.size < PAGE_SIZE
                }
                newestDoc = snapshot.documents.firstOrNull()
                _messages.update { current -> mergeNewest(current, newest) }
                if (newest.any { it.senderId == friendId }) markRoomAsRead()
            }
    }

    /** Stored newest page over what is shown: unsent local messages stay on top, older pages stay below. */
    private fun mergeNewest(current: List<Message>, newest: List<Message>): List<Message> {
        val storedIds = newest.map { it.messageId }.toSet()
        val storedClientIds = newest.map { it.clientMessageId }.filter { it.isNotBlank() }.toSet()
        val local = current.filter { it.isLocal() && it.clientMessageId !in storedClientIds }
        val older = current.filter { !it.isLocal() && it.messageId !in storedIds }
            .filter { old -> newest.isEmpty() || old.timestamp < newest.last().timestamp }
        return local + newest + older
    }

    private fun markRoomAsRead() {
        viewModelScope.launch {
            runCatching {
                firestore.collection("chats").document(chatRoomId).update(
                    mapOf("unreadCounts.$currentUserId" to 0L, "lastSeenMessageTimestampByUser.$currentUserId" to FieldValue.serverTimestamp())
                ).await()
            }
        }
    }

    fun loadMoreMessages() {
        if (_isLoadingMore.value || _allMessagesLoaded.value) return
        val cursor = oldestDoc ?: return
        _isLoadingMore.value = true
        viewModelScope.launch {
            try {
                val docs = messagesCol.orderBy("timestamp", Query.Direction.DESCENDING).startAfter(cursor).limit(PAGE_SIZE).get().await().documents
                if (docs.isNotEmpty()) oldestDoc = docs.last()
                _allMessagesLoaded.value = docs.size < PAGE_SIZE
                _messages.update { current -> (current + docs.mapNotNull { it.toMessage() }).distinctBy { it.messageId } }
            } catch (e: Exception) {
                Log.e(TAG, "Eski mesajlar yüklenemedi", e)
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    /** Loads older pages until [messageId] is in the list or nothing older is left. */
    fun loadMessagesUntil(messageId: String) {
        viewModelScope.launch {
            while (_messages.value.none { it.messageId == messageId } && !_allMessagesLoaded.value) {
                val cursor = oldestDoc ?: break
                val docs = runCatching {
                    messagesCol.orderBy("timestamp", Query.Direction.DESCENDING).startAfter(cursor).limit(PAGE_SIZE).get().await().documents
                }.getOrElse { break }
                if (docs.isNotEmpty()) oldestDoc = docs.last()
                _allMessagesLoaded.value = docs.size < PAGE_SIZE
                _messages.update { current -> (current + docs.mapNotNull { it.toMessage() }).distinctBy { it.messageId } }
            }
        }
    }

    /** Shows a window of messages around [messageId]; live updates pause until the newest end is reached. */
    fun jumpToMessage(messageId: String) {
        if (_messages.value.any { it.messageId == messageId }) return
        viewModelScope.launch {
            try {
                val target = messagesCol.document(messageId).get().await()
                if (!target.exists()) {
                    notifyUser("Mesaj artık sohbette mevcut değil")
                    return@launch
                }
                _isJumpModeActive.value = true
                val targetTime = target.toMessage()?.timestamp ?: return@launch
                val older = messagesCol.whereLessThanOrEqualTo("timestamp", targetTime)
                    .orderBy("timestamp", Query.Direction.DESCENDING).limit(PAGE_SIZE).get().await().documents
                val newer = messagesCol.orderBy("timestamp", Query.Direction.ASCENDING).startAfter(target).limit(PAGE_SIZE).get().await().documents
                // With more pages after it, the list starts at the message: the newer pages that
                // load once the list shows its newest end come in below it without moving it.
                val reachesNewest = newer.size < PAGE_SIZE
                val shownNewer = if (reachesNewest) newer else emptyList()
                oldestDoc = older.lastOrNull()
                newestDoc = shownNewer.lastOrNull() ?: target
                _allMessagesLoaded.value = older.size < PAGE_SIZE
                _messages.value = shownNewer.reversed().mapNotNull { it.toMessage() } + older.mapNotNull { it.toMessage() }
                if (reachesNewest) leaveJumpMode()
            } catch (e: Exception) {
                Log.e(TAG, "Mesaja gidilemedi", e)
                _isJumpModeActive.value = false
            }
        }
    }

    fun loadOlderMessagesInJumpMode() = loadMoreMessages()

    fun loadNewerMessagesInJumpMode() {
        if (!_isJumpModeActive.value || _isLoadingMore.value) return
        val cursor = newestDoc ?: return
        _isLoadingMore.value = true
        viewModelScope.launch {
            try {
                val docs = messagesCol.orderBy("timestamp", Query.Direction.ASCENDING).startAfter(cursor).limit(PAGE_SIZE).get().await().documents
                if (docs.isNotEmpty()) newestDoc = docs.last()
                _messages.update { current -> (docs.reversed().mapNotNull { it.toMessage() } + current).distinctBy { it.messageId } }
                if (docs.size < PAGE_SIZE) leaveJumpMode()
            } catch (e: Exception) {
                Log.e(TAG, "Yeni mesajlar yüklenemedi", e)
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    private fun leaveJumpMode() {
        _isJumpModeActive.value = false
        listenToNewest()
    }

    /** Opens this chat at the message, through the route that carries a target message. */
    fun goToMessage(messageId: String, navController: NavController) {
        navController.navigate("chat_screen/$friendId?targetMessageId=$messageId")
    }

    fun onStartReply(message: Message) {
        replyingToMessage.value = message
    }

    fun onCancelReply() {
        replyingToMessage.value = null
    }

    /**
     * Sends text, or media when [localMediaUri] (uploaded first) or [remoteMediaUrl] (a GIF from
     * the picker) is given. The message shows at once and is replaced by the stored one.
     */
    fun sendMessage(
        text: String,
        localMediaUri: Uri? = null,
        mediaType: String = "text",
        isHd: Boolean = false,
        remoteMediaUrl: String? = null
    ) {
        val user = auth.currentUser ?: return
        if (text.isBlank() && localMediaUri == null && remoteMediaUrl == null) return
        val replyTo = replyingToMessage.value
        val clientMessageId = UUID.randomUUID().toString()
        // No id until stored: the list keys it by its client id, and the cache skips it.
        val optimistic = Message(
            clientMessageId = clientMessageId,
            senderId = user.uid,
            senderUsername = user.displayName.orEmpty(),
            text = text,
            type = mediaType,
            storagePath = localMediaUri?.toString(),
            mediaUrl = remoteMediaUrl,
            replyToMessageId = replyTo?.messageId.orEmpty(),
            replyToMessageText = replyTo?.text.orEmpty(),
            replyToSenderUsername = replyTo?.senderUsername.orEmpty(),
            localSendState = MessageLocalSendState.UPLOADING
        )
        _messages.update { listOf(optimistic) + it }
        viewModelScope.launch {
            sendMessageAndUpdate(this@ChatDetailViewModel, localMediaUri, mediaType, isHd, text, user, remoteMediaUrl, replyTo, replyTo?.senderUsername, clientMessageId)
        }
    }

    /** Sends a recorded voice file; the recording is kept until the message is stored. */
    fun sendVoiceMessage(localFile: File, durationMs: Long) {
        val user = auth.currentUser ?: return
        val clientMessageId = UUID.randomUUID().toString()
        val optimistic = Message(
            messageId = LOCAL_PREFIX + clientMessageId,
            clientMessageId = clientMessageId,
            senderId = user.uid,
            type = "voice",
            storagePath = Uri.fromFile(localFile).toString(),
            duration = durationMs,
            isPending = true,
            localSendState = MessageLocalSendState.UPLOADING
        )
        _messages.update { listOf(optimistic) + it }
        viewModelScope.launch { uploadVoiceMessage(optimistic, chatRoomId, user) }
    }

    /** Sends a failed message again with what it held; a message still pending is not retried. */
    fun retryMessage(message: Message) {
        val user = auth.currentUser ?: return
        if (!message.isRetryable) return
        _messages.update { list ->
            list.map { if (it.clientMessageId == message.clientMessageId) it.copy(localSendState = MessageLocalSendState.UPLOADING) else it }
        }
        viewModelScope.launch {
            if (message.type == "voice") {
                uploadVoiceMessage(message, chatRoomId, user)
            } else {
                val localUri = message.storagePath?.takeIf { it.startsWith("file:") || it.startsWith("content:") }?.let(Uri::parse)
                val replyTo = _messages.value.find { it.messageId == message.replyToMessageId }
                sendMessageAndUpdate(this@ChatDetailViewModel, localUri, message.type, false, message.text, user, message.mediaUrl, replyTo, message.replyToSenderUsername.ifBlank { null }, message.clientMessageId)
            }
        }
    }

    fun discardFailedVoiceMessage(messageId: String) {
        val message = _messages.value.find { it.messageId == messageId } ?: return
        _messages.update { list -> list.filter { it.messageId != messageId } }
        cleanupLocalVoiceFile(message.storagePath)
    }

    /** Adds the user's reaction, or takes it back when it is already there. */
    fun toggleReaction(message: Message, emoji: String = "❤️") {
        if (message.isLocal() || currentUserId.isBlank()) return
        val reacted = currentUserId in message.reactions[emoji].orEmpty()
        val updated = message.reactions.toMutableMap().apply {
            val users = if (reacted) get(emoji).orEmpty() - currentUserId else get(emoji).orEmpty() + currentUserId
            if (users.isEmpty()) remove(emoji) else put(emoji, users)
        }
        replaceMessage(message.messageId) { it.copy(reactions = updated) }
        viewModelScope.launch {
            try {
                val change = if (reacted) FieldValue.arrayRemove(currentUserId) else FieldValue.arrayUnion(currentUserId)
                messagesCol.document(message.messageId).update("reactions.$emoji", change).await()
            } catch (e: Exception) {
                replaceMessage(message.messageId) { message }
                notifyUser("Tepki kaydedilemedi.")
            }
        }
    }

    fun editMessage(message: Message, newText: String) {
        if (message.senderId != currentUserId || newText.isBlank()) return
        replaceMessage(message.messageId) { it.copy(text = newText, edited = true) }
        viewModelScope.launch {
            runCatching { messagesCol.document(message.messageId).update(mapOf("text" to newText, "edited" to true)).await() }
                .onFailure { replaceMessage(message.messageId) { message }; notifyUser("Mesaj düzenlenemedi.") }
        }
    }

    /** Deletes for both sides: the message stays as a deleted placeholder without its content. */
    fun deleteMessage(message: Message) {
        if (message.senderId != currentUserId) return
        replaceMessage(message.messageId) { it.copy(text = "", deleted = true, mediaUrl = null, storagePath = null) }
        viewModelScope.launch {
            runCatching {
                messagesCol.document(message.messageId).update(mapOf("deleted" to true, "text" to "", "mediaUrl" to null, "storagePath" to null)).await()
            }.onFailure { replaceMessage(message.messageId) { message }; notifyUser("Mesaj silinemedi.") }
        }
    }

    internal suspend fun addMessageToFirestoreAwait(message: Message): String =
        chatRepository.addMessage(friendId, message.copy(timestamp = com.google.firebase.Timestamp.now()))

    /** The list with the optimistic entry swapped for the stored one, never holding it twice. */
    internal fun replaceOptimisticMessage(messages: List<Message>, clientMessageId: String, replacement: Message): List<Message> {
        val withoutStoredCopy = messages.filter { it.messageId != replacement.messageId }
        return if (withoutStoredCopy.any { it.clientMessageId == clientMessageId }) {
            withoutStoredCopy.map { if (it.clientMessageId == clientMessageId) replacement else it }
        } else {
            listOf(replacement) + withoutStoredCopy
        }
    }

    internal suspend fun uploadGifAndGetInfo(uri: Uri): UploadedChatMedia? =
        upload("gif", readBytes(uri) ?: return null)

    internal suspend fun uploadOriginalImageAndGetPath(uri: Uri): UploadedChatMedia? =
        upload("jpg", readBytes(uri) ?: return null)

    /** Scales the image so its longer side is at most [MAX_IMAGE_SIDE] and stores it as JPEG. */
    internal suspend fun resizeAndUploadImageAndGetPath(uri: Uri): UploadedChatMedia? {
        val bytes = readBytes(uri) ?: return null
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { MediaVariantUploader.upright(it) { bytes.inputStream() } } ?: return null
        val scale = minOf(1f, MAX_IMAGE_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        val scaled = if (scale < 1f) Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true) else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
        return upload("jpg", out.toByteArray())
    }

    private suspend fun upload(extension: String, bytes: ByteArray): UploadedChatMedia? = runCatching {
        val path = "chat_media/$chatRoomId/${UUID.randomUUID()}.$extension"
        val ref = storage.reference.child(path)
        ref.putBytes(bytes).await()
        UploadedChatMedia(path, ref.downloadUrl.await().toString())
    }.onFailure { Log.e(TAG, "Medya yüklenemedi", it) }.getOrNull()

    private fun readBytes(uri: Uri): ByteArray? =
        runCatching { getApplication<Application>().contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()

    /** Removes a file the app itself made in its cache for sending; picked gallery files stay. */
    fun cleanupTemporaryChatMediaFile(uri: Uri?) {
        val path = uri?.takeIf { it.scheme == "file" }?.path ?: return
        if (path.startsWith(getApplication<Application>().cacheDir.path)) File(path).delete()
    }

    internal fun cleanupLocalVoiceFile(storagePath: String?) {
        val path = storagePath?.let(Uri::parse)?.takeIf { it.scheme == "file" }?.path ?: return
        File(path).delete()
    }

    fun showUserMessage(message: String) {
        _userMessages.tryEmit(message)
    }

    internal fun notifyUser(message: String) = showUserMessage(message)

    private fun replaceMessage(messageId: String, transform: (Message) -> Message) {
        _messages.update { list -> list.map { if (it.messageId == messageId) transform(it) else it } }
    }

    private fun DocumentSnapshot.toMessage(): Message? = toObject(Message::class.java)?.copy(messageId = id)

    private fun Message.isLocal() = messageId.isBlank() || messageId.startsWith(LOCAL_PREFIX)

    override fun onCleared() {
        liveRegistration?.remove()
        settingsRegistration?.remove()
        roomRegistration?.remove()
        super.onCleared()
    }

    private companion object {
        const val TAG = "ChatDetailViewModel"
        const val PAGE_SIZE = 30L
        const val LOCAL_PREFIX = "local_"
        const val MAX_IMAGE_SIDE = 1280
    }
}

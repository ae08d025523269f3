package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.LocalCache.LocalSnapshotRepository
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoom
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoomItem
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Model.isDeletedFor
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MessagesViewModel(application: Application) : AndroidViewModel(application) {

    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    private val userRepository = UserRepository()
    private val chatRepository = ChatRepository()
    private val localCache = LocalSnapshotRepository(application)
    private var chatRoomsListener: ListenerRegistration? = null
    private var chatSettingsListener: ListenerRegistration? = null

    private val _chatRooms = MutableStateFlow<List<ChatRoomItem>>(emptyList())
    val chatRooms: StateFlow<List<ChatRoomItem>> = _chatRooms.asStateFlow()
    private val _archivedChatRooms = MutableStateFlow<List<ChatRoomItem>>(emptyList())
    val archivedChatRooms: StateFlow<List<ChatRoomItem>> = _archivedChatRooms.asStateFlow()

    // Toplam okunmamış mesaj sayısını tutan StateFlow
    private val _totalUnreadCount = MutableStateFlow(0L)
    val totalUnreadCount: StateFlow<Long> = _totalUnreadCount.asStateFlow()

    private val _friendsWithoutChats = MutableStateFlow<List<Users>>(emptyList())
    val friendsWithoutChats: StateFlow<List<Users>> = _friendsWithoutChats.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val optimisticReadRooms = mutableMapOf<String, Timestamp>()
    private val optimisticMutedStates = mutableMapOf<String, Boolean>()
    private val optimisticMarkedUnreadStates = mutableMapOf<String, Boolean>()
    private val optimisticArchivedStates = mutableMapOf<String, Boolean>()
    private val optimisticDeletedRooms = mutableMapOf<String, Timestamp>()
    private var latestRoomSettingsById = emptyMap<String, ChatRoomListSettings>()
    private var sourceChatRooms: List<ChatRoomItem> = emptyList()

    init {
        seedFromCache()
        observeChatSettings()
        fetchChatRooms()
    }

    private fun seedFromCache() {
        val uid = auth.currentUser?.uid ?: return

        viewModelScope.launch {
            try {
                val cachedRooms = localCache.observeChatRooms(uid).first()
                val cachedFriends = localCache.observeChatFriendSuggestions(uid).first()

                // The same rule keeps live friend suggestions from being replaced by cached ones.
                if (cachedFriends.isNotEmpty() && _friendsWithoutChats.value.isEmpty()) {
                    _friendsWithoutChats.value = cachedFriends
                }

                // Cache seeding only applies while nothing has been published yet, so a faster
                // live snapshot is never overwritten by older cached data.
                if (cachedRooms.isNotEmpty() && sourceChatRooms.isEmpty()) {
                    publishChatRooms(cachedRooms)
                    _isLoading.value = false
                }
            } catch (e: Exception) {
                Log.e("ChatViewModel_DEBUG", "Sohbet cache'i okunurken hata.", e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Both Firestore listeners are detached here; without this they would keep delivering
        // snapshots to a cleared model.
        chatRoomsListener?.remove()
        chatSettingsListener?.remove()
    }

    private fun observeChatSettings() {
        val uid = auth.currentUser?.uid ?: return
        // Any earlier registration is removed first so calling this again never leaves two
        // listeners writing the same state.
        chatSettingsListener?.remove()
        chatSettingsListener = firestore.collection("users")
            .document(uid)
            .collection("chatSettings")
            .addSnapshotListener { snapshot, exception ->
                if (exception != null) {
                    Log.e("ChatViewModel_DEBUG", "Sohbet ayarlari dinlenirken hata.", exception)
                    return@addSnapshotListener
                }

                // The whole map is rebuilt from each snapshot, so a deleted settings document
                // falls back to the defaults.
                latestRoomSettingsById = snapshot?.documents.orEmpty().associate { doc ->
                    doc.id to ChatRoomListSettings(
                        notificationsMuted = doc.getBoolean("notificationsMuted") ?: false,
                        markedUnread = doc.getBoolean("markedUnread") ?: false,
                        archived = doc.getBoolean("archived") ?: false
                    )
                }
                reconcileOptimisticSettings()
                refreshVisibleChatRooms()
            }
    }

    private fun fetchChatRooms() {
        val currentUserId = auth.currentUser?.uid ?: run {
            _isLoading.value = false
            return
        }

        Log.d("ChatRoomsDebug", "LISTEN_START uid=$currentUserId")
        chatRoomsListener?.remove()
        chatRoomsListener = firestore.collection("chats")
            .whereArrayContains("participants", currentUserId)
            .orderBy("lastMessageTimestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, exception ->
                if (exception != null || snapshot == null) {
                    Log.e("ChatRoomsDebug", "LISTEN_ERROR msg=${exception?.message}", exception)
                    Log.e("ChatViewModel_DEBUG", "Sohbet odaları dinlenirken hata.", exception)
                    // On error, loading ends only if nothing is shown, so a failed update does not
                    // hide content already on screen.
                    if (_chatRooms.value.isEmpty() && _friendsWithoutChats.value.isEmpty()) _isLoading.value = false
                    return@addSnapshotListener
                }
                Log.d("ChatRoomsDebug", "SNAPSHOT size=${snapshot.size()} isEmpty=${snapshot.isEmpty} fromCache=${snapshot.metadata.isFromCache} pendingWrites=${snapshot.metadata.hasPendingWrites()}")
                // An empty result served from the local cache is skipped so it cannot wipe rooms
                // seeded from the cache before the server answers; an empty server result is still
                // published.
                if (snapshot.isEmpty && snapshot.metadata.isFromCache) {
                    Log.d("ChatRoomsDebug", "SKIP empty-from-cache emission")
                    return@addSnapshotListener
                }

                val rawChatRooms = snapshot.toObjects(ChatRoom::class.java)
                val chatFriendIds = rawChatRooms.mapNotNull { chatRoom ->
                    chatRoom.participants.firstOrNull { it != currentUserId }
                }
                Log.d("ChatRoomsDebug", "PARSED rooms=${rawChatRooms.size} friendIds=${chatFriendIds.size} sampleParticipants=${rawChatRooms.firstOrNull()?.participants}")

                viewModelScope.launch {
                    try {
                        val roomsHiddenByUser = rawChatRooms
                            .filter { chatRoom -> chatRoom.isDeletedFor(currentUserId) }

                        val hiddenFriendIds = roomsHiddenByUser
                            .mapNotNull { chatRoom ->
                                chatRoom.participants.firstOrNull { it != currentUserId }
                            }
                            .toSet()

                        // Hidden rooms are matched by the id rebuilt from both uids, the same way
                        // mapped items get their chatRoomId, so the filter below compares like
                        // with like.
                        val hiddenChatRoomIds = hiddenFriendIds
                            .map { getChatRoomId(currentUserId, it) }
                            .toSet()

                        val allFriends = userRepository.getFriends(currentUserId)
                        // A friend is offered as a new chat when there is no room with them, or
                        // when their room is hidden by the current user's deletion.
                        val friendsWithoutActiveChats = allFriends.filterNot { friend ->
                            chatFriendIds.contains(friend.uid) && !hiddenFriendIds.contains(friend.uid)
                        }

                        val chatFriendsProfilesList = resolveFriendProfiles(chatFriendIds)
                        val chatFriendsProfilesMap = chatFriendsProfilesList.associateBy { it.uid }
                        Log.d("ChatRoomsDebug", "PROFILES resolved=${chatFriendsProfilesMap.size} of friendIds=${chatFriendIds.size} allFriends=${allFriends.size}")

                        // Rooms whose friend has no resolved profile are silently dropped, as are
                        // rooms where the current user is the only participant.
                        val mappedItems = rawChatRooms.mapNotNull { chatRoom ->
                            val friendId = chatRoom.participants.firstOrNull { it != currentUserId }
                            chatFriendsProfilesMap[friendId]?.let { profile ->
                                ChatRoomItem(
                                    chatRoomId = getChatRoomId(currentUserId, profile.uid),
                                    friendProfile = profile,
                                    lastMessageText = chatRoom.lastMessageText,
                                    lastMessageTimestamp = chatRoom.lastMessageTimestamp,
                                    lastMessageSenderId = chatRoom.lastMessageSenderId,
                                    friendLastSeenTimestamp = chatRoom.lastSeenMessageTimestampByUser[friendId],
                                    unreadCount = chatRoom.unreadCounts[currentUserId] ?: 0L,
                                    lastMessageType = chatRoom.lastMessageType
                                )
                            }
                        }

                        // If rooms exist but no profile resolved, the existing list is kept
                        // instead of being replaced by an empty one. Friend suggestions and the
                        // local cache are left untouched in this case too.
                        if (rawChatRooms.isNotEmpty() && mappedItems.isEmpty()) {
                            // Ham odalar varken hicbir profil eslesmediyse mevcut
                            // listeyi bos bir listeyle ezme.
                            Log.w("ChatRoomsDebug", "GUARD kept-existing (rooms=${rawChatRooms.size} resolved=0)")
                            Log.w("ChatViewModel_DEBUG", "Sohbet odaları çözümlenemedi; mevcut liste korunuyor.")
                            _isLoading.value = false
                            return@launch
                        }

                        val chatRoomItems = mappedItems.filterNot { item ->
                            hiddenChatRoomIds.contains(item.chatRoomId)
                        }

                        Log.d("ChatRoomsDebug", "PUBLISH chatRooms=${chatRoomItems.size} friendsWithoutChats=${friendsWithoutActiveChats.size}")
                        _friendsWithoutChats.value = friendsWithoutActiveChats
                        publishChatRooms(chatRoomItems)
                        _isLoading.value = false

                        runCatching {
                            localCache.replaceChatRooms(currentUserId, chatRoomItems)
                            localCache.replaceChatFriendSuggestions(currentUserId, friendsWithoutActiveChats)
                        }.onFailure {
                            Log.e("ChatViewModel_DEBUG", "Sohbet cache'i güncellenemedi.", it)
                        }

                    } catch (e: Exception) {
                        Log.e("ChatViewModel_DEBUG", "Arkadaş profillerini çekerken hata oluştu!", e)
                        if (_chatRooms.value.isEmpty() && _friendsWithoutChats.value.isEmpty()) _isLoading.value = false
                    }
                }
            }
    }

    /**
     * Remote profiles win; the local cache only fills ids the remote call did not return. Cache
     * failures are swallowed, so the result may be shorter than friendIds.
     */
    private suspend fun resolveFriendProfiles(friendIds: List<String>): List<Users> {
        if (friendIds.isEmpty()) return emptyList()

        val remoteProfiles = userRepository.getUsers(friendIds)
        if (remoteProfiles.isNotEmpty()) {
            runCatching { localCache.upsertUsers(remoteProfiles) }
        }

        val foundIds = remoteProfiles.mapTo(mutableSetOf()) { it.uid }
        val missingIds = friendIds.filterNot { foundIds.contains(it) }
        if (missingIds.isEmpty()) return remoteProfiles

        val cachedProfiles = runCatching { localCache.getUsersByIds(missingIds) }.getOrDefault(emptyList())
        return remoteProfiles + cachedProfiles
    }

    fun markRoomReadOptimistically(chatRoomId: String) {
        if (chatRoomId.isBlank()) return
        val uid = auth.currentUser?.uid ?: return
        val currentItem = _chatRooms.value.firstOrNull { it.chatRoomId == chatRoomId }
        // With no known room, the current time is used as the read mark, so any message already
        // stored counts as read.
        val lastMessageTimestamp = currentItem?.lastMessageTimestamp ?: Timestamp.now()

        // The mark-unread override is cleared along with the read so the room does not keep
        // showing as unread. These two remote writes have no failure rollback.
        optimisticReadRooms[chatRoomId] = lastMessageTimestamp
        optimisticMarkedUnreadStates[chatRoomId] = false
        refreshVisibleChatRooms()

        firestore.collection("users")
            .document(uid)
            .collection("chatSettings")
            .document(chatRoomId)
            .set(mapOf("markedUnread" to false), com.google.firebase.firestore.SetOptions.merge())

        firestore.collection("chats")
            .document(chatRoomId)
            .set(mapOf("unreadCounts" to mapOf(uid to 0)), com.google.firebase.firestore.SetOptions.merge())
    }

    fun markChatWithFriendReadOptimistically(friendId: String) {
        val uid = auth.currentUser?.uid ?: return
        if (friendId.isBlank()) return
        markRoomReadOptimistically(getChatRoomId(uid, friendId))
    }

    fun setRoomMarkedUnread(chatRoomId: String, markedUnread: Boolean) {
        if (chatRoomId.isBlank()) return
        val uid = auth.currentUser?.uid ?: return
        // The previous override, not the server value, is saved so a failed write can restore
        // exactly what was shown before.
        val previousMarkedUnread = optimisticMarkedUnreadStates[chatRoomId]
        optimisticMarkedUnreadStates[chatRoomId] = markedUnread

        // Clearing mark-unread also counts as reading the room, which zeroes the local and remote
        // unread counts.
        if (!markedUnread) {
            val currentItem = _chatRooms.value.firstOrNull { it.chatRoomId == chatRoomId }
            optimisticReadRooms[chatRoomId] = currentItem?.lastMessageTimestamp ?: Timestamp.now()
        }
        refreshVisibleChatRooms()

        firestore.collection("users")
            .document(uid)
            .collection("chatSettings")
            .document(chatRoomId)
            .set(mapOf("markedUnread" to markedUnread), com.google.firebase.firestore.SetOptions.merge())
            .addOnFailureListener {
                Log.e("ChatViewModel_DEBUG", "Okunmadi durumu guncellenemedi.", it)
                restoreOptimisticMarkedUnread(chatRoomId, previousMarkedUnread)
            }

        if (!markedUnread) {
            firestore.collection("chats")
                .document(chatRoomId)
                .set(mapOf("unreadCounts" to mapOf(uid to 0)), com.google.firebase.firestore.SetOptions.merge())
        }
    }

    fun toggleRoomNotificationsMuted(chatRoomId: String) {
        if (chatRoomId.isBlank()) return
        // The toggle reads only active rooms, so an archived room is treated as unmuted and
        // becomes muted.
        val currentMuted = _chatRooms.value.firstOrNull { it.chatRoomId == chatRoomId }?.notificationsMuted ?: false
        setRoomNotificationsMuted(chatRoomId, !currentMuted)
    }

    private fun setRoomNotificationsMuted(chatRoomId: String, muted: Boolean) {
        val uid = auth.currentUser?.uid ?: return
        val previousMuted = optimisticMutedStates[chatRoomId]
        optimisticMutedStates[chatRoomId] = muted
        refreshVisibleChatRooms()

        firestore.collection("users")
            .document(uid)
            .collection("chatSettings")
            .document(chatRoomId)
            .set(mapOf("notificationsMuted" to muted), com.google.firebase.firestore.SetOptions.merge())
            .addOnFailureListener {
                Log.e("ChatViewModel_DEBUG", "Bildirim sessize alma durumu guncellenemedi.", it)
                restoreOptimisticMutedState(chatRoomId, previousMuted)
            }
    }

    fun toggleRoomArchived(chatRoomId: String) {
        if (chatRoomId.isBlank()) return
        // Both active and archived lists are searched, because an archived room must be toggled
        // back to active.
        val currentArchived = (_chatRooms.value + _archivedChatRooms.value)
            .firstOrNull { it.chatRoomId == chatRoomId }
            ?.isArchived ?: false
        setRoomArchived(chatRoomId, !currentArchived)
    }

    fun setRoomArchived(chatRoomId: String, archived: Boolean) {
        if (chatRoomId.isBlank()) return
        val uid = auth.currentUser?.uid ?: return
        val previousArchived = optimisticArchivedStates[chatRoomId]
        optimisticArchivedStates[chatRoomId] = archived
        refreshVisibleChatRooms()

        firestore.collection("users")
            .document(uid)
            .collection("chatSettings")
            .document(chatRoomId)
            .set(mapOf("archived" to archived), com.google.firebase.firestore.SetOptions.merge())
            .addOnFailureListener {
                Log.e("ChatViewModel_DEBUG", "Arsivleme durumu guncellenemedi.", it)
                restoreOptimisticArchived(chatRoomId, previousArchived)
            }
    }

    fun deleteChatRoom(chatRoomId: String) {
        if (chatRoomId.isBlank()) return
        val uid = auth.currentUser?.uid ?: return
        // sourceChatRooms is searched rather than the visible list so the timestamp is found even
        // for a room not currently shown. Timestamp.now() is the fallback, which keeps the room
        // hidden until a message newer than the delete time arrives.
        val lastTimestamp = (sourceChatRooms + _archivedChatRooms.value)
            .firstOrNull { it.chatRoomId == chatRoomId }
            ?.lastMessageTimestamp
            ?: Timestamp.now()

        optimisticDeletedRooms[chatRoomId] = lastTimestamp
        refreshVisibleChatRooms()

        viewModelScope.launch {
            // The local messages cache is cleared before the remote delete and is not restored if
            // the remote delete fails; only the list visibility is rolled back.
            runCatching { localCache.clearChatMessages(uid, chatRoomId) }
                .onFailure { Log.e("ChatViewModel_DEBUG", "Silinen sohbet cache'i temizlenemedi.", it) }

            val result = chatRepository.deleteChatRoomForMe(chatRoomId)
            if (result.isFailure) {
                Log.e("ChatViewModel_DEBUG", "Sohbet silinemedi, geri alınıyor.", result.exceptionOrNull())
                optimisticDeletedRooms.remove(chatRoomId)
                refreshVisibleChatRooms()
            }
        }
    }

    private fun restoreOptimisticArchived(chatRoomId: String, previousArchived: Boolean?) {
        if (previousArchived == null) {
            optimisticArchivedStates.remove(chatRoomId)
        } else {
            optimisticArchivedStates[chatRoomId] = previousArchived
        }
        refreshVisibleChatRooms()
    }

    fun optimisticallyUpsertOutgoingMessage(
        friendProfile: Users,
        messageText: String,
        messageType: String,
        sentAt: Timestamp = Timestamp.now()
    ) {
        val uid = auth.currentUser?.uid ?: return
        if (friendProfile.uid.isBlank()) return

        val chatRoomId = getChatRoomId(uid, friendProfile.uid)
        // The unfiltered source list is checked first so an existing room keeps its profile and
        // settings even if it is currently hidden.
        val existing = sourceChatRooms.firstOrNull { it.chatRoomId == chatRoomId }
            ?: _chatRooms.value.firstOrNull { it.chatRoomId == chatRoomId }

        val updated = (existing ?: ChatRoomItem(
            chatRoomId = chatRoomId,
            friendProfile = friendProfile,
            friendLastSeenTimestamp = null
        )).copy(
            friendProfile = existing?.friendProfile ?: friendProfile,
            lastMessageText = messageText.asOutgoingPreview(messageType),
            lastMessageTimestamp = sentAt,
            lastMessageSenderId = uid,
            unreadCount = 0L,
            lastMessageType = messageType,
            isMarkedUnread = false
        )

        val remaining = sourceChatRooms.filterNot { it.chatRoomId == chatRoomId }
        // The list is re-sorted newest first, and rooms without a timestamp sort last as 0. The
        // new message's timestamp also reappears a room deleted before sentAt.
        sourceChatRooms = (listOf(updated) + remaining)
            .sortedByDescending { it.lastMessageTimestamp?.toDate()?.time ?: 0L }
        refreshVisibleChatRooms()
    }

    /**
     * sourceChatRooms keeps the unmodified rooms so that overrides can be reapplied on every
     * refresh. Deletions are applied after reads so a deleted room is removed regardless of its
     * read state.
     */
    private fun publishChatRooms(rooms: List<ChatRoomItem>): List<ChatRoomItem> {
        sourceChatRooms = rooms
        val hydratedRooms = applyOptimisticDeletions(
            applyOptimisticReads(
                applyRoomSettings(rooms)
            )
        )
        publishVisibleChatRooms(hydratedRooms)
        return hydratedRooms
    }

    private fun publishVisibleChatRooms(rooms: List<ChatRoomItem>) {
        val archivedRooms = rooms.filter { it.isArchived }
        val activeRooms = rooms.filterNot { it.isArchived }
        _chatRooms.value = activeRooms
        _archivedChatRooms.value = archivedRooms
        // The unread total counts active rooms only; archived rooms do not contribute to the
        // badge.
        _totalUnreadCount.value = activeRooms.sumOf { it.unreadCount }
    }

    private fun refreshVisibleChatRooms() {
        // Nothing is published before the first rooms arrive; otherwise settings or optimistic
        // changes would push an empty list and clear the loading state's meaning.
        if (sourceChatRooms.isEmpty() && _chatRooms.value.isEmpty()) return
        publishVisibleChatRooms(
            applyOptimisticDeletions(
                applyOptimisticReads(applyRoomSettings(sourceChatRooms))
            )
        )
    }

    /**
     * Hides rooms the user deleted locally until the server catches up. A room stays hidden while
     * its last message is no newer than the timestamp captured at delete time; once a newer
     * message arrives (for example, deleted at 10:00 and a message lands at 10:05), the room
     * reappears and its entry is dropped, so later snapshots no longer filter it.
     */
    private fun applyOptimisticDeletions(rooms: List<ChatRoomItem>): List<ChatRoomItem> {
        if (optimisticDeletedRooms.isEmpty()) return rooms

        val clearedRoomIds = mutableSetOf<String>()
        val deletedRooms = rooms.mapNotNull { room ->
            val deletedAt = optimisticDeletedRooms[room.chatRoomId] ?: return@mapNotNull room
            val lastMessageTimestamp = room.lastMessageTimestamp
            return@mapNotNull if (lastMessageTimestamp != null && lastMessageTimestamp > deletedAt) {
                clearedRoomIds.add(room.chatRoomId)
                room
            } else {
                // Kullanici silmeden sonra yeni bir yazisma baslatmadigi surece
                // eski sohbeti ekranda tutma.
                null
            }
        }
        clearedRoomIds.forEach { optimisticDeletedRooms.remove(it) }
        return deletedRooms
    }

    /**
     * Precedence for each flag is local optimistic value first, then the chatSettings document,
     * then whatever the item already carried. Cached rooms therefore keep their stored flags until
     * settings arrive.
     */
    private fun applyRoomSettings(rooms: List<ChatRoomItem>): List<ChatRoomItem> {
        return rooms.map { room ->
            val setting = latestRoomSettingsById[room.chatRoomId]
            room.copy(
                notificationsMuted = optimisticMutedStates[room.chatRoomId]
                    ?: setting?.notificationsMuted
                    ?: room.notificationsMuted,
                isMarkedUnread = optimisticMarkedUnreadStates[room.chatRoomId]
                    ?: setting?.markedUnread
                    ?: room.isMarkedUnread,
                isArchived = optimisticArchivedStates[room.chatRoomId]
                    ?: setting?.archived
                    ?: room.isArchived
            )
        }
    }

    /**
     * Forces unreadCount to zero for rooms the user just opened, until the snapshot reflects the
     * read. The entry is kept only while the server still reports unread and no message is newer
     * than the read mark. Once the count reaches zero or a newer message arrives, the entry is
     * removed so real unread counts show again.
     */
    private fun applyOptimisticReads(rooms: List<ChatRoomItem>): List<ChatRoomItem> {
        if (optimisticReadRooms.isEmpty()) return rooms

        val clearedRoomIds = mutableSetOf<String>()
        val hydratedRooms = rooms.map { room ->
            val readAt = optimisticReadRooms[room.chatRoomId] ?: return@map room
            val stillUnread = room.unreadCount > 0L
            // A room with no timestamp counts as having no newer message, so its unread count
            // keeps being suppressed while the server still reports unread.
            val hasNewerMessage = room.lastMessageTimestamp?.let { it > readAt } == true

            when {
                stillUnread && !hasNewerMessage -> room.copy(unreadCount = 0L)
                else -> {
                    clearedRoomIds.add(room.chatRoomId)
                    room
                }
            }
        }

        clearedRoomIds.forEach { optimisticReadRooms.remove(it) }
        return hydratedRooms
    }

    /**
     * Drops optimistic overrides once the listener reports the same value, so later remote changes
     * are no longer masked. A missing settings document is compared as false, matching the
     * defaults used when parsing.
     */
    private fun reconcileOptimisticSettings() {
        optimisticMutedStates.entries.removeAll { (chatRoomId, muted) ->
            (latestRoomSettingsById[chatRoomId]?.notificationsMuted ?: false) == muted
        }
        optimisticMarkedUnreadStates.entries.removeAll { (chatRoomId, markedUnread) ->
            (latestRoomSettingsById[chatRoomId]?.markedUnread ?: false) == markedUnread
        }
        optimisticArchivedStates.entries.removeAll { (chatRoomId, archived) ->
            (latestRoomSettingsById[chatRoomId]?.archived ?: false) == archived
        }
    }

    private fun restoreOptimisticMutedState(chatRoomId: String, previousMuted: Boolean?) {
        if (previousMuted == null) {
            optimisticMutedStates.remove(chatRoomId)
        } else {
            optimisticMutedStates[chatRoomId] = previousMuted
        }
        refreshVisibleChatRooms()
    }

    private fun restoreOptimisticMarkedUnread(chatRoomId: String, previousMarkedUnread: Boolean?) {
        if (previousMarkedUnread == null) {
            optimisticMarkedUnreadStates.remove(chatRoomId)
        } else {
            optimisticMarkedUnreadStates[chatRoomId] = previousMarkedUnread
        }
        refreshVisibleChatRooms()
    }
}

/*
 * Holds the state of a memory book screen and turns user actions into repository calls. Every data
 * change (save, delete, note edit) runs in viewModelScope, then calls refresh to reload entries
 * and summary, then emits a one-off text message on events. Filter setters only change fields in
 * the single MemoryBookUiState. The filtering functions read that state on demand and do not store
 * their results. resolveOpenTarget decides where tapping a saved entry should navigate, based on
 * the entry's live reference data.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookDateFilter
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookPersonGroup
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookTab
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryBookRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

class MemoryBookViewModel(
    private val repository: MemoryBookRepository = MemoryBookRepository()
) : ViewModel() {

    /**
     * Single source of truth for the screen. Every mutation goes through update, so concurrent
     * changes from coroutines each apply to the latest state rather than overwriting each other.
     */
    private val _uiState = MutableStateFlow(MemoryBookUiState())
    val uiState: StateFlow<MemoryBookUiState> = _uiState.asStateFlow()

    /**
     * No replay or buffer is configured, so emit waits for active collectors, and a message
     * emitted while nobody collects is dropped rather than queued.
     */
    private val _events = MutableSharedFlow<String>()
    val events = _events.asSharedFlow()

    init {
        // Loading starts as soon as the view model is created, so the first collector of uiState
        // usually sees isLoading set to true.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clears any earlier error before loading, so a successful retry does not keep showing
            // the old failure.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // Both repository calls share one runCatching. If either call throws, nothing is
            // applied, and entries and summary keep their previous values while only the error
            // text is set.
            runCatching {
                repository.getEntries() to repository.getSummary()
            }.onSuccess { (entries, summary) ->
                _uiState.update {
                    it.copy(
                        entries = entries,
                        summary = summary,
                        isLoading = false
                    )
                }
            }.onFailure { throwable ->
                _uiState.update { it.copy(isLoading = false, errorMessage = throwable.message ?: "Anı defteri yüklenemedi.") }
            }
        }
    }

    fun setSearchQuery(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
    }

    fun setTab(tab: MemoryBookTab) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    fun setDateFilter(filter: MemoryBookDateFilter) {
        _uiState.update { it.copy(selectedDateFilter = filter) }
    }

    fun setOnlyWithNotes(enabled: Boolean) {
        _uiState.update { it.copy(onlyWithNotes = enabled) }
    }

    fun setSelectedUser(userId: String?) {
        _uiState.update { it.copy(selectedUserId = userId) }
    }

    /**
     * The "message" and "comment" keys passed to the repository must match the sourceType values
     * tested in resolveOpenTarget and filteredEntries.
     */
    suspend fun getExistingMessageEntry(messageId: String): MemoryBookEntry? {
        return repository.getExistingEntry("message", messageId)
    }

    suspend fun getExistingCommentEntry(commentId: String): MemoryBookEntry? {
        return repository.getExistingEntry("comment", commentId)
    }

    fun saveMessageEntry(
        message: Message,
        friendProfile: Users?,
        note: String,
        reminderPeriods: List<String>
    ) {
        viewModelScope.launch {
            // The lookup happens before the save, because afterwards the entry would always exist
            // and the add and update messages could not be told apart. A null save result means
            // failure, even if the entry already existed.
            val existing = repository.getExistingEntry("message", message.messageId)
            val saved = repository.saveMessageEntry(message, friendProfile, note, reminderPeriods)
            // refresh launches its own coroutine and is not awaited, so the event below can reach
            // the UI before the reloaded list does.
            refresh()
            _events.emit(
                when {
                    saved == null -> "Mesaj anı defterine kaydedilemedi."
                    existing == null -> "Mesaj anı defterine eklendi."
                    else -> "Kaydedilen mesaj güncellendi."
                }
            )
        }
    }

    fun saveCommentEntry(
        comment: Comments,
        post: Posts,
        note: String,
        reminderPeriods: List<String>
    ) {
        viewModelScope.launch {
            // Same order as the message save: check for an existing entry, save, reload, then
            // choose between the failure, added and updated messages.
            val existing = repository.getExistingEntry("comment", comment.documentId)
            val saved = repository.saveCommentEntry(comment, post, note, reminderPeriods)
            refresh()
            _events.emit(
                when {
                    saved == null -> "Yorum anı defterine kaydedilemedi."
                    existing == null -> "Yorum anı defterine eklendi."
                    else -> "Kaydedilen yorum güncellendi."
                }
            )
        }
    }

    fun deleteEntry(entryId: String) {
        viewModelScope.launch {
            // The removal message is emitted whenever this call returns without throwing. No
            // result from the repository is checked.
            repository.deleteEntry(entryId)
            refresh()
            _events.emit("Kayıt anı defterinden kaldırıldı.")
        }
    }

    fun updateEntryNote(entryId: String, note: String) {
        viewModelScope.launch {
            repository.updateEntryNote(entryId, note)
            refresh()
            _events.emit("Anı notu güncellendi.")
        }
    }


    /**
     * Resets only the filter fields. Loaded entries, summary and loading or error state are left
     * as they are.
     */
    fun resetFilters() {
        _uiState.update {
            it.copy(
                searchQuery = "",
                selectedTab = MemoryBookTab.ALL,
                selectedDateFilter = MemoryBookDateFilter.ALL,
                onlyWithNotes = false,
                selectedUserId = null
            )
        }
    }

    suspend fun getEntry(entryId: String): MemoryBookEntry? {
        return repository.getEntryById(entryId)
    }

    suspend fun resolveOpenTarget(entryId: String): MemoryBookOpenTarget {
        // An id with no stored entry still opens the detail view, so the caller always gets a
        // target.
        val entry = repository.getEntryById(entryId) ?: return MemoryBookOpenTarget.Detail(entryId)
        // Deletion state is synced before any routing, so an entry whose source was deleted falls
        // back to the detail view instead of opening a missing chat or post.
        val liveEntry = repository.syncDeletionState(entry)

        if (liveEntry.isDeletedAtSource) {
            return MemoryBookOpenTarget.Detail(entryId)
        }

        return when (liveEntry.sourceType) {
            "message" -> {
                val friendId = liveEntry.liveRef.friendId
                val messageId = liveEntry.liveRef.messageId
                // Opening a chat needs both ids. If either is null or blank, the detail view is
                // used instead.
                if (friendId.isNullOrBlank() || messageId.isNullOrBlank()) {
                    MemoryBookOpenTarget.Detail(entryId)
                } else {
                    MemoryBookOpenTarget.Chat(friendId = friendId, messageId = messageId)
                }
            }

            "comment" -> {
                val postId = liveEntry.liveRef.postId
                if (postId.isNullOrBlank()) {
                    MemoryBookOpenTarget.Detail(entryId)
                } else if (liveEntry.liveRef.mediaType == "video") {
                    MemoryBookOpenTarget.Video(
                        postId = postId,
                        commentId = liveEntry.liveRef.commentId,
                        timestampMs = liveEntry.liveRef.videoTimestampMs
                    )
                } else {
                    MemoryBookOpenTarget.Post(
                        postId = postId,
                        commentId = liveEntry.liveRef.commentId
                    )
                }
            }

            else -> MemoryBookOpenTarget.Detail(entryId)
        }
    }

    fun filteredEntries(state: MemoryBookUiState = uiState.value): List<MemoryBookEntry> {
        val normalizedQuery = normalize(state.searchQuery)
        // The limit is computed once per call from the current time. Each entry must be strictly
        // after it, so an entry saved exactly at the limit is excluded.
        val dateLimit = state.selectedDateFilter.earliestDateForFilter()

        return state.entries.filter { entry ->
            val tabOk = when (state.selectedTab) {
                MemoryBookTab.ALL -> true
                MemoryBookTab.MESSAGES -> entry.sourceType == "message"
                MemoryBookTab.COMMENTS -> entry.sourceType == "comment"
                MemoryBookTab.REMINDERS -> entry.hasActiveReminders
                // The PEOPLE tab does not narrow the list here. personGroups groups this same
                // result by person.
                MemoryBookTab.PEOPLE -> true
            }

            // Only the query is normalized. searchIndex is compared as stored, so it must already
            // be in the same normalized form to match. For example, the query "Merhaba!" becomes
            // "merhaba".
            val queryOk = normalizedQuery.isBlank() || entry.searchIndex.contains(normalizedQuery)
            val dateOk = dateLimit == null || entry.savedAt.toDate().after(dateLimit)
            val noteOk = !state.onlyWithNotes || entry.note.isNotBlank()
            // A null or blank selected user turns this check off.
            val userOk = state.selectedUserId.isNullOrBlank() || entry.primaryPersonId == state.selectedUserId

            tabOk && queryOk && dateOk && noteOk && userOk
        }
    }

    fun personGroups(state: MemoryBookUiState = uiState.value): List<MemoryBookPersonGroup> {
        // Entries with a blank primaryPersonId are grouped under the key "unknown". Because
        // groupBy never yields an empty list, latest is never null, and the fallback name applies
        // when the latest entry's name is blank.
        return filteredEntries(state)
            .groupBy { it.primaryPersonId.ifBlank { "unknown" } }
            .map { (personId, entries) ->
                val latest = entries.maxByOrNull { it.savedAt.seconds }
                MemoryBookPersonGroup(
                    personId = personId,
                    personName = latest?.primaryPersonName?.ifBlank { "Bilinmeyen kişi" } ?: "Bilinmeyen kişi",
                    personPhotoUrl = latest?.primaryPersonPhotoUrl,
                    entryCount = entries.size,
                    latestEntry = latest
                )
            }
            .sortedByDescending { it.latestEntry?.savedAt?.seconds ?: 0L }
    }

    /**
     * Applies the note, date and query filters like filteredEntries, but ignores selectedTab and
     * selectedUserId. The result is sorted newest first.
     */
    fun entriesForPerson(personId: String, state: MemoryBookUiState = uiState.value): List<MemoryBookEntry> {
        val dateLimit = state.selectedDateFilter.earliestDateForFilter()
        val normalizedQuery = normalize(state.searchQuery)

        return state.entries
            .filter { entry ->
                entry.primaryPersonId == personId &&
                    (!state.onlyWithNotes || entry.note.isNotBlank()) &&
                    (dateLimit == null || entry.savedAt.toDate().after(dateLimit)) &&
                    (normalizedQuery.isBlank() || entry.searchIndex.contains(normalizedQuery))
            }
            .sortedByDescending { it.savedAt.seconds }
    }

    private fun MemoryBookDateFilter.earliestDateForFilter(): Date? {
        return when (this) {
            MemoryBookDateFilter.ALL -> null
            // Counts back from the current moment. Calendar handles month and year lengths, so,
            // for example, LAST_6_MONTHS on 31 August gives 28 or 29 February at the same time of
            // day.
            MemoryBookDateFilter.LAST_30_DAYS -> Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -30) }.time
            MemoryBookDateFilter.LAST_6_MONTHS -> Calendar.getInstance().apply { add(Calendar.MONTH, -6) }.time
            MemoryBookDateFilter.LAST_YEAR -> Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.time
        }
    }

    // Lowercases with Turkish rules, replaces symbols with spaces and collapses whitespace.
    private fun normalize(value: String): String {
        // Any character outside ASCII a-z, digits and ç ğ ı ö ş ü becomes a space, so letters such
        // as é are dropped. For example, "Güzel, GÜN!!" becomes "güzel gün".
        return value.lowercase(TurkishLocale)
            .replace(Regex("[^a-z0-9çğıöşü\\s]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }
}

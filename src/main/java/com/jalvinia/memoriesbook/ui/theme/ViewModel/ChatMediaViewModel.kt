/*
 * Loads a chat room's image messages from Firestore once, at construction, and exposes them as a
 * flat, month-grouped grid list. It also exposes the sort order, the selected month filter and the
 * month options the UI can pick from. Every sort or filter change reruns refreshMediaItems, which
 * filters the cached messages, sorts them and rebuilds headers and items without querying again.
 * Month boundaries are computed in the device's default time zone.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.DateHeader
import com.jalvinia.memoriesbook.ui.theme.Model.MediaGridItem
import com.jalvinia.memoriesbook.ui.theme.Model.MediaItem
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.google.firebase.Firebase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.text.titlecase

/**
 * chatRoomId is fixed for the life of the instance and is supplied through
 * ChatMediaViewModelFactory.
 */
class ChatMediaViewModel(private val chatRoomId: String) : ViewModel() {

    private val firestore: FirebaseFirestore = Firebase.firestore
    private val TAG = "ChatMedia_DEBUG" // Log etiketimiz
    private val turkishLocale: Locale = Locale.forLanguageTag("tr")
    /**
     * The pattern gives the full month name plus the year; formatMonthLabel then capitalizes the
     * first letter.
     */
    private val monthFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM yyyy", turkishLocale)
    /**
     * Cache of the last fetch result; every filter and sort is derived from it, so toggling never
     * re-queries Firestore.
     */
    private val allMediaMessages = MutableStateFlow<List<Message>>(emptyList())
    private val _mediaItems = MutableStateFlow<List<MediaGridItem>>(emptyList())
    val mediaItems: StateFlow<List<MediaGridItem>> = _mediaItems.asStateFlow()

    private val _sortOrder = MutableStateFlow(ChatMediaSortOrder.NEWEST_FIRST)
    val sortOrder: StateFlow<ChatMediaSortOrder> = _sortOrder.asStateFlow()

    /**
     * A null value means no month filter, so every month is shown.
     */
    private val _selectedMonth = MutableStateFlow<ChatMediaMonthOption?>(null)
    val selectedMonth: StateFlow<ChatMediaMonthOption?> = _selectedMonth.asStateFlow()

    private val _availableMonths = MutableStateFlow<List<ChatMediaMonthOption>>(emptyList())
    val availableMonths: StateFlow<List<ChatMediaMonthOption>> = _availableMonths.asStateFlow()

    init {
        fetchAllMediaMessages()
    }

    private fun fetchAllMediaMessages() {
        // A blank id returns early and leaves every flow at its empty default.
        if (chatRoomId.isBlank()) {
            Log.w(TAG, "chatRoomId boş, sorgu çalıştırılmadı.")
            return
        }
        Log.d(TAG, "fetchAllMediaMessages çağrıldı. chatRoomId: $chatRoomId")

        viewModelScope.launch {
            runCatching {
                // runCatching around the awaited query sends a thrown failure to onFailure instead
                // of crashing the coroutine.
                firestore.collection("chats").document(chatRoomId).collection("messages")
                    .whereEqualTo("type", "image")
                    .orderBy("timestamp", Query.Direction.DESCENDING)
                    .get()
                    .await()
            }.onSuccess { snapshot ->
                Log.d(TAG, "Sorgu başarılı. Snapshot geldi, döküman sayısı: ${snapshot.size()}")
                val messages = snapshot.toObjects(Message::class.java)
                allMediaMessages.value = messages
                // Options are built from the full, unfiltered list, so the picker keeps offering
                // every month whatever filter is active.
                _availableMonths.value = buildMonthOptions(messages)
                refreshMediaItems()
            }.onFailure { exception ->
                Log.e(TAG, "Firestore sorgusu BAŞARISIZ OLDU!", exception)
                // On failure all derived state is cleared, so the screen shows an empty list
                // rather than stale data.
                allMediaMessages.value = emptyList()
                _availableMonths.value = emptyList()
                _mediaItems.value = emptyList()
            }
        }
    }

    fun toggleSortOrder() {
        val newOrder = when (_sortOrder.value) {
            ChatMediaSortOrder.NEWEST_FIRST -> ChatMediaSortOrder.OLDEST_FIRST
            ChatMediaSortOrder.OLDEST_FIRST -> ChatMediaSortOrder.NEWEST_FIRST
        }
        _sortOrder.value = newOrder
        refreshMediaItems()
    }

    fun setSortOrder(order: ChatMediaSortOrder) {
        // Setting the current order again does nothing and skips a needless rebuild.
        if (_sortOrder.value == order) return
        _sortOrder.value = order
        refreshMediaItems()
    }

    fun setMonthFilter(option: ChatMediaMonthOption?) {
        // The value is set even when unchanged, so the list is always rebuilt; null clears the
        // filter.
        _selectedMonth.value = option
        refreshMediaItems()
    }

    private fun refreshMediaItems() {
        val filtered = allMediaMessages.value.filter { matchesSelectedMonth(it) }
        val ordered = when (_sortOrder.value) {
            // Results are sorted again in memory because the query's descending order only fits
            // NEWEST_FIRST.
            ChatMediaSortOrder.NEWEST_FIRST -> filtered.sortedByDescending { it.timestamp.toDate().time }
            ChatMediaSortOrder.OLDEST_FIRST -> filtered.sortedBy { it.timestamp.toDate().time }
        }
        // groupMediaByMonth keeps this order, so headers and items follow the chosen direction.
        _mediaItems.value = groupMediaByMonth(ordered)
    }

    /**
     * Both instants become local dates in the same zone, and only year and month are compared; a
     * message on 15 March 2024 matches an option whose start is midnight on 1 March 2024.
     */
    private fun matchesSelectedMonth(message: Message): Boolean {
        val selectedMonth = _selectedMonth.value ?: return true
        val messageDate = LocalDate.ofInstant(
            java.time.Instant.ofEpochMilli(message.timestamp.toDate().time),
            ZoneId.systemDefault()
        )
        val selectedDate = java.time.Instant.ofEpochMilli(selectedMonth.monthStartMillis)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
        return messageDate.year == selectedDate.year && messageDate.month == selectedDate.month
    }

    private fun buildMonthOptions(messages: List<Message>): List<ChatMediaMonthOption> {
        // Messages are keyed by the first day of their local month and then counted. Three images
        // in March and one in April give two options: April (itemCount 1) first, then March (3),
        // newest first.
        return messages.groupBy { message ->
            LocalDate.ofInstant(
                java.time.Instant.ofEpochMilli(message.timestamp.toDate().time),
                ZoneId.systemDefault()
            ).withDayOfMonth(1)
        }.map { (monthStart, monthMessages) ->
            ChatMediaMonthOption(
                monthStartMillis = monthStart.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                label = formatMonthLabel(monthStart),
                itemCount = monthMessages.size
            )
        }.sortedByDescending { it.monthStartMillis }
    }

    private fun groupMediaByMonth(messages: List<Message>): List<MediaGridItem> {
        Log.d(TAG, "groupMediaByMonth çağrıldı, ${messages.size} mesaj işlenecek.")
        val mediaItemList = mutableListOf<MediaGridItem>()
        // groupBy keeps keys in first-seen order, so a newest-first list puts the newest month's
        // header first, and each group keeps the sorted order.
        val groupedByMonth = messages.groupBy { message ->
            LocalDate.ofInstant(
                java.time.Instant.ofEpochMilli(message.timestamp.toDate().time),
                ZoneId.systemDefault()
            ).withDayOfMonth(1)
        }
        Log.d(TAG, "${groupedByMonth.size} adet ay grubu oluşturuldu.")

        for ((monthStart, groupMessages) in groupedByMonth) {
            // Each month adds a DateHeader followed by its MediaItems, giving one flat list with
            // section headers.
            mediaItemList.add(DateHeader(formatMonthLabel(monthStart)))
            groupMessages.forEach { message ->
                mediaItemList.add(MediaItem(message))
            }
        }
        return mediaItemList
    }

    private fun formatMonthLabel(monthStart: LocalDate): String {
        val rawLabel = monthStart.format(monthFormatter)
        // Only a lowercase first character is titlecased, using Turkish rules; the rest is kept,
        // and an empty label passes through unchanged.
        return if (rawLabel.isNotEmpty()) {
            rawLabel.first()
                .let { if (it.isLowerCase()) it.titlecase(turkishLocale) else it.toString() } + rawLabel.substring(1)
        } else {
            rawLabel
        }
    }
}

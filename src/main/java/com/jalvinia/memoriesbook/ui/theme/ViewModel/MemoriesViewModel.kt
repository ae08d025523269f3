/*
 * Loads the memories screen's data for the signed-in user and exposes it as a read-only StateFlow
 * of MemoriesUiState. On creation it fetches mentioned memories, random friends' memories, the
 * best friend and their memories, a memory book summary and on-this-day groups, then writes them
 * all into the state in one update. Mentioned memories are paginated: the last visible Firestore
 * document and two flags track progress, loadMoreMentionedMemories appends further pages, and
 * refreshMemories clears that tracking before reloading from the first page.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.MemoriesUiState
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryBookRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.OnThisDayRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemoriesViewModel(
    application: Application,
    private val memoryRepository: MemoryRepository = MemoryRepository(),
    private val memoryBookRepository: MemoryBookRepository = MemoryBookRepository(),
    private val onThisDayRepository: OnThisDayRepository = OnThisDayRepository(application)
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(MemoriesUiState())
    val uiState: StateFlow<MemoriesUiState> = _uiState.asStateFlow()

    /**
     * Read once when the view model is built, so a user who signs in afterwards is not seen; every
     * load returns early while this is null.
     */
    private val currentUserId = FirebaseAuth.getInstance().currentUser?.uid

    // Pagination takibi
    private var lastMentionedDoc: DocumentSnapshot? = null
    private var isLoadingMoreMentioned = false
    /**
     * Once true, loadMoreMentionedMemories does nothing until refreshMemories clears it.
     */
    private var isMentionedPaginationExhausted = false




    init {
        loadRealMemories()
    }

    // Pagination sıfırla ve yenile
    fun refreshMemories() {
        // Clearing the cursor makes the reload and later page requests start again from the first
        // page.
        lastMentionedDoc = null
        isLoadingMoreMentioned = false
        isMentionedPaginationExhausted = false
        loadRealMemories()
    }

    private fun loadRealMemories() {
        if (currentUserId == null) {
            Log.e("MemoriesVM", "Kullanıcı ID null!")
            // With no user nothing is fetched, but isLoading is set to false so the screen does
            // not wait forever.
            _uiState.update { it.copy(isLoading = false) }
            return
        }

        viewModelScope.launch {
            Log.d("MemoriesVM", "Veri çekimi başlıyor...")

            _uiState.update { it.copy(isLoading = true) }

            // Tüm yüklemeleri aynı anda başlat (Parallel Execution)
            val mentionedDeferred = async { memoryRepository.getMentionedMemories(currentUserId, null) }
            // All five requests run concurrently; awaiting the mentioned result first does not
            // hold back the others, which keep running until their own await.
            val randomFriendsDeferred = async { memoryRepository.getRandomFriendsMemories(currentUserId) }
            val bestFriendDeferred = async { memoryRepository.getBestMemoryFriend(currentUserId) }
            val memoryBookSummaryDeferred = async { memoryBookRepository.getSummary() }
            val onThisDayDeferred = async { onThisDayRepository.getOnThisDayGroups(currentUserId) }

            // Bekle ve sonuçları al
            val mentionedResult = mentionedDeferred.await()
            val mentioned = mentionedResult.memories
            // Pagination state güncelle
            lastMentionedDoc = mentionedResult.lastVisibleDoc

            // Eğer gelen anı sayısı sınırdan azsa, daha fazla anı yok demektir
            if (mentioned.size < 10) {
                // A short page means the query ran out; for example, a first page of 7 items marks
                // pagination exhausted, so scrolling triggers no further requests.
                isMentionedPaginationExhausted = true
            }
            val randomFriends = randomFriendsDeferred.await()
            val bestFriend = bestFriendDeferred.await()
            val memoryBookSummary = memoryBookSummaryDeferred.await()
            val onThisDayData = onThisDayDeferred.await()

            var bestMemories = emptyList<MemoryItem>()
            // These stay empty when no best friend is found, which clears any earlier best-friend
            // data on refresh.
            var bestName = ""

            if (bestFriend != null) {
                bestName = bestFriend.username
                // Runs only after the best friend is known, because it needs that friend's uid.
                bestMemories = memoryRepository.getMemoriesFromUser(bestFriend.uid)
            }

            // UI Güncelleme
            _uiState.update { currentState ->
                currentState.copy(
                    isLoading = false,
                    mentionedMemories = mentioned,
                    randomFriendMemories = randomFriends,
                    bestFriendUsername = bestName,
                    bestFriendMemories = bestMemories,
                    memoryOnThisDayByUser = onThisDayData,
                    memoryBookSummary = memoryBookSummary
                )
            }
            Log.d("MemoriesVM", "UI State güncellendi. OnThisDay grup sayısı: ${onThisDayData.size}")
        }
    }

    // Daha fazla mentioned memory yükle (pagination)
    fun loadMoreMentionedMemories() {
        // Zaten yükleniyorsa, daha fazla yok ise veya kullanıcı yoksa çık
        if (isLoadingMoreMentioned || isMentionedPaginationExhausted || currentUserId == null) return

        // Set before launching, so repeated calls made while a page is still loading return at the
        // guard above.
        isLoadingMoreMentioned = true

        viewModelScope.launch {
            // Passing the saved document continues the query after the last item already shown.
            val moreResult = memoryRepository.getMentionedMemories(
                currentUserId = currentUserId,
                lastDoc = lastMentionedDoc
            )

            if (moreResult.memories.isEmpty()) {
                // An empty page leaves lastMentionedDoc and the list as they are.
                isMentionedPaginationExhausted = true
            } else {
                // Yeni lastDoc'u güncelle
                lastMentionedDoc = moreResult.lastVisibleDoc

                // Sınırdan az geldiyse artık scroll edemiyoruz
                if (moreResult.memories.size < 10) {
                    // For example, a page of 4 items is still appended, but no later page is
                    // requested.
                    isMentionedPaginationExhausted = true
                }

                // Mevcut listeye ekle
                _uiState.update { currentState ->
                    currentState.copy(
                        mentionedMemories = currentState.mentionedMemories + moreResult.memories
                    )
                }
            }

            // Cleared once the page has been handled, whether or not it was empty, so the next
            // call can load again.
            isLoadingMoreMentioned = false
        }
    }
}

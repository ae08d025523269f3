/*
 * Backs a GIF picker screen with one `GifPickerUiState` flow plus a one-shot message flow. Remote
 * GIFs come from the repository as trending or search pages, and a request counter makes responses
 * from superseded requests get ignored. Favorites and collection membership change the state
 * first. The repository is then called, and the change is reverted if that call fails. Pending-id
 * sets block a second toggle of the same item until the first one finishes. On creation the saved
 * library and the first page load in parallel.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.GifCollection
import com.jalvinia.memoriesbook.ui.theme.Model.GifCollectionMembershipKey
import com.jalvinia.memoriesbook.ui.theme.Model.GifCollectionWithItems
import com.jalvinia.memoriesbook.ui.theme.Model.GifLibrarySection
import com.jalvinia.memoriesbook.ui.theme.Model.GifPickerUiState
import com.jalvinia.memoriesbook.ui.theme.Model.GifSheetItem
import com.jalvinia.memoriesbook.ui.theme.Model.SavedGifItem
import com.jalvinia.memoriesbook.ui.theme.Model.TenorResult
import com.jalvinia.memoriesbook.ui.theme.Model.toGifSheetItem
import com.jalvinia.memoriesbook.ui.theme.Model.toSavedGifItem
import com.jalvinia.memoriesbook.ui.theme.Repository.GifRepository
import com.google.firebase.Timestamp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

class GifViewModel : ViewModel() {

    private val repository = GifRepository()

    /**
     * Starts in the loading state because `init` calls `loadFirstPage` right away.
     */
    private val _uiState = MutableStateFlow(
        GifPickerUiState(isInitialLoading = true)
    )

    val uiState: StateFlow<GifPickerUiState> = _uiState.asStateFlow()

    /**
     * Created with no replay, so a message emitted while no collector is subscribed is dropped
     * rather than queued.
     */
    private val _eventFlow = MutableSharedFlow<String>()

    val eventFlow = _eventFlow.asSharedFlow()

    /**
     * Holds only the debounce coroutine. Once `loadFirstPage` has been called it launches its own
     * coroutine, so cancelling this job no longer stops that fetch, and `activeRequestId` takes
     * over discarding it.
     */
    private var searchJob: Job? = null

    /**
     * Cursor from the last page's `next`. Null asks the repository for the first page, and
     * `loadFirstPage` resets it to null.
     */
    private var nextPageToken: String? = null

    // Incremented per page request so stale responses can be ignored
    private var activeRequestId = 0L

    /**
     * Both calls launch separate coroutines, so the saved library and the first GIF page may
     * finish in either order.
     */
    init {
        refreshSavedLibrary()
        loadFirstPage()
    }

    /**
     * Switching back to explore makes the coming results visible even if a favorites or collection
     * view was open.
     */
    fun onSearchQueryChange(query: String) {
        _uiState.update {
            it.copy(
                searchQuery = query,
                selectedSection = GifLibrarySection.EXPLORE,
                selectedCollectionId = null
            )
        }

        searchJob?.cancel()

        // Debounce typing before starting a new search
        searchJob = viewModelScope.launch {
            delay(280)
            loadFirstPage()
        }
    }

    fun selectExplore() {
        // Only writes when the section or collection actually differs from plain explore.
        if (
            _uiState.value.selectedSection != GifLibrarySection.EXPLORE ||
            _uiState.value.selectedCollectionId != null
        ) {
            _uiState.update {
                it.copy(
                    selectedSection = GifLibrarySection.EXPLORE,
                    selectedCollectionId = null
                )
            }
        }
    }

    fun selectFavorites() {
        _uiState.update {
            it.copy(
                selectedSection = GifLibrarySection.FAVORITES,
                selectedCollectionId = null
            )
        }
    }

    /**
     * The id is stored as given. Nothing here checks that a collection with it exists.
     */
    fun selectCollection(collectionId: String) {
        _uiState.update {
            it.copy(
                selectedSection = GifLibrarySection.COLLECTION,
                selectedCollectionId = collectionId
            )
        }
    }

    fun loadMoreGifs() {
        val current = _uiState.value

        // Paging is refused outside explore, while a first page or another page is loading, or
        // after the end was reached. Blocking it during initial loading keeps it from using a
        // token from a query that is being replaced.
        if (
            current.selectedSection != GifLibrarySection.EXPLORE ||
            current.isInitialLoading ||
            current.isLoadingMore ||
            !current.canLoadMore
        ) {
            return
        }

        val query = current.searchQuery.trim()

        // Taking a fresh id means a later `loadFirstPage` bumps it again, which makes this page's
        // response stale and ignored.
        val requestId = ++activeRequestId

        _uiState.update {
            it.copy(isLoadingMore = true)
        }

        viewModelScope.launch {
            // The trimmed query is captured before launching, so the page matches the query shown
            // when paging began.
            val result = if (query.length >= MIN_SEARCH_QUERY_LENGTH) {
                repository.searchGifs(
                    query = query,
                    pos = nextPageToken
                )
            } else {
                repository.fetchTrendingGifs(
                    pos = nextPageToken
                )
            }

            result.onSuccess { page ->
                if (requestId != activeRequestId) return@onSuccess

                nextPageToken = page.next

                // Drops incoming GIFs whose id is already listed. Example: existing ids a,b and a
                // page of a,c appends only c. `canLoadMore` checks the raw page, so a page made
                // entirely of duplicates still allows more paging.
                _uiState.update { state ->
                    val uniqueNewGifs = page.results.filter { incoming ->
                        state.remoteGifs.none { it.id == incoming.id }
                    }

                    state.copy(
                        remoteGifs = state.remoteGifs + uniqueNewGifs,
                        isLoadingMore = false,
                        canLoadMore = !page.next.isNullOrBlank() && page.results.isNotEmpty()
                    )
                }
            }.onFailure { exception ->
                if (requestId != activeRequestId) return@onFailure

                // A paging failure sets `canLoadMore` false, which stops further paging until
                // `loadFirstPage` resets it to true.
                Log.e("GifViewModel", "GIF pagination yüklenemedi.", exception)

                _uiState.update {
                    it.copy(
                        isLoadingMore = false,
                        canLoadMore = false,
                        errorMessage = "GIF'ler yüklenirken bir sorun oluştu."
                    )
                }
            }
        }
    }

    fun toggleFavorite(gif: TenorResult) {
        // If either conversion yields null, the toggle is silently skipped.
        val sheetItem = gif.toGifSheetItem() ?: return
        val savedGif = sheetItem.toSavedGifItem() ?: return

        toggleFavorite(savedGif)
    }

    fun toggleFavorite(gif: GifSheetItem) {
        val savedGif = gif.toSavedGifItem() ?: return

        toggleFavorite(savedGif)
    }

    fun toggleFavorite(savedGif: SavedGifItem) {
        if (savedGif.id.isBlank()) return

        val currentState = _uiState.value

        // A toggle already waiting on the repository for this id makes further taps no-ops, so two
        // opposite writes can't race.
        if (savedGif.id in currentState.pendingFavoriteGifIds) {
            return
        }

        // Read from the snapshot before the optimistic update, so it stays the value to roll back
        // to.
        val wasFavorite = currentState.favoriteGifs.any {
            it.id == savedGif.id
        }

        val shouldBeFavorite = !wasFavorite

        // The favorite list changes immediately and the id is marked pending in the same atomic
        // update.
        _uiState.update { state ->
            state.copy(
                favoriteGifs = updateFavoriteList(
                    currentFavorites = state.favoriteGifs,
                    gif = savedGif,
                    shouldContain = shouldBeFavorite
                ),
                pendingFavoriteGifIds = state.pendingFavoriteGifIds + savedGif.id
            )
        }

        viewModelScope.launch {
            val result = repository.setFavorite(
                gif = savedGif,
                shouldSave = shouldBeFavorite
            )

            // Success only clears the pending mark. The optimistic list is kept as is and not
            // reloaded.
            result.onSuccess {
                _uiState.update { state ->
                    state.copy(
                        pendingFavoriteGifIds = state.pendingFavoriteGifIds - savedGif.id
                    )
                }

                _eventFlow.emit(
                    if (shouldBeFavorite) {
                        "GIF favorilere eklendi."
                    } else {
                        "GIF favorilerden çıkarıldı."
                    }
                )
            }

            // The rollback is recomputed against the current state rather than restoring a
            // snapshot, so other changes made meanwhile survive.
            result.onFailure {
                // Roll back the optimistic change
                _uiState.update { state ->
                    state.copy(
                        favoriteGifs = updateFavoriteList(
                            currentFavorites = state.favoriteGifs,
                            gif = savedGif,
                            shouldContain = wasFavorite
                        ),
                        pendingFavoriteGifIds = state.pendingFavoriteGifIds - savedGif.id
                    )
                }

                _eventFlow.emit("GIF favori durumu güncellenemedi.")
            }
        }
    }

    fun toggleGifInCollection(
        collectionId: String,
        gif: TenorResult
    ) {
        val sheetItem = gif.toGifSheetItem() ?: return
        val savedGif = sheetItem.toSavedGifItem() ?: return

        toggleGifInCollection(collectionId, savedGif)
    }

    fun toggleGifInCollection(
        collectionId: String,
        gif: GifSheetItem
    ) {
        val savedGif = gif.toSavedGifItem() ?: return

        toggleGifInCollection(collectionId, savedGif)
    }

    fun toggleGifInCollection(
        collectionId: String,
        savedGif: SavedGifItem
    ) {
        // Blank collection or GIF ids are ignored without any message.
        if (collectionId.isBlank() || savedGif.id.isBlank()) return

        val membershipKey = GifCollectionMembershipKey(
            collectionId = collectionId,
            gifId = savedGif.id
        )

        val currentState = _uiState.value

        if (membershipKey in currentState.pendingCollectionMemberships) {
            return
        }

        // An id not present in the loaded collections returns silently, before anything is marked
        // pending.
        val targetCollection = currentState.collections
            .firstOrNull { it.collection.id == collectionId }
            ?: return

        val wasInCollection = targetCollection.items
            .any { it.id == savedGif.id }

        val shouldBeIncluded = !wasInCollection

        // The membership is applied optimistically. The key pairs collection and GIF, so the same
        // GIF can be toggled in different collections at once.
        _uiState.update { state ->
            state.copy(
                collections = updateCollectionMembership(
                    collections = state.collections,
                    collectionId = collectionId,
                    gif = savedGif,
                    shouldContain = shouldBeIncluded
                ),
                pendingCollectionMemberships = state.pendingCollectionMemberships + membershipKey
            )
        }

        viewModelScope.launch {
            val result = repository.setGifCollectionMembership(
                collectionId = collectionId,
                gif = savedGif,
                isIncluded = shouldBeIncluded
            )

            result.onSuccess {
                _uiState.update { state ->
                    state.copy(
                        pendingCollectionMemberships = state.pendingCollectionMemberships - membershipKey
                    )
                }

                _eventFlow.emit(
                    if (shouldBeIncluded) {
                        "GIF koleksiyona eklendi."
                    } else {
                        "GIF koleksiyondan çıkarıldı."
                    }
                )
            }

            // The rollback goes through `updateCollectionMembership` again, so the collection's
            // `updatedAt` is bumped once more and it moves to the top of the sort.
            result.onFailure {
                // Roll back the optimistic change
                _uiState.update { state ->
                    state.copy(
                        collections = updateCollectionMembership(
                            collections = state.collections,
                            collectionId = collectionId,
                            gif = savedGif,
                            shouldContain = wasInCollection
                        ),
                        pendingCollectionMemberships = state.pendingCollectionMemberships - membershipKey
                    )
                }

                _eventFlow.emit("GIF koleksiyon durumu güncellenemedi.")
            }
        }
    }

    fun createCollection(
        name: String,
        initialGif: TenorResult?
    ) {
        // A GIF that fails either conversion becomes null, and the collection is then created
        // empty.
        val initialSavedGif = initialGif
            ?.toGifSheetItem()
            ?.toSavedGifItem()

        createCollection(
            name = name,
            initialGif = initialSavedGif
        )
    }

    fun createCollection(
        name: String,
        initialGif: GifSheetItem?
    ) {
        val initialSavedGif = initialGif?.toSavedGifItem()

        createCollection(
            name = name,
            initialGif = initialSavedGif
        )
    }

    fun createCollection(
        name: String,
        initialGif: SavedGifItem?
    ) {
        // Trims first and then cuts to 32 characters. Example: "  Trip  " becomes "Trip". A name
        // that is only spaces becomes blank.
        val cleanName = name
            .trim()
            .take(MAX_COLLECTION_NAME_LENGTH)

        if (cleanName.isBlank()) {
            // `emit` suspends, so it has to run inside a coroutine even for this synchronous
            // rejection.
            viewModelScope.launch {
                _eventFlow.emit("Koleksiyon adı boş olamaz.")
            }
            return
        }

        // Placeholder id until the repository returns the real collection
        val temporaryId = "local_${UUID.randomUUID()}"
        // One timestamp is shared by created, updated and the initial item's `savedAt`.
        val now = Timestamp.now()

        val optimisticCollection = GifCollection(
            id = temporaryId,
            name = cleanName,
            createdAt = now,
            updatedAt = now
        )

        // A null initial GIF gives null here, and `listOfNotNull` then turns it into an empty item
        // list.
        val optimisticItem = initialGif?.copy(
            savedAt = now
        )

        val optimisticCollectionWithItems = GifCollectionWithItems(
            collection = optimisticCollection,
            items = listOfNotNull(optimisticItem)
        )

        // The new collection is prepended and its temporary id is marked pending until the
        // repository answers.
        _uiState.update { state ->
            state.copy(
                collections = listOf(
                    optimisticCollectionWithItems
                ) + state.collections,
                pendingCollectionIds = state.pendingCollectionIds + temporaryId
            )
        }

        viewModelScope.launch {
            // The repository receives the original `initialGif`, not the copy with the local
            // `savedAt`.
            val result = repository.createCollection(
                name = cleanName,
                initialGif = initialGif
            )

            result.onSuccess { createdCollection ->
                _uiState.update { state ->
                    val updatedCollections = state.collections.map { item ->
                        if (item.collection.id == temporaryId) {
                            // Only the collection metadata is swapped in. The optimistic item list
                            // stays as built locally.
                            item.copy(collection = createdCollection)
                        } else {
                            item
                        }
                    }

                    state.copy(
                        collections = updatedCollections,
                        selectedCollectionId = if (
                            state.selectedCollectionId == temporaryId
                        ) {
                            createdCollection.id
                        } else {
                            state.selectedCollectionId
                        },
                        pendingCollectionIds = state.pendingCollectionIds - temporaryId
                    )
                }

                _eventFlow.emit("Koleksiyon oluşturuldu.")
            }

            result.onFailure { exception ->
                _uiState.update { state ->
                    val removingSelected =
                        state.selectedCollectionId == temporaryId

                    state.copy(
                        collections = state.collections.filterNot {
                            it.collection.id == temporaryId
                        },
                        selectedSection = if (removingSelected) {
                            GifLibrarySection.EXPLORE
                        } else {
                            state.selectedSection
                        },
                        selectedCollectionId = if (removingSelected) {
                            null
                        } else {
                            state.selectedCollectionId
                        },
                        pendingCollectionIds = state.pendingCollectionIds - temporaryId
                    )
                }

                // The exception's own message is shown when it has one, and the fixed text is used
                // otherwise.
                _eventFlow.emit(
                    exception.message ?: "Koleksiyon oluşturulamadı."
                )
            }
        }
    }

    /**
     * Reads the current snapshot once. These helpers do not observe later state changes.
     */
    fun isFavorite(gifId: String): Boolean {
        return _uiState.value.favoriteGifs.any { it.id == gifId }
    }

    fun isFavoriteOperationInProgress(gifId: String): Boolean {
        return gifId in _uiState.value.pendingFavoriteGifIds
    }

    fun isInCollection(
        collectionId: String,
        gifId: String
    ): Boolean {
        // An unknown collection id yields false rather than an error.
        return _uiState.value.collections
            .firstOrNull { it.collection.id == collectionId }
            ?.items
            ?.any { it.id == gifId }
            ?: false
    }

    fun isCollectionMembershipOperationInProgress(
        collectionId: String,
        gifId: String
    ): Boolean {
        return GifCollectionMembershipKey(
            collectionId = collectionId,
            gifId = gifId
        ) in _uiState.value.pendingCollectionMemberships
    }

    fun getSelectedCollection(): GifCollectionWithItems? {
        val collectionId = _uiState.value.selectedCollectionId ?: return null

        return _uiState.value.collections.firstOrNull {
            it.collection.id == collectionId
        }
    }

    /**
     * Adding moves the GIF to the front with a fresh `savedAt` and removes any older copy, so ids
     * stay unique. Example: [b,a] with a added gives [a',b]. Removing just filters by id.
     */
    private fun updateFavoriteList(
        currentFavorites: List<SavedGifItem>,
        gif: SavedGifItem,
        shouldContain: Boolean
    ): List<SavedGifItem> {
        return if (shouldContain) {
            listOf(
                gif.copy(savedAt = Timestamp.now())
            ) + currentFavorites.filterNot {
                it.id == gif.id
            }
        } else {
            currentFavorites.filterNot {
                it.id == gif.id
            }
        }
    }

    /**
     * Only the matching collection is changed and gets a new `updatedAt`. The whole list is then
     * re-sorted newest first, so the touched collection rises to the top.
     */
    private fun updateCollectionMembership(
        collections: List<GifCollectionWithItems>,
        collectionId: String,
        gif: SavedGifItem,
        shouldContain: Boolean
    ): List<GifCollectionWithItems> {
        val now = Timestamp.now()

        return collections.map { collectionWithItems ->
            if (collectionWithItems.collection.id != collectionId) {
                return@map collectionWithItems
            }

            val updatedItems = if (shouldContain) {
                listOf(
                    gif.copy(savedAt = now)
                ) + collectionWithItems.items.filterNot {
                    it.id == gif.id
                }
            } else {
                collectionWithItems.items.filterNot {
                    it.id == gif.id
                }
            }

            collectionWithItems.copy(
                collection = collectionWithItems.collection.copy(
                    updatedAt = now
                ),
                items = updatedItems
            )
        }.sortedByDescending {
            // Sorts by epoch milliseconds of the Firebase timestamp.
            it.collection.updatedAt.toDate().time
        }
    }

    private fun loadFirstPage() {
        val query = _uiState.value.searchQuery.trim()

        // Bumping the id here makes any in-flight first-page or paging response stale.
        val requestId = ++activeRequestId

        nextPageToken = null

        // The list is cleared and the flags are reset before fetching, which also re-enables
        // paging after an earlier failure.
        _uiState.update {
            it.copy(
                remoteGifs = emptyList(),
                isInitialLoading = true,
                isLoadingMore = false,
                canLoadMore = true,
                errorMessage = null
            )
        }

        viewModelScope.launch {
            // A trimmed query shorter than two characters, for example "a" or "", loads trending
            // instead of searching.
            val result = if (query.length >= MIN_SEARCH_QUERY_LENGTH) {
                repository.searchGifs(query = query)
            } else {
                repository.fetchTrendingGifs()
            }

            result.onSuccess { page ->
                if (requestId != activeRequestId) return@onSuccess

                nextPageToken = page.next

                _uiState.update {
                    it.copy(
                        remoteGifs = page.results,
                        isInitialLoading = false,
                        canLoadMore = !page.next.isNullOrBlank() &&
                                page.results.isNotEmpty()
                    )
                }
            }

            result.onFailure { exception ->
                if (requestId != activeRequestId) return@onFailure

                Log.e(
                    "GifViewModel",
                    "GIF ilk sayfası yüklenemedi.",
                    exception
                )

                // On failure the list stays empty and paging is disabled until the next
                // `loadFirstPage`.
                _uiState.update {
                    it.copy(
                        remoteGifs = emptyList(),
                        isInitialLoading = false,
                        canLoadMore = false,
                        errorMessage = "GIF'ler yüklenemedi."
                    )
                }
            }
        }
    }

    /**
     * Called from `init` without an argument, in which case the current selection is kept if it
     * still exists. Favorites and collections are fetched one after the other and their return
     * values are used directly.
     */
    private fun refreshSavedLibrary(
        selectedCollectionId: String? = null
    ) {
        viewModelScope.launch {
            val favorites = repository.getFavoriteGifs()
            val collections = repository.getCollectionsWithItems()

            _uiState.update { state ->
                val targetCollectionId =
                    selectedCollectionId ?: state.selectedCollectionId

                // Decides whether the remembered collection id survives the reload. If it doesn't,
                // `selectedCollectionId` is cleared below.
                val targetCollectionExists = collections.any {
                    it.collection.id == targetCollectionId
                }

                state.copy(
                    favoriteGifs = favorites,
                    collections = collections,
                    selectedSection = when {
                        state.selectedSection == GifLibrarySection.COLLECTION &&
                                targetCollectionExists ->
                            GifLibrarySection.COLLECTION

                        state.selectedSection == GifLibrarySection.FAVORITES ->
                            GifLibrarySection.FAVORITES

                        else ->
                            state.selectedSection
                    },
                    selectedCollectionId = if (
                        targetCollectionId != null &&
                        targetCollectionExists
                    ) {
                        targetCollectionId
                    } else {
                        null
                    }
                )
            }
        }
    }

    companion object {
        /**
         * Queries shorter than this, after trimming, fall back to trending.
         */
        private const val MIN_SEARCH_QUERY_LENGTH = 2
        /**
         * Collection names are cut to this many characters.
         */
        private const val MAX_COLLECTION_NAME_LENGTH = 32
    }
}

/*
 * Drives a search screen with four tabs: tab 0 shows a feed loaded from the repository, and tabs 1
 * to 3 run user, post and place searches for the current query. Typing goes through onQueryChange,
 * which updates the visible query at once and feeds a debounced flow that starts the search after
 * 500 ms of quiet. Recent-search picks, tab switches and retry call performSearch directly. Every
 * result lands in one SearchUiState flow, and each search coroutine checks that the query and tab
 * still match before writing, so a late response cannot overwrite newer state. Blocked user ids
 * and recent searches are collected for the ViewModel's lifetime and merged into the same state.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import com.jalvinia.memoriesbook.R
import androidx.lifecycle.viewModelScope

import com.jalvinia.memoriesbook.ui.theme.LocalCache.LocalSnapshotRepository
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult
import com.jalvinia.memoriesbook.ui.theme.Repository.AlgoliaSearchEngine
import com.jalvinia.memoriesbook.ui.theme.Repository.FirebaseSearchRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.SearchRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

@OptIn(FlowPreview::class)
class SearchViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: SearchRepository = FirebaseSearchRepository(
        AlgoliaSearchEngine(application.getString(R.string.algolia_app_id), "YOUR_ALGOLIA_SEARCH_KEY")
    )
) : AndroidViewModel(application) {
    /**
     * All writes go through update, which applies each copy atomically, so the several coroutines
     * below can modify different fields without losing each other's changes.
     */
    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private val localSnapshotRepository = LocalSnapshotRepository(application)
    private val userBlockRepository = UserBlockRepository()
    /**
     * Holds the latest set from the observer in init and is read when user results arrive, so
     * pages fetched later are filtered too.
     */
    private var blockedUserIds: Set<String> = emptySet()

    // Ham metin iki ayrı kanaldan akar:
    // _rawQuery → 500ms debounce → arama
    // _uiState.query → anlık güncelleme
    private val _rawQuery = MutableStateFlow("")
    /**
     * Holds at most one in-flight tab search. Each perform*Search cancels the previous job before
     * launching a new one, and cancelSearch clears it.
     */
    private var searchJob: Job? = null
    /**
     * Set by onRecentSearchSelected, which runs the search itself, so the debounced collector
     * skips the one emission that would repeat it. It is only set when the query differs from
     * lastDebouncedQuery. distinctUntilChanged drops an equal value, so in that case no emission
     * would come to consume the flag.
     */
    private var suppressNextDebouncedSearch = false
    /**
     * This is the last value that passed debounce and distinctUntilChanged. New queries are
     * compared against it to decide whether a debounced search will follow.
     */
    private var lastDebouncedQuery = ""

    // Kullanıcı araması sayfalama durumu
    private var lastVisibleUsername: String = ""
    /**
     * A page counts as full at this size. For example, 10 returned users means more may exist,
     * while 7 ends paging.
     */
    private val pageSize = 10L
    /**
     * Caps both the observed recent-search list and the list kept when a new search is saved.
     */
    private val recentSearchLimit = 10

    /**
     * Feed loading starts at creation. The three collectors below run until viewModelScope is
     * cleared.
     */
    init {
        loadForYouFeed()

        viewModelScope.launch {
            // A new blocked set immediately prunes user results already on screen. Feed
            // suggestions and post or place results are not filtered here.
            userBlockRepository.observeBlockedUserIds().collect { blockedIds ->
                blockedUserIds = blockedIds
                _uiState.update { state ->
                    state.copy(
                        userResults = state.userResults.filterNot { blockedIds.contains(it.uid) }
                    )
                }
            }
        }

        viewModelScope.launch {
            localSnapshotRepository.observeRecentSearches(recentSearchLimit).collect { items ->
                _uiState.update { it.copy(recentSearches = items) }
            }
        }

        viewModelScope.launch {
            // Typing "a", "an", "ann" within 500 ms emits only "ann". If the settled value equals
            // the previous settled value, it is then dropped.
            _rawQuery
                .debounce(500)
                .distinctUntilChanged()
                .collect { query ->
                    lastDebouncedQuery = query
                    // The flag is consumed by exactly one emission and then reset.
                    if (suppressNextDebouncedSearch) {
                        suppressNextDebouncedSearch = false
                        return@collect
                    }
                    // A new query restarts pagination, so loadMoreUsers cannot use a cursor from
                    // the previous query.
                    lastVisibleUsername = ""
                    // A blank query clears all three result lists and the spinner instead of
                    // searching.
                    if (query.isBlank()) {
                        cancelSearch()
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                userResults = emptyList(),
                                postResults = emptyList(),
                                placeResults = emptyList(),
                                hasMoreUsers = false,
                                errorMessage = null
                            )
                        }
                    } else {
                        // The tab is read when the debounced value arrives, not when it was typed,
                        // so switching tabs during the 500 ms changes which search runs.
                        performSearch(query, _uiState.value.selectedTab)
                    }
                }
        }
    }

    fun onQueryChange(query: String) {
        val currentSelectedTab = _uiState.value.selectedTab
        // Typing on tab 0 moves to the users tab. For example, tab 0 with "ann" becomes tab 1,
        // while blank input leaves the tab as it is.
        val nextSelectedTab = if (currentSelectedTab == 0 && query.isNotBlank()) 1 else currentSelectedTab
        // The spinner is shown at once only when a search will actually follow: either the text
        // differs from the last debounced query, or a search is still running. Retyping an
        // unchanged query produces no debounced emission that would clear isLoading.
        val shouldLoadImmediately = query.isNotBlank() && nextSelectedTab != 0 &&
            (query != lastDebouncedQuery || searchJob?.isActive == true)
        
        // Blank input stops a running search right away rather than waiting 500 ms for the
        // debounced blank value.
        if (query.isBlank()) cancelSearch()
        _uiState.update {
            it.copy(
                query = query,
                selectedTab = nextSelectedTab,
                isLoading = shouldLoadImmediately,
                errorMessage = null
            )
        }
        // This only feeds the debounced pipeline. The search itself starts in the init collector.
        _rawQuery.value = query
    }

    /**
     * Reruns the search for the current tab and query, or reloads the feed when on tab 0 or when
     * the query is blank. isLoading is set before the work is launched.
     */
    fun retry() {
        val currentState = _uiState.value
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        
        if (currentState.selectedTab != 0 && currentState.query.isNotBlank()) {
            performSearch(currentState.query, currentState.selectedTab)
        } else {
            loadForYouFeed()
        }
    }

    /**
     * Switching to tab 0 cancels any search and loads the feed only if none is held, for example
     * after a failed load. Switching to a search tab with a query searches immediately without the
     * debounce.
     */
    fun onTabSelected(index: Int) {
        val query = _uiState.value.query
        if (index == 0) cancelSearch()
        val shouldLoadImmediately = query.isNotBlank() && index != 0
        _uiState.update { it.copy(selectedTab = index, isLoading = shouldLoadImmediately, errorMessage = null) }
        if (index == 0 && _uiState.value.forYouFeed == null) {
            loadForYouFeed()
        } else if (query.isNotBlank()) {
            performSearch(query, index)
        }
    }

    /**
     * Input is trimmed first, so "  ann " becomes "ann", and blank input is ignored. Picking from
     * tab 0 moves to the users tab.
     */
    fun onRecentSearchSelected(query: String) {
        val normalizedQuery = query.trim()
        if (normalizedQuery.isBlank()) return

        val targetTab = if (_uiState.value.selectedTab == 0) 1 else _uiState.value.selectedTab
        suppressNextDebouncedSearch = normalizedQuery != lastDebouncedQuery
        _uiState.update {
            it.copy(
                query = normalizedQuery,
                selectedTab = targetTab,
                isLoading = targetTab != 0,
                errorMessage = null
            )
        }
        // Setting the raw query keeps later typing compared against this value. The suppression
        // flag stops the debounced collector from repeating the search started below.
        _rawQuery.value = normalizedQuery

        if (targetTab == 0) {
            cancelSearch()
        } else {
            performSearch(normalizedQuery, targetTab)
        }
    }

    /**
     * The delete is not awaited. The list on screen changes through the recent-searches observer
     * in init.
     */
    fun removeRecentSearch(query: String) {
        viewModelScope.launch {
            localSnapshotRepository.deleteRecentSearch(query)
        }
    }

    /**
     * Like removeRecentSearch, the change reaches the UI only through the observer.
     */
    fun clearRecentSearches() {
        viewModelScope.launch {
            localSnapshotRepository.clearRecentSearches()
        }
    }

    // Sorgu ayrı bir coroutine'de son aramalara kaydedilir,
    // ardından seçili sekmeye göre arama başlatılır.
    private fun performSearch(query: String, selectedTab: Int) {
        // Only non-blank queries on search tabs are saved. The save runs in its own coroutine,
        // which is not awaited and is not tied to searchJob, so cancelling a search does not
        // cancel it.
        if (selectedTab != 0 && query.isNotBlank()) {
            viewModelScope.launch {
                localSnapshotRepository.saveRecentSearch(query, recentSearchLimit)
            }
        }
        dispatchSearch(query, selectedTab)
    }

    private fun dispatchSearch(query: String, selectedTab: Int) {
        // Maps tab indexes to searches: 1 is users, 2 is posts and 3 is places.
        when (selectedTab) {
            0 -> {
                cancelSearch()
                _uiState.update { it.copy(isLoading = false, errorMessage = null) }
            }
            1 -> performUserSearch(query)
            2 -> performPostSearch(query)
            3 -> performPlaceSearch(query)
            else -> cancelSearch()
        }
    }

    /**
     * The feed load is not stored in searchJob, so cancelSearch does not stop it. A failure sets
     * forYouFeed to null, which lets a later switch to tab 0 try again.
     */
    private fun loadForYouFeed() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            runCatching { repository.getForYouFeed() }
                .onSuccess { feed ->
                    _uiState.update { it.copy(isLoading = false, forYouFeed = feed, errorMessage = null) }
                }
                .onFailure { throwable ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            forYouFeed = null,
                            errorMessage = throwable.toForYouErrorMessage()
                        )
                    }
                }
        }
    }

    private fun performUserSearch(query: String) {
        // The old list and hasMoreUsers are cleared before the fetch, so results for the previous
        // query never stay visible under the new one.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    userResults = emptyList(),
                    hasMoreUsers = false,
                    errorMessage = null
                )
            }
            val result = runCatching { repository.searchUsers(query, pageSize) }
            // Yarış durumu önlemi: sorgu veya sekme değiştiyse eski sonuç uygulanmaz
            if (_uiState.value.query != query || _uiState.value.selectedTab != 1) return@launch

            // On failure this becomes empty, and the error message is set below.
            val users = result.getOrDefault(emptyList())
            val filteredUsers = users
                .filterNot { user -> blockedUserIds.contains(user.uid) }

            // The cursor is taken before blocked users are filtered out, so it points at the last
            // user returned rather than the last user shown.
            if (users.isNotEmpty()) lastVisibleUsername = users.last().username

            // hasMoreUsers counts users before the blocked-user filter. For example, 10 returned
            // with 2 blocked shows 8 users but still allows loading more.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    userResults = filteredUsers,
                    hasMoreUsers = users.size >= pageSize,
                    errorMessage = result.exceptionOrNull()?.toSearchErrorMessage()
                )
            }
        }
    }

    /**
     * Works like the user search but has no paging, and its results are not filtered by blocked
     * ids.
     */
    private fun performPostSearch(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    postResults = emptyList(),
                    errorMessage = null
                )
            }
            val result = runCatching { repository.searchPosts(query) }
            if (_uiState.value.query != query || _uiState.value.selectedTab != 2) return@launch
            _uiState.update {
                it.copy(
                    isLoading = false,
                    postResults = result.getOrDefault(emptyList()),
                    errorMessage = result.exceptionOrNull()?.toSearchErrorMessage()
                )
            }
        }
    }

    /**
     * Works the same as the post search, querying by location and writing to placeResults.
     */
    private fun performPlaceSearch(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    placeResults = emptyList(),
                    errorMessage = null
                )
            }
            val result = runCatching { repository.searchPostsByLocation(query) }
            if (_uiState.value.query != query || _uiState.value.selectedTab != 3) return@launch
            _uiState.update {
                it.copy(
                    isLoading = false,
                    placeResults = result.getOrDefault(emptyList()),
                    errorMessage = result.exceptionOrNull()?.toSearchErrorMessage()
                )
            }
        }
    }

    /**
     * Returns early while a page is loading, when paging has ended, or when there is no cursor.
     * This job is not tracked in searchJob, so a new search does not cancel it, and the query and
     * tab check below discards its result instead. The query is the one captured before launch.
     */
    fun loadMoreUsers() {
        val current = _uiState.value
        if (current.isLoadingMore || !current.hasMoreUsers || lastVisibleUsername.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            val result = runCatching {
                repository.loadMoreUsers(current.query, lastVisibleUsername, pageSize)
            }
            // Yarış durumu önlemi
            if (_uiState.value.query != current.query || _uiState.value.selectedTab != 1) {
                _uiState.update { it.copy(isLoadingMore = false) }
                return@launch
            }
            val newUsers = result.getOrDefault(emptyList())
            // The cursor only advances on a non-empty page, so an empty or failed page leaves it
            // where it was.
            if (newUsers.isNotEmpty()) lastVisibleUsername = newUsers.last().username
            // A failed page keeps the previous hasMoreUsers value, so more pages can still be
            // requested. A successful page of 4 with pageSize 10 ends paging.
            _uiState.update {
                it.copy(
                    userResults = it.userResults + newUsers.filterNot { user -> blockedUserIds.contains(user.uid) },
                    isLoadingMore = false,
                    hasMoreUsers = if (result.isSuccess) newUsers.size >= pageSize else it.hasMoreUsers,
                    errorMessage = result.exceptionOrNull()?.toSearchErrorMessage()
                )
            }
        }
    }

    // Optimistic UI: tıklama anında arayüz güncellenir, backend başarısızsa geri alınır.
    fun onFollowToggle(user: SearchUserResult) {
        // wasFollowed comes from the passed user object, not from the current state, and the same
        // value is used for the rollback.
        viewModelScope.launch {
            val wasFollowed = user.isFollowedByMe
            // Optimistic: UI'ı anında güncelle
            updateFollowStateLocally(user.uid, isFollowing = !wasFollowed)
            val result = runCatching {
                if (wasFollowed) repository.unfollowUser(user.uid) else repository.followUser(user.uid)
            }
            // Rollback: backend başarısızsa eski haline döndür
            if (result.isFailure) {
                updateFollowStateLocally(user.uid, isFollowing = wasFollowed)
            }
        }
    }

    /**
     * Updates the user in both the search results and the feed suggestions, so the same person
     * shows one follow state in both places.
     */
    private fun updateFollowStateLocally(uid: String, isFollowing: Boolean) {
        _uiState.update { state ->
            state.copy(
                userResults = state.userResults.map { user ->
                    if (user.uid == uid) user.copy(isFollowedByMe = isFollowing) else user
                },
                forYouFeed = state.forYouFeed?.copy(
                    suggestedUsers = state.forYouFeed.suggestedUsers.map { user ->
                        if (user.uid == uid) user.copy(isFollowedByMe = isFollowing) else user
                    }
                )
            )
        }
    }

    /**
     * Clearing the reference after cancelling means the isActive check in onQueryChange sees no
     * running search.
     */
    private fun cancelSearch() {
        searchJob?.cancel()
        searchJob = null
    }

    /**
     * Picks the message by the exception text. If it contains "credentials" or "configured" in any
     * letter case, the message says search is not ready. Otherwise it says results cannot be
     * loaded.
     */
    private fun Throwable.toSearchErrorMessage(): String =
        if (message.orEmpty().contains("credentials", ignoreCase = true) ||
            message.orEmpty().contains("configured", ignoreCase = true)
        ) {
            "Arama şu anda hazır değil."
        } else {
            "Arama sonuçları şu anda yüklenemiyor."
        }

    /**
     * Returns the same message whatever the throwable is.
     */
    private fun Throwable.toForYouErrorMessage(): String =
        "Senin İçin akışı şu anda yüklenemiyor."
}

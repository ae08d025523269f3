/*
 * Keeps the explore screen's data in one ExploreState held in a StateFlow, which the UI observes.
 * Each public method starts a coroutine in viewModelScope, calls ExploreRepository and then swaps
 * in a changed copy of the state through update. Repository results that fail become empty lists,
 * so the screen shows empty sections rather than an error. Methods that need the signed-in user's
 * uid return without doing anything when no user is signed in.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.ExploreRepository
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ExploreViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ExploreRepository()
    private val auth = Firebase.auth

    private val _state = MutableStateFlow(ExploreState())
    val state: StateFlow<ExploreState> = _state.asStateFlow()

    val featuredHashtags = listOf(
        "Doğa", "Seyahat", "Yemek", "Spor",
        "Müzik", "Teknoloji", "Film", "Sanat", "Eğitim", "Oyun"
    )

    /**
     * Loading starts when the view model is created, so a missing user at that moment leaves the
     * state at its defaults until loadExplore is called again.
     */
    init { loadExplore() }

    fun loadExplore() {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }

            // All five requests start before any is awaited, so they run concurrently and the wait
            // is about as long as the slowest one.
            val trendingDeferred = async { repository.getTrendingPosts(12) }
            val accountsDeferred = async { repository.getSuggestedAccounts(uid, 8) }
            // Only the first three featured tags get a section here, each limited to 6 posts.
            val hashtagDeferreds = featuredHashtags.take(3).map { tag ->
                tag to async { repository.getHashtagPosts(tag, 6) }
            }

            val trending = trendingDeferred.await().getOrElse { emptyList() }
            val accounts = accountsDeferred.await().getOrElse { emptyList() }
            val hashtagPairs = hashtagDeferreds.map { (tag, deferred) ->
                tag to deferred.await().getOrElse { emptyList() }
            }

            // Tags whose posts came back empty or failed are dropped. The map keeps the featured
            // order, and it replaces any sections that loadHashtagPosts added earlier.
            _state.update {
                it.copy(
                    trendingPosts     = trending,
                    suggestedAccounts = accounts,
                    hashtagSections   = hashtagPairs
                        .filter { (_, posts) -> posts.isNotEmpty() }
                        .toMap(),
                    isLoading = false
                )
            }
        }
    }

    /** The posts of one hashtag, shown first among the sections. */
    fun loadHashtagPosts(tag: String) {
        viewModelScope.launch {
            val posts = repository.getHashtagPosts(tag).getOrElse { emptyList() }
            // Map plus keeps insertion order, so with sections {Doğa, Seyahat}, loading Seyahat
            // gives {Seyahat, Doğa}. An empty result is kept here as an empty section.
            _state.update { it.copy(hashtagSections = mapOf(tag to posts) + (it.hashtagSections - tag)) }
        }
    }

    fun loadNearbyPosts(city: String) {
        viewModelScope.launch {
            val posts = repository.getNearbyPosts(city).getOrElse { emptyList() }
            _state.update { it.copy(nearbyPosts = posts) }
        }
    }

    fun followAccount(targetUser: Users) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            val result = repository.followAccount(uid, targetUser.uid)
            // On failure nothing changes. On success the confetti flag stays true until
            // onConfettiShown clears it.
            if (result.isSuccess) {
                _state.update { it.copy(
                    showConfetti = true,
                    followedUsername = targetUser.username,
                    followedUserIds = it.followedUserIds + targetUser.uid
                )}
            }
        }
    }

    fun onConfettiShown() = _state.update { it.copy(showConfetti = false, followedUsername = null) }

    fun hidePost(postId: String) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            // The local lists are filtered once this call returns, removing the post from every
            // section.
            repository.hidePost(uid, postId)
            _state.update { current ->
                current.copy(
                    trendingPosts   = current.trendingPosts.filter   { it.documentId != postId },
                    nearbyPosts     = current.nearbyPosts.filter     { it.documentId != postId },
                    hashtagSections = current.hashtagSections.mapValues { (_, posts) ->
                        posts.filter { it.documentId != postId }
                    }
                )
            }
        }
    }

    fun hideAuthor(authorId: String) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            // The same filtering covers suggested accounts too, matching the account's uid against
            // authorId.
            repository.hideAuthor(uid, authorId)
            _state.update { current ->
                current.copy(
                    trendingPosts     = current.trendingPosts.filter     { it.authorId != authorId },
                    nearbyPosts       = current.nearbyPosts.filter       { it.authorId != authorId },
                    suggestedAccounts = current.suggestedAccounts.filter { it.uid != authorId },
                    hashtagSections   = current.hashtagSections.mapValues { (_, posts) ->
                        posts.filter { it.authorId != authorId }
                    }
                )
            }
        }
    }
}

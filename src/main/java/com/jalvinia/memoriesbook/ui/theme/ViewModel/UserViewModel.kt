/*
 * Loads the signed-in user's document from the Firestore "Users" collection, then the profiles of
 * everyone in their follower and following lists, and publishes the result as one state through
 * uiState. load reads the auth user id, fetches that user, asks UserRepository for the combined id
 * list and splits the returned people into three filtered lists. Read failures give null or empty
 * data, not an error state.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

private val firestore = Firebase.firestore

private val auth = Firebase.auth

/**
 * The signed-in user with their followers, those they follow, and friends (both at once), read
 * once when the ViewModel is made.
 */
class UserViewModel : ViewModel() {
    private val userRepository = UserRepository()
    private val _uiState = MutableStateFlow(UserViewModelState())
    val uiState: StateFlow<UserViewModelState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        val uid = auth.currentUser?.uid
        if (uid == null) {
            // With no signed-in user, loading ends with currentUser null and every list empty.
            _uiState.value = UserViewModelState(isLoading = false)
            return
        }
        viewModelScope.launch {
            // A failed read or missing document leaves me null, so both follow lists below become
            // empty.
            val me = runCatching { firestore.collection("Users").document(uid).get().await().toObject(Users::class.java) }.getOrNull()
            val followers = me?.followers.orEmpty()
            val following = me?.following.orEmpty()
            // distinct fetches a mutual contact once: followers [a,b] and following [b,c] request
            // a, b, c, and b then appears in friends, followers and following.
            val people = runCatching { userRepository.getUsers((followers + following).distinct()) }.getOrDefault(emptyList())
            _uiState.value = UserViewModelState(
                isLoading = false,
                currentUser = me,
                myFriends = people.filter { it.uid in followers && it.uid in following },
                myFollowers = people.filter { it.uid in followers },
                myFollowing = people.filter { it.uid in following }
            )
        }
    }
}

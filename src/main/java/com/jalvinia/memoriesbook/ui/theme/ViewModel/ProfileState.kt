package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users

/**
 * One profile: the user and three paged grids (public posts, the owner's private posts, the
 * owner's saved posts), each with its own loading and end flag, and the edit-profile progress.
 */
data class ProfileState(
    val isLoading: Boolean = true,
    val profileUser: Users? = null,
    val publicPosts: List<Posts> = emptyList(),
    val privatePosts: List<Posts> = emptyList(),
    val savedPosts: List<Posts> = emptyList(),
    val isLoadingMorePublicPosts: Boolean = false,
    val publicPostsEnded: Boolean = false,
    val isLoadingMorePrivatePosts: Boolean = false,
    val privatePostsEnded: Boolean = false,
    val isLoadingMoreSavedPosts: Boolean = false,
    val savedPostsEnded: Boolean = false,
    val updateProfileState: UpdateProfileUiState = UpdateProfileUiState.Idle
)

package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Users

/**
 * Loading is true by default, so empty lists mean "not fetched yet" until it turns false.
 */
data class UserViewModelState(
    val isLoading: Boolean = true,
    val currentUser: Users? = null,
    val myFriends: List<Users> = emptyList(),     // Hem beni takip eden hem benim takip ettiğim (Karşılıklı)
    val myFollowers: List<Users> = emptyList(),  //  Beni takip edenler
    val myFollowing: List<Users> = emptyList()   // Benim takip ettiklerim
)

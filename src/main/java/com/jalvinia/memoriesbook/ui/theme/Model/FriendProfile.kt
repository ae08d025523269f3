/*
 * Holds one friend's id, name, photo, messaging token and optional last sign-in time.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

data class FriendProfile(
    val uid: String = "",
    val username: String = "",
    val photoUrl: String = "",
    val fcmToken: String = "",
    val lastSignIn: Timestamp? = null
)

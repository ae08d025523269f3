/*
 * Pairs sender and receiver user ids with a status string and document id.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class FriendRequest(
    val senderId: String = "",
    val receiverId: String = "",
    val status: String = "",
    val documentId: String = ""
)

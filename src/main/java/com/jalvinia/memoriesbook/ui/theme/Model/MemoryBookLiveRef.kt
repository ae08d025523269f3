/*
 * Holds optional identifiers linking a saved memory back to its live source.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * Every field defaults to null, so an empty reference is valid.
 */
data class MemoryBookLiveRef(
    val friendId         : String? = null,
    val chatRoomId       : String? = null,
    val messageId        : String? = null,
    val postId           : String? = null,
    val commentId        : String? = null,
    val mediaType        : String? = null,
    val videoTimestampMs : Long?   = null,
)

/*
 * Names the record the memories book should open: an entry, a post or a video (optionally narrowed
 * to a comment, and for a video to a timestamp), or a message in a chat with a friend.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

/** Anılarım defteri içinde açılması istenen hedef kayıt. */
sealed interface MemoryBookOpenTarget {

    data class Detail(val entryId: String) : MemoryBookOpenTarget

    data class Post(
        val postId: String,
        val commentId: String? = null
    ) : MemoryBookOpenTarget

    data class Video(
        val postId: String,
        val commentId: String? = null,
        val timestampMs: Long? = null
    ) : MemoryBookOpenTarget

    data class Chat(
        val friendId: String,
        val messageId: String
    ) : MemoryBookOpenTarget
}

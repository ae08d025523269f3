/*
 * Models activity entries as a sealed set of data classes that share an id, a seen flag and a
 * timestamp. Each variant builds a default id from a kind prefix plus the document ids of its
 * parts, so entries for the same event compare equal.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.google.firebase.Timestamp

/**
 * Being sealed, a `when` over a MovementItem must handle all five variants without an else branch.
 */
sealed interface MovementItem {
    val id: String
    val isSeen: Boolean
    val date: Timestamp

    data class CommentReply(
        val yourComment: Comments,
        val reply: Comments,
        val repliedByUser: Users,
        val post: Posts,
        override val id: String = "reply_${reply.documentId}",
        override val isSeen: Boolean = true, // ✅ Başlangıç değeri
        override val date: Timestamp
    ) : MovementItem

    data class Mention(
        val mentionUser: Users,
        val post: Posts,
        val comment: Comments?,
        override val id: String = "mention_${post.documentId}_${comment?.documentId ?: "post"}",
        override val isSeen: Boolean = true, // ✅ Başlangıç değeri
        override val date: Timestamp
    ) : MovementItem

    data class PostLike(
        val postPreview: Posts,
        val likedByUser: Users,
        override val id: String = "postlike_${postPreview.documentId}_${likedByUser.uid}",
        override val isSeen: Boolean = true, // ✅ Başlangıç değeri
        override val date: Timestamp
    ) : MovementItem

    data class CommentLike(
        val comment: Comments,
        val post: Posts,
        val likedByUser: Users,
        override val id: String = "commentlike_${comment.documentId}_${likedByUser.uid}",
        override val isSeen: Boolean = true, // ✅ Başlangıç değeri
        override val date: Timestamp
    ) : MovementItem

    data class FollowRequest(
        val request: PendingRequest,
        override val id: String = "follow_${request.requestId}",
        override val isSeen: Boolean = true, // ✅ Başlangıç değeri
        override val date: Timestamp = Timestamp.now()
    ) : MovementItem
}

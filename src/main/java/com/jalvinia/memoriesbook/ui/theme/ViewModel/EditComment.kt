/*
 * Writes an edited comment's new text and its trimmed mention list to the comment's document under
 * its post, in one update.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import kotlinx.coroutines.tasks.await

/** Yorumun metnini Firestore'da yeni metinle günceller. */
suspend fun editComment(
    comment: Comments,
    model: CommentsViewModel,
    newText: String
) {
    try {
        val mentions = comment.mentions
        // Kullanıcı adı bilinen ve yeni metinde artık geçmeyen bahsetmeler çıkarılır.
        val filteredMentions = mentions.filter { uid ->
            val username = model._mentionedUsersMap.value[uid]?.username
            // For example, with mentions [a, b], where a has no loaded user and b's username is
            // missing from newText, the list written is [a].
            username == null || model.containsMentionToken(newText, username)
        }

        model.firestore.collection("posts")
            .document(comment.postId)
            .collection("comments")
            .document(comment.documentId)
            .update(
                mapOf(
                    "comment" to newText,
                    "mentions" to filteredMentions
                )
            )
            .await()
    } catch (e: Exception) {
        // Any failure, in filtering or in the write, is only logged, so the caller cannot tell a
        // failed edit from a successful one.
        Log.e("CommentsVM", "Yorum düzenlenirken hata", e)
    }
}

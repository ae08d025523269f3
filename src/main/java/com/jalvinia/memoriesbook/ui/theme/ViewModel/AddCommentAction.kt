/*
 * Adds a comment or reply to a post in Firestore after filtering mentions and checking commenting
 * permission, then increments the post's comment count and, for replies, the parent's reply count.
 * It shares state with CommentsViewModel: it emits user messages and count events there and, on
 * refusal or error, removes replies still marked as sending from the paged replies map. The
 * Firestore writes run in order, and each is awaited except the last reply-count update.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.tasks.await

/**
 * One-shot action that holds everything a single send needs; calling the instance runs the whole
 * flow as a suspend call.
 */
internal class AddCommentAction(
    private val postRef: DocumentReference,
    private val viewModel: CommentsViewModel,
    private val mentions: List<String>,
    private val currentUser: FirebaseUser,
    private val replyTarget: Comments?,
    private val videoTimestampMs: Long?,
    private val commentText: String,
    private val postId: String,
    private val parentIdForNewReply: String?
) {
    suspend operator fun invoke() {
        try {
            val postSnapshot = postRef.get().await()
            // If the post is missing or can't be mapped to Posts, the send stops silently, with no
            // event and no cleanup.
            val post = postSnapshot.toObject(Posts::class.java) ?: return

            val mentionableUids = viewModel.userRepository.filterMentionableUserIds(mentions)
            // Keeps mentions in their original order and drops any uid the repository didn't
            // return; three mentions with one filtered leave two and trigger the notice.
            val allowedMentionUids = mentions.filter(mentionableUids::contains)
            if (allowedMentionUids.size != mentions.size) {
                viewModel._events.emit("Bahsedilmeye kapalı kullanıcılar yorumdan çıkarıldı.")
            }

            // The same rule decides, when the comments open, whether the box shows.
            val permission = viewModel.commentingPermission(post, currentUser.uid)
            val hasPermission = permission == CommentingPermission.Allowed
            val errorMessage = (permission as? CommentingPermission.Restricted)?.message ?: "Yorum yapma izniniz yok."

            if (!hasPermission) {
                Log.w("CommentsViewModel", "Kullanıcının (${currentUser.uid}) bu gönderiye yorum yapma izni yok.")
                // Emits a count delta of -1 for this post; the catch block emits the same event,
                // so both failure paths report alike.
                viewModel._commentCountUiEvents.emit(CommentCountUiEvent(postId, -1))
                // Runs only for replies: removes entries with isSending under that parent, and
                // leaves the map unchanged if the parent has no loaded state.
                parentIdForNewReply?.let { parentId ->
                    viewModel._pagedRepliesMap.update { map ->
                        map[parentId]?.let { state ->
                            map + (parentId to state.copy(
                                loadedReplies = state.loadedReplies
                                    .filterNot { reply -> reply.isSending }
                            ))
                        } ?: map
                    }
                }
                viewModel._events.emit(errorMessage)
                return
            }

            val currentUser = viewModel.auth.currentUser!!
            // A reply to a reply reuses its parentId, and a reply to a top-level comment uses its
            // documentId, so threads stay one level deep; with no target the value is null and the
            // comment is top-level.
            val actualParentId = replyTarget?.parentId ?: replyTarget?.documentId
            val ownTimestamp = com.google.firebase.Timestamp.now()

            // Only top-level comments keep the video timestamp. Name and photo fall back to
            // defaults when the auth user lacks them.
            val newComment = Comments(
                comment = commentText,
                date = ownTimestamp,
                videoTimestampMs = if (actualParentId == null) videoTimestampMs else null,
                userId = currentUser.uid,
                username = currentUser.displayName ?: "İsimsiz Kullanıcı",
                userPhotoUrl = currentUser.photoUrl?.toString() ?: "",
                postId = postId,
                parentId = actualParentId,
                replyToUsername = replyTarget?.username,
                replyToUserId = replyTarget?.userId,
                mentions = allowedMentionUids
            )

            // The comment is stored before the count is incremented; if the increment throws, the
            // comment stays and the catch block still reports failure.
            postRef.collection("comments").add(newComment).await()
            postRef.update("commentCount", FieldValue.increment(1)).await()

            if (actualParentId != null) {
                postRef.collection("comments")
                    .document(actualParentId)
                    .update("replyCount", FieldValue.increment(1))
            }
        } catch (e: Exception) {
            // Catches failures from any read or write above.
            Log.e("CommentsViewModel", "Yorum eklenirken hata oluştu", e)
            viewModel._events.emit("Yorum eklenirken bir hata oluştu.")
            viewModel._commentCountUiEvents.emit(CommentCountUiEvent(postId, -1))
            // Drop replies that are still marked as sending
            parentIdForNewReply?.let { parentId ->
                viewModel._pagedRepliesMap.update { map ->
                    map[parentId]?.let { state ->
                        map + (parentId to state.copy(
                            loadedReplies = state.loadedReplies
                                .filterNot { reply -> reply.isSending }
                        ))
                    } ?: map
                }
            }
        }
    }
}

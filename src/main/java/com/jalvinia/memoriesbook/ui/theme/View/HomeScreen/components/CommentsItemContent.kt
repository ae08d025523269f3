/*
 * Renders one comment row of a lazy list. invoke takes the comment at the given index and passes
 * it to ReplyItem, along with the mention map, the current user id and remembered click actions.
 * The reply-target, focus-request and options MutableState holders are passed straight into the
 * action objects, so the caller and those actions share the same state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Users

class CommentsItemContent(
    private val items: List<Comments>,
    private val targetCommentId: String?,
    private val isLandscapeCompact: Boolean,
    private val currentUserId: String?,
    private val onCommentLikeClicked: (Comments) -> Unit,
    private val onUserTagClick: (Users) -> Unit,
    private val mentionedUsersMap: State<Map<String, Users>>,
    private val replyingTo: MutableState<Comments?>,
    private val requestFocus: MutableState<Boolean>,
    private val selectedCommentForOptions: MutableState<Comments?>,
    private val showCommentOptions: MutableState<Boolean>,
) {

    @Composable

    operator fun invoke(scope: LazyItemScope, index: Int) {

        // An index outside items throws IndexOutOfBoundsException, so the list count given to the
        // lazy list must match items.size.
        val comment = items[index]

        // The delegated read subscribes this composition to mentionedUsersMap, so a new map
        // recomposes the row.
        val mentionedMap by mentionedUsersMap

        val context = LocalContext.current

        // Only the comment whose documentId equals targetCommentId is highlighted.
        val isHighlighted = comment.documentId == targetCommentId

        // Actions are remembered so ReplyItem gets the same instances across recompositions until
        // their keys (comment, or the like callback) change. The options action and the no-op long
        // click have no keys, so each is kept for as long as the item stays in composition.
        ReplyItem(
            reply = comment,
            mentionedUsersMap = mentionedMap,
            isLandscapeCompact = isLandscapeCompact,
            onReplyClick = remember(comment) { ReplyToCommentAction(comment, replyingTo, requestFocus) },
            currentUserId = currentUserId,
            onCommentLikeClick = remember(onCommentLikeClicked, comment) { CommentLikeAction(onCommentLikeClicked, comment) },
            onCommentOptionsClick = remember { SelectCommentForOptions(selectedCommentForOptions, showCommentOptions) },
            onTagClick = onUserTagClick,
            onLongClick = remember { {} },
            context = context,
            shouldHighlight = isHighlighted

        )

    }

}

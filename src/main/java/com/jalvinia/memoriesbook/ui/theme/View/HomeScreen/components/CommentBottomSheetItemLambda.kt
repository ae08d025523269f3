/*
 * Packages the values one comment row needs into an object that a Compose lazy list can call as
 * item content. Each call hands the fifteen captured values, followed by the LazyItemScope,
 * Composer and Int it was given, to commentBottomSheetItem.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

/**
 * The MutableState fields are shared references, so a write made through any of them is seen by
 * every other holder of the same state.
 */
class CommentBottomSheetItemLambda(
    private val isOwnComment: Boolean,
    private val expandedState: MutableState<Comments?>,
    private val comment: Comments,
    private val text: String,
    private val post: Posts,
    private val userId: String,
    private val canReply: Boolean,
    private val onCommentClick: (Comments) -> Unit,
    private val onReplyClick: (Comments) -> Unit,
    private val onOptionsClick: (Comments) -> Unit,
    private val replyingToState: State<Comments?>,
    private val showOptions: MutableState<Boolean>,
    private val selectedComment: MutableState<Comments?>,
    private val showMemoryBook: MutableState<Boolean>,
    private val replyingTo: MutableState<Comments?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        // Arguments follow commentBottomSheetItem's parameter order exactly. The p1, p2 and p3
        // values are passed on unchanged after the captured values.
        commentBottomSheetItem(
            isOwnComment,
            expandedState,
            comment,
            text,
            post,
            userId,
            canReply,
            onCommentClick,
            onReplyClick,
            onOptionsClick,
            replyingToState,
            showOptions,
            selectedComment,
            showMemoryBook,
            replyingTo,
            p1,
            p2,
            p3
        )
    }
}

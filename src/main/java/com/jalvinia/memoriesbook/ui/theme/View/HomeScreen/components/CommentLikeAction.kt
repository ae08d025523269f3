/*
 * Binds one reply to a like callback, so the callback can be used as an action that takes no
 * arguments.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Comments

internal class CommentLikeAction(
    private val onCommentLikeClicked: (Comments) -> Unit,
    private val reply: Comments
) : Function0<Unit> {
    override fun invoke() {
        onCommentLikeClicked(reply)
    }
}

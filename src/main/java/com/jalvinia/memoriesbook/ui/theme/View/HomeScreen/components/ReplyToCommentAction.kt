/*
 * A click action that makes one reply the comment being answered and raises a flag asking for
 * input focus. Both writes happen on every click.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Comments

internal class ReplyToCommentAction(
    private val reply: Comments,
    private val replyingTo: MutableState<Comments?>,
    private val requestFocus: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        replyingTo.value = reply
        requestFocus.value = true
    }
}

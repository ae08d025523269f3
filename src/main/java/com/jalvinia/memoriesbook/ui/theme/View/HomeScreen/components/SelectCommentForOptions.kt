/*
 * A callback that stores the tapped comment as the options target and then sets the flag that
 * shows the options. A later tap replaces the earlier target.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Comments

internal class SelectCommentForOptions(
    private val selectedCommentForOptions: MutableState<Comments?>,
    private val showCommentOptions: MutableState<Boolean>
) : Function1<Comments, Unit> {
    override fun invoke(comment: Comments) {
        selectedCommentForOptions.value = comment
        showCommentOptions.value = true
    }
}

/*
 * Builds a no-argument callback that records a post as selected and then opens the options bottom
 * sheet, launching a coroutine because SheetState.show suspends.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class OpenPostOptions(
    private val post: Posts,
    private val scope: CoroutineScope,
    private val selectedPost: MutableState<Posts?>,
    private val optionsSheetState: SheetState,
) : () -> Unit {
    override fun invoke() {
        // The selection is written before the sheet opens so the sheet's content already sees this
        // post when it appears.
        selectedPost.value = post
        // invoke returns at once; the sheet animation runs in scope and stops if that scope is
        // cancelled.
        scope.launch { optionsSheetState.show() }
    }
}

internal fun postOptionsAction(post: Posts, scope: CoroutineScope, selectedPost: MutableState<Posts?>, optionsSheetState: SheetState): () -> Unit =
    OpenPostOptions(post, scope, selectedPost, optionsSheetState)

/*
 * Gives message rows a callback that stores the chosen SelectedMessageRenderState in the shared
 * selectedMessageForOverlay state, and each call overwrites the previous value.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.SelectedMessageRenderState

internal class SelectedMessageRenderStateSetter(
    private val selectedMessageForOverlay: MutableState<SelectedMessageRenderState?>
) : (SelectedMessageRenderState) -> Unit {
    override fun invoke(renderState: SelectedMessageRenderState) {
        selectedMessageForOverlay.value = renderState
    }
}

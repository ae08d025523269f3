/*
 * Bundles a message with its Offset position, its IntSize size, a sent-by-current-user flag and
 * optional resolved media that defaults to null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.jalvinia.memoriesbook.ui.theme.Model.Message

data class SelectedMessageRenderState(
    val message: Message,
    val offset: Offset,
    val size: IntSize,
    val isSentByCurrentUser: Boolean,
    val resolvedMedia: ResolvedMessageMedia? = null
)

/*
 * Adapts a lambda that takes TransferableContent and returns the unconsumed part, or null, into a
 * Compose ReceiveContentListener.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.content.ReceiveContentListener
import androidx.compose.foundation.content.TransferableContent

@Suppress("FunctionName")
private inline fun ReceiveContentListenerAdapter(
    noinline function: (TransferableContent) -> TransferableContent?
): ReceiveContentListener =
    ReceiveContentListener(function)

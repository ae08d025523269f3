/*
 * Two modes for rendering messages: a timeline or a context preview.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

enum class MessageRenderMode {
    TIMELINE,
    CONTEXT_PREVIEW,
}

/*
 * Tells how an imported file is treated: a still image or a GIF.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

enum class ChatIncomingMediaKind {
    IMAGE,
    GIF
}

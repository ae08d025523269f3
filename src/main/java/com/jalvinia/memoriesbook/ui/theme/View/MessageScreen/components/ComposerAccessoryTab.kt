/*
 * Defines two accessory tab values, Emoji then Gif, in declaration order.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

enum class ComposerAccessoryTab {
    Emoji,
    Gif
}

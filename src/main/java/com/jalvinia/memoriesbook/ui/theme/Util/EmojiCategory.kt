/*
 * Groups a set of emoji strings under one label and one icon string.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

internal data class EmojiCategory(
    val label: String,
    val icon: String,
    val emojis: List<String>
)

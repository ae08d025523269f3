/*
 * Immutable value for one GIF entry, pairing its id with two URLs.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class GifSheetItem(
    val id: String = "",
    val previewUrl: String = "",
    val gifUrl: String = ""
)

/*
 * Internal pairing of a video URL with its source type string.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

internal data class ResolvedVideoSource(
    val url: String,
    val sourceType: String
)

/*
 * Pairs an image URL with the millisecond timestamp at which it was saved.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

internal data class CachedFirebaseImageUrl(
    val url: String,
    val savedAtMs: Long
)

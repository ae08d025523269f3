/*
 * Holds a media reference ready for display, its source kind and an optional cache key.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

data class ResolvedMessageMedia(
    val displayModel: String? = null,
    val sourceType: ResolvedMessageMediaSourceType = ResolvedMessageMediaSourceType.FIREBASE_PATH,
    val cacheKey: String? = null
)

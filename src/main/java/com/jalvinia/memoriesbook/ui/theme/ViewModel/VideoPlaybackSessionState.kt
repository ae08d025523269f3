/*
 * Holds one video's playback session: raw and resolved URLs, source label, resolving and error
 * flags, and last position in milliseconds.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class VideoPlaybackSessionState(
    val mediaId: String? = null,
    val rawVideoUrl: String? = null,
    val resolvedVideoUrl: String? = null,
    val resolvedSourceLabel: String = "unknown",
    val isResolving: Boolean = false,
    val hasError: Boolean = false,
    val lastKnownPositionMs: Long = 0L
)

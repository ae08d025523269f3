/*
 * Bundles display fields for one memory: title, text, author, person, source label, post preview,
 * media type and message type.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * Every parameter has a default, so an instance can be built with no arguments.
 */
data class MemoryBookSnapshot(
    val title: String = "",
    val text: String = "",
    val previewMediaUrl: String? = null,
    val authorId: String = "",
    val authorUsername: String = "",
    val authorPhotoUrl: String? = null,
    val primaryPersonName: String = "",
    val primaryPersonPhotoUrl: String? = null,
    val sourceLabel: String = "",
    val postPreviewText: String = "",
    val postAuthorName: String = "",
    val mediaType: String? = null,
    val messageType: String? = null,
    val videoTimestampMs: Long? = null
)

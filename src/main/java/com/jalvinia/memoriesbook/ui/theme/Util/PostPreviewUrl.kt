/*
 * Picks one preview URL, skipping blank entries in every field, with a different order for videos
 * and photos.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

/**
 * The picture that stands for a post in a small preview: a video's thumbnail, or a photo post's
 * first thumbnail, else its first photo. Null when the post has none of them.
 */
fun createPostPreviewUrl(
    mediaType: String,
    thumbnailUrl: String?,
    mediaUrls: List<String>,
    thumbnailUrls: List<String>? = null
): String? {
    val firstThumbnail = thumbnailUrls?.firstOrNull { it.isNotBlank() }
    return if (mediaType == "video") {
        thumbnailUrl?.takeIf { it.isNotBlank() } ?: firstThumbnail
    } else {
        // For photos the order is: first non-blank thumbnail, then first photo, then thumbnailUrl.
        // For example, thumbnails ["", "t1"] give "t1".
        firstThumbnail ?: mediaUrls.firstOrNull { it.isNotBlank() } ?: thumbnailUrl?.takeIf { it.isNotBlank() }
    }
}

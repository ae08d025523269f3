/*
 * Returns the image for a card page and the thumbnail with the same index. A page out of range
 * yields an empty URL and no thumbnail, and a video with no cover yields an empty string.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

/**
 * What a post card shows on a page, with its small preview if there is one: the page's photo, or
 * for a video the cover (a video has one page).
 */
fun postCardImage(posts: Posts, page: Int): Pair<String, String?> =
    if (posts.mediaType == "video") {
        (posts.thumbnailUrl ?: posts.thumbnailUrls.firstOrNull()).orEmpty() to null
    } else {
        posts.mediaUrls.getOrElse(page) { "" } to posts.thumbnailUrls.getOrNull(page)
    }

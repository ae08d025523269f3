/*
 * Inserts a size suffix into the file name of a URL, leaving the folder path and the query
 * untouched.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

/**
 * The URL of an image's resized copy, stored beside the original with "_<size>" before the
 * extension ("media/u/a.jpg" -> "media/u/a_360x360.jpg"), as the upload stores its variants. The
 * query string (?alt=media...) is kept; a blank size gives the URL unchanged.
 */
fun createThumbnailUrl(url: String, size: String?): String {
    if (size.isNullOrBlank()) return url
    val path = url.substringBefore('?')
    val query = url.substring(path.length)
    // The name starts after the last plain or percent-encoded slash, so a dot in an earlier folder
    // is ignored. ".../o/a.b%2Fcover?x" has no extension and gets "_360x360" appended before "?x".
    val nameStart = maxOf(path.lastIndexOf('/'), path.lastIndexOf("%2F", ignoreCase = true)) + 1
    val dot = path.lastIndexOf('.')
    val withSize = if (dot > nameStart) "${path.substring(0, dot)}_$size${path.substring(dot)}" else "${path}_$size"
    return withSize + query
}

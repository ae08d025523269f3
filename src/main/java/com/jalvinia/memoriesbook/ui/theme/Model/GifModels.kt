/*
 * Converts Tenor results, saved GIFs and gif-type messages into GifSheetItem, and sheet items into
 * SavedGifItem. Each conversion lets the preview and full URLs stand in for each other and fills a
 * blank id with a hash of a URL, so the same URL always gives the same id.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

import java.security.MessageDigest

fun TenorResult.toGifSheetItem(): GifSheetItem? {
    // Preview prefers tinygif and the full GIF prefers gif, each falling back to the other, so one
    // format fills both.
    val preview = media_formats["tinygif"]?.url ?: media_formats["gif"]?.url
    val gif = media_formats["gif"]?.url ?: media_formats["tinygif"]?.url

    if (preview.isNullOrBlank() || gif.isNullOrBlank()) return null

    return GifSheetItem(
        id = id.ifBlank { stableGifId(gif) },
        previewUrl = preview,
        gifUrl = gif
    )
}

fun TenorResult.toSavedGifItem(): SavedGifItem? = toGifSheetItem()?.toSavedGifItem()

fun SavedGifItem.toGifSheetItem(): GifSheetItem {
    return GifSheetItem(
        id = id.ifBlank { stableGifId(gifUrl.ifBlank { previewUrl }) },
        previewUrl = previewUrl.ifBlank { gifUrl },
        gifUrl = gifUrl.ifBlank { previewUrl }
    )
}

/**
 * Returns null only when both URLs are blank; savedAt is always reset to now.
 */
fun GifSheetItem.toSavedGifItem(): SavedGifItem? {
    // gifUrl falls back to previewUrl, then previewUrl to that result; for example, gifUrl "" with
    // previewUrl "p" gives "p" for both.
    val safeGifUrl = gifUrl.ifBlank { previewUrl }
    val safePreviewUrl = previewUrl.ifBlank { safeGifUrl }
    if (safeGifUrl.isBlank() || safePreviewUrl.isBlank()) return null

    return SavedGifItem(
        id = id.ifBlank { stableGifId(safeGifUrl) },
        previewUrl = safePreviewUrl,
        gifUrl = safeGifUrl,
        savedAt = Timestamp.now()
    )
}

fun Message.toGifSheetItem(): GifSheetItem? {
    if (type != "gif") return null

    // mediaUrl wins over storagePath, and the id is always hashed from the chosen URL.
    val url = mediaUrl?.takeIf { it.isNotBlank() }
        ?: storagePath?.takeIf { it.isNotBlank() }
        ?: return null

    return GifSheetItem(
        id = stableGifId(url),
        previewUrl = url,
        gifUrl = url
    )
}

// First 32 hex characters of the SHA-256 of the value
private fun stableGifId(value: String): String {
    val bytes = MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
    // Each byte becomes two hex digits, so the 64-character digest is cut to 32.
    return bytes.joinToString("") { "%02x".format(it) }.take(32)
}

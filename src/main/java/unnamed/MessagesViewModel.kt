/*
 * Builds an outgoing message preview from the trimmed text, or a fixed label chosen by message
 * type.
 */
package unnamed

internal fun String.asOutgoingPreview(messageType: String): String {
    val trimmed = trim()
    // Whitespace-only text falls through to the label, e.g. "  " with type "gif" yields "GIF".
    if (trimmed.isNotBlank()) return trimmed

    return when (messageType) {
        "image" -> "Fotoğraf"
        "voice" -> "Sesli mesaj"
        "gif" -> "GIF"
        "post_share" -> "Bir gönderi paylaştı"
        "comment_share" -> "Bir yorumu paylaştı"
        "memory_game" -> "Anı paylaş oyunu"
        else -> "Yeni mesaj"
    }
}

/*
 * Holds the size, pixel and type limits for chat media, and maps a MIME type and kind to a file
 * extension.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.webkit.MimeTypeMap
import java.util.Locale

object ChatMediaLimits {
    /**
     * 15 × 1024 × 1024 = 15,728,640 bytes.
     */
    const val MAX_MEDIA_BYTES: Long = 15L * 1024L * 1024L
    const val MAX_IMAGE_PIXELS: Long = 40_000_000L

    private val supportedMimeTypes = setOf(
        "image/jpeg",
        "image/png",
        "image/webp",
        "image/gif",
        "image/heic",
        "image/heif",
        "image/avif",
        "image/bmp"
    )

    /**
     * The check ignores case and any parameters after ';'; null is never supported.
     */
    fun isSupportedMimeType(mimeType: String?): Boolean {
        val normalized = mimeType
            ?.lowercase(Locale.ROOT)
            ?.substringBefore(';')
        return normalized != null && normalized in supportedMimeTypes
    }

    /**
     * The GIF kind always gives "gif"; other images use the platform MIME map and fall back to
     * "jpg" when it has no entry.
     */
    fun extensionFor(mimeType: String, kind: ChatIncomingMediaKind): String {
        return when (kind) {
            ChatIncomingMediaKind.GIF -> "gif"
            ChatIncomingMediaKind.IMAGE -> {
                MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(mimeType)
                    ?.takeIf(String::isNotBlank)
                    ?: "jpg"
            }
        }
    }
}

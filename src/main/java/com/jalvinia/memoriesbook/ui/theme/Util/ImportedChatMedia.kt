/*
 * Groups an imported media item's URI, MIME type, kind and byte size.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.net.Uri

data class ImportedChatMedia(
    val uri: Uri,
    val mimeType: String,
    val kind: ChatIncomingMediaKind,
    val byteCount: Long
)

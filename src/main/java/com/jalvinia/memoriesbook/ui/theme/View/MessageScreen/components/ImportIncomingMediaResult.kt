/*
 * Suspending pass-through that gives the content URI, the declared MIME types and an optional
 * permission lease to ChatIncomingMediaImporter.importToCache and returns its result unchanged.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import android.content.Context
import android.net.Uri
import com.jalvinia.memoriesbook.ui.theme.Util.ChatIncomingMediaImportResult
import com.jalvinia.memoriesbook.ui.theme.Util.ChatIncomingMediaImporter

internal suspend fun importIncomingMediaResult(
    context: Context,
    uri: Uri,
    declaredMimeTypes: List<String>,
    permissionLease: Any?,
): ChatIncomingMediaImportResult {
    return ChatIncomingMediaImporter.importToCache(
        context,
        uri,
        declaredMimeTypes,
        permissionLease,
    )
}

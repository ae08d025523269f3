/*
 * Snapshot of an upload: progress, optional thumbnail, kind (POST by default) and a failure flag
 * with an optional message.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import android.net.Uri

data class UploadProgressState(
    val progress: Int,
    val thumbnailUri: Uri?,
    val kind: UploadKind = UploadKind.POST,
    val isFailed: Boolean = false,
    val failureMessage: String? = null
)

package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.net.Uri
import com.jalvinia.memoriesbook.ui.theme.Model.UploadKind

/** The states of an upload's WorkManager job, as the upload banner tells them apart. */
enum class UploadWorkState { ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED }

/** One upload job as read from WorkManager: its progress (0–100) and what it uploads. */
data class UploadWorkSnapshot(
    val id: String,
    val state: UploadWorkState,
    val progress: Int,
    val thumbnailUri: Uri?,
    val kind: UploadKind
)

/*
 * Translates WorkManager's state of an upload job into the app's own UploadWorkState, one to one
 * by name, so screens need not depend on WorkInfo.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.work.WorkInfo
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UploadWorkState

fun WorkInfo.State.toUploadWorkState(): UploadWorkState = when (this) {
    WorkInfo.State.ENQUEUED -> UploadWorkState.ENQUEUED
    WorkInfo.State.RUNNING -> UploadWorkState.RUNNING
    WorkInfo.State.SUCCEEDED -> UploadWorkState.SUCCEEDED
    WorkInfo.State.FAILED -> UploadWorkState.FAILED
    WorkInfo.State.BLOCKED -> UploadWorkState.BLOCKED
    WorkInfo.State.CANCELLED -> UploadWorkState.CANCELLED
}

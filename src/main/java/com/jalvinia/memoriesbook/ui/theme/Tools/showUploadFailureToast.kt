/*
 * Shows an error toast when the current upload progress state is marked as failed.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import android.content.Context

import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.Model.UploadProgressState
import com.jalvinia.memoriesbook.ui.theme.Util.showToast

suspend fun showUploadFailureToast(
    context: Context,
    uploadProgressState: State<UploadProgressState?>
) {
    // A null state, or a state that is not failed, shows nothing.
    val state = uploadProgressState.value ?: return
    if (!state.isFailed) return

    val failureMessage = state.failureMessage
    // If the state has no failure message, a fixed default message is shown.
    context.showToast(
        message = failureMessage ?: "Yükleme başarısız oldu.",
        isError = true
    )
}

/*
 * Groups a recorded voice clip's Uri, millisecond duration and client message id.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import android.net.Uri

data class RecordedVoiceDraft(
    val uri: Uri,
    val durationMs: Long,
    val clientMessageId: String
)

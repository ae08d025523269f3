/*
 * Holds a context and Uri so decodeCappedBitmap can run later as a suspending call, returning its
 * result unchanged.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

internal class DecodeBitmap(
    private val context: Context,
    private val uri: Uri,
) {
    suspend operator fun invoke(scope: CoroutineScope) = decodeCappedBitmap(
        context, uri
    )
}

/*
 * Crops the bitmap off the main thread through CropAndSave, then ends the saving state and passes
 * any resulting Uri to onCropped back on the caller's dispatcher.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CropAndNotify(
    private val onCropped: (Uri) -> Unit,
    private val context: Context,
    private val bitmap: Bitmap,
    private val viewportPx: MutableState<Int>,
    private val zoom: MutableState<Float>,
    private val offset: MutableState<Offset>,
    private val isSaving: MutableState<Boolean>,
    private val aspect: Float,
) {
    suspend operator fun invoke() {
        val uri = withContext(Dispatchers.IO) {
            CropAndSave(context, bitmap, viewportPx, zoom, offset, aspect)()
        }
        // Reset before the null check, so a null result still ends the saving state without
        // calling onCropped.
        isSaving.value = false
        uri?.let { onCropped(it) }
    }
}

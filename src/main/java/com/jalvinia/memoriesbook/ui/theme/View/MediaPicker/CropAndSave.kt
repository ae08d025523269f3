/*
 * Reads the current viewport size, zoom and offset from their Compose states only when invoked,
 * and forwards them with the bitmap and aspect ratio to cropAndSaveToCache.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class CropAndSave(
    private val context: Context,
    private val bitmap: Bitmap,
    private val viewportPx: MutableState<Int>,
    private val zoom: MutableState<Float>,
    private val offset: MutableState<Offset>,
    private val aspect: Float,
) {
    suspend operator fun invoke() = cropAndSaveToCache(
        context, bitmap, viewportPx.value, zoom.value, offset.value, aspect
    )
}

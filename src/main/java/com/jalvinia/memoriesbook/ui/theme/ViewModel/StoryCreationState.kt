/*
 * Immutable state for story capture, holding recording status, camera lens and progress.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.camera.core.CameraSelector

/**
 * Defaults to not recording, back lens, zero progress.
 */
data class StoryCreationState(
    val isRecording: Boolean = false,
    val lensFacing: Int = CameraSelector.LENS_FACING_BACK,
    val recordingProgress: Float = 0f
)

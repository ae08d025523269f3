/*
 * Turns touch gestures on the video surface into playback actions by writing to Compose states and
 * the player that the caller owns. A single tap toggles the overlay, a double tap seeks ten
 * seconds back or forward depending on which half was hit, and a long press starts a temporary 2x
 * boost unless speed is locked. The listener holds no state of its own.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.media3.exoplayer.ExoPlayer
import com.jalvinia.memoriesbook.ui.theme.ViewModel.VideoPlaybackViewModel

private class FocusVideoGestureListener(
    private val haptics: HapticFeedback,
    private val showOverlay: MutableState<Boolean>,
    private val surfaceWidthPx: MutableFloatState,
    private val exoPlayer: ExoPlayer,
    private val playbackViewModel: VideoPlaybackViewModel,
    private val currentPositionMs: MutableLongState,
    private val seekFeedback: MutableState<String>,
    private val gestureState: FocusVideoGestureState,
    private val isSpeedLocked: MutableState<Boolean>,
    private val isTemporaryBoostActive: MutableState<Boolean>,
    private val speedHint: MutableState<String>
) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returns true so each down event counts as handled, letting the tap, double-tap and
     * long-press callbacks follow.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        showOverlay.value = !showOverlay.value
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // The width is read at tap time. On a 1080 px surface, a tap at x=400 is below 540 and
        // seeks back. If the width is still 0, no x is below 0, so every double tap seeks forward.
        val width = surfaceWidthPx.floatValue
        // Left half seeks back 10 s, right half seeks forward 10 s
        if (e.x < width / 2f) {
            seekBy(exoPlayer, playbackViewModel, haptics, currentPositionMs, seekFeedback, -10_000L)
        } else {
            seekBy(exoPlayer, playbackViewModel, haptics, currentPositionMs, seekFeedback, 10_000L)
        }
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        // Set before the lock check, so the flag is raised on every long press, whether or not the
        // boost starts.
        gestureState.longPressTracking = true
        if (!isSpeedLocked.value) {
            isTemporaryBoostActive.value = true
            speedHint.value = "2x"
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}

/**
 * Exposes the private listener only as its base type, forwarding the same shared states in order.
 */
internal fun focusVideoGestureListener(
    haptics: HapticFeedback,
    showOverlay: MutableState<Boolean>,
    surfaceWidthPx: MutableFloatState,
    exoPlayer: ExoPlayer,
    playbackViewModel: VideoPlaybackViewModel,
    currentPositionMs: MutableLongState,
    seekFeedback: MutableState<String>,
    gestureState: FocusVideoGestureState,
    isSpeedLocked: MutableState<Boolean>,
    isTemporaryBoostActive: MutableState<Boolean>,
    speedHint: MutableState<String>
): GestureDetector.SimpleOnGestureListener = FocusVideoGestureListener(
    haptics, showOverlay, surfaceWidthPx, exoPlayer, playbackViewModel, currentPositionMs, seekFeedback,
    gestureState, isSpeedLocked, isTemporaryBoostActive, speedHint
)

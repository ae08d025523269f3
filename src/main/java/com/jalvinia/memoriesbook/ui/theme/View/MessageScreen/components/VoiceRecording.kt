/*
 * Helpers that move the chat's voice recording between Idle and Recording around a shared
 * VoiceSession. awaitRecorderStart waits for the recorder start and stamps the session's start
 * time only when recording really began. resetVoiceState clears the session and duration and
 * returns to Idle. VoiceRecorderCleanup wraps cancel in a Runnable.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.VoiceRecorder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred

/** Where the chat's voice recording stands: nothing, or a recording under way. */
enum class VoiceRecordingUiState { Idle, Recording }

internal fun currentVoiceUiState(voiceUiState: MutableState<VoiceRecordingUiState>): VoiceRecordingUiState = voiceUiState.value

/**
 * The result of the recorder start that [startDeferred] runs; a start that fails or is cancelled
 * counts as not started. A started session takes its start time.
 */
internal suspend fun awaitRecorderStart(session: VoiceSession, voiceRecorder: VoiceRecorder, startDeferred: Deferred<Boolean>): Boolean {
    // Only cancellation of the deferred is turned into false, so the caller gets a plain answer.
    // Any other exception still propagates.
    val started = try {
        startDeferred.await()
    } catch (e: CancellationException) {
        false
    }
    // A true result and the recorder's own isRecording must both hold. Otherwise startElapsedMs
    // stays as it was and false is returned.
    if (started && voiceRecorder.isRecording) session.startElapsedMs = SystemClock.elapsedRealtime()
    return started && voiceRecorder.isRecording
}

/** Forgets the session and shows the composer again. */
internal fun resetVoiceState(session: VoiceSession, voiceUiState: MutableState<VoiceRecordingUiState>, recordingDurationMs: MutableLongState) {
    // Every session field is cleared before the state flips to Idle, so nothing observing Idle
    // sees an old start or id.
    session.startDeferred = null
    session.startElapsedMs = 0L
    session.clientMessageId = null
    recordingDurationMs.longValue = 0L
    voiceUiState.value = VoiceRecordingUiState.Idle
}

/** Drops a recording left running when the chat goes away; it runs off the main thread. */
class VoiceRecorderCleanup(private val voiceRecorder: VoiceRecorder) : Runnable {
    override fun run() = voiceRecorder.cancel()
}

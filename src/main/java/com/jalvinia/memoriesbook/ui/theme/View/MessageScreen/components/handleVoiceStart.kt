/*
 * Awaits the recorder's asynchronous start for a session. If the start fails while the voice UI is
 * not idle, it resets the session, the UI state and the recording duration.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import android.util.Log
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.VoiceRecorder
import kotlinx.coroutines.Deferred

suspend fun handleVoiceStart(
    startDeferred: Deferred<Boolean>,
    sessionRef: VoiceSession,
    voiceRecorder: VoiceRecorder,
    voiceUiState: MutableState<VoiceRecordingUiState>,
    recordingDurationMs: MutableLongState,
) {
    val started = awaitRecorderStart(sessionRef, voiceRecorder, startDeferred)
    Log.d("VoiceFlow", "[Gesture] IO: voiceRecorder.start() sonucu=$started")
    // A failed start only resets the UI if a recording session is still shown.
    if (!started && currentVoiceUiState(voiceUiState) != VoiceRecordingUiState.Idle) {
        Log.e("VoiceFlow", "[Gesture] IO: start() başarısız — state sıfırlanıyor")
        // If start fails but the state is already Idle, nothing is reset, and a successful start
        // never reaches this line.
        resetVoiceState(sessionRef, voiceUiState, recordingDurationMs)
    }
}

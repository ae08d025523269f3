/*
 * Discards an in-progress voice session by cancelling the recorder, suspending until cancel
 * returns.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.VoiceRecorder

internal suspend fun discardVoiceSession(voiceRecorder: VoiceRecorder) {
    voiceRecorder.cancel()
}

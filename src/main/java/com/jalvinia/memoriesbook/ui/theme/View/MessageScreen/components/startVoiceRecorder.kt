/*
 * Logs, then starts the voice recorder and returns its success flag, suspending until the start
 * completes.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.VoiceRecorder

internal suspend fun startVoiceRecorder(voiceRecorder: VoiceRecorder): Boolean {
    Log.d("VoiceFlow", "[Gesture] IO: voiceRecorder.start() çağrılıyor")
    return voiceRecorder.start()
}

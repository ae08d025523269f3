/*
 * Compose effect cleanup that detaches a lifecycle observer and cleans up a voice recorder.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.VoiceRecorder

class VoiceRecorderDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val voiceRecorder: VoiceRecorder,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Cleanup runs on a new thread, so dispose returns without waiting for it.
        Thread(VoiceRecorderCleanup(voiceRecorder)).start()
    }
}

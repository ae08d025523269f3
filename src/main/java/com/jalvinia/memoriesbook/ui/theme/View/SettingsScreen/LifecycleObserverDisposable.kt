/*
 * Wraps the removal of one lifecycle observer as a Compose disposable result, so a
 * DisposableEffect detaches that observer from its owner's lifecycle when disposed.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

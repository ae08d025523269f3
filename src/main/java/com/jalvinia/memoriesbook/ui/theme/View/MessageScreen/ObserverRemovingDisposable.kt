/*
 * A disposal handler that detaches a lifecycle observer from its owner when the composable leaves
 * composition.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ObserverRemovingDisposable(
    val lifecycleOwner: LifecycleOwner,
    val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // After this, the observer gets no further lifecycle events.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

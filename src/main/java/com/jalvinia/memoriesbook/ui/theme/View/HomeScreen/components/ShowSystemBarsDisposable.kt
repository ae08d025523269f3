/*
 * A DisposableEffectResult that makes the system bars visible again on dispose, undoing hiding
 * done through the same WindowInsetsControllerCompat when the effect ends.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

private class ShowSystemBarsDisposable(
    private val insetsController: WindowInsetsControllerCompat
) : DisposableEffectResult {
    override fun dispose() {
        insetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}

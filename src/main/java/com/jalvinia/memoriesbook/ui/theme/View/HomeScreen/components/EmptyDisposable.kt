/*
 * A DisposableEffectResult whose dispose does nothing, for effects that need no cleanup.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}

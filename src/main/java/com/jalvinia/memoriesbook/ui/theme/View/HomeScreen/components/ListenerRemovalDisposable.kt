/*
 * A DisposableEffectResult that detaches the given FocusVideoPlayerListener from its ExoPlayer on
 * dispose, so a removed effect stops receiving player events.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

private class ListenerRemovalDisposable(
    private val exoPlayer: ExoPlayer,
    private val listener: FocusVideoPlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
    }
}

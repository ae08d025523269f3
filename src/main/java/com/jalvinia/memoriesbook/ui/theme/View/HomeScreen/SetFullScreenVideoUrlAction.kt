/*
 * Builds a handler that stores a video URL in shared Compose state to show it full screen, and
 * drops null URLs.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

private class SetFullScreenVideoUrlAction(
    private val fullScreenVideoUrl: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(url: String) {
        fullScreenVideoUrl.value = url
    }
}

internal fun fullScreenVideoAction(fullScreenVideoUrl: MutableState<String?>): (String?) -> Unit {
    val setUrl = SetFullScreenVideoUrlAction(fullScreenVideoUrl)
    // A null url leaves the current value unchanged rather than clearing it.
    return { url -> url?.let(setUrl) }
}

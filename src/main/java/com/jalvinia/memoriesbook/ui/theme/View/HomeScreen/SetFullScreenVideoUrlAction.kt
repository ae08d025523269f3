package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

private class SetFullScreenVideoUrlAction(
    private val fullScreenVideoUrl: MutableState<String?>
) : (String) -> Unit {
    /**
     * Any non-null value marks a video as playing full screen.
     */
    override fun invoke(url: String) {
        fullScreenVideoUrl.value = url
    }
}

/*
 * Draws an app's icon bitmap in the share sheet, using the app's label as its accessibility
 * description and applying whatever modifier the caller supplies.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class ShareBottomSheetAppIcon(
    private val app: ResolvedShareApp
) : @Composable (Modifier) -> Unit {

    @Composable
    override operator fun invoke(modifier: Modifier) {
        Image(
            bitmap = app.icon,
            contentDescription = app.label,
            modifier = modifier
        )
    }
}

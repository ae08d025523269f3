/*
 * Draws one share-target row in a lazy list: it takes the app at the given index, shows its label
 * and icon, and on click shares the text with that app before calling onShared.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ExternalAppsItemContent(
    private val items: List<ResolvedShareApp>,
    private val context: Context,
    private val shareText: String,
    private val onShared: () -> Unit
) {

    @Composable
    operator fun invoke(scopedItem: LazyItemScope, index: Int) {
        val app = items[index]
        ExternalShareItem(
            label = app.label,
            icon = { modifier ->
                Image(
                    bitmap = app.icon,
                    contentDescription = app.label,
                    modifier = modifier
                )
            },
            onClick = remember(context, app, shareText, onShared) {
                {
                    launchShareToApp(context, app, shareText)
                    // Runs only after launchShareToApp returns; if that call throws, onShared is
                    // skipped.
                    onShared()
                }
            }
        )
    }
}

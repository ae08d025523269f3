/*
 * Renders one external share target in a lazy list, picked by index from a list fixed at
 * construction. It shows the resolved app's label and icon, and on tap hands the context, app and
 * share text to shareMemoryWithExternalApp. All inputs are captured at construction, so a changed
 * list or share text needs a new instance.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.core.graphics.drawable.toBitmap
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.WintryMint

internal class ShareAppItemContent(
    private val items: List<ResolvedShareApp>,
    private val context: Context,
    private val shareText: String,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val app = items[index]
        // The click lambda is remembered on all four captured inputs, so it keeps its identity
        // across recompositions and is rebuilt only when one of them changes.
        ExternalShareItem(
            label = app.label,
            icon = {
                app.icon.let {
                    Image(bitmap = it, contentDescription = null, modifier = Modifier.fillMaxSize())
                } ?: Icon(
                    painter = painterResource(R.drawable.ic_tab_explore),
                    contentDescription = null,
                    tint = WintryMint,
                )
            },
            onClick = remember(context, app, shareText, onDismiss) {
                {
                    // onDismiss is passed on rather than called here, so when the sheet closes is
                    // up to shareMemoryWithExternalApp.
                    shareMemoryWithExternalApp(
                        context = context,
                        app = app,
                        shareText = shareText,
                        onDismiss = onDismiss,
                    )
                }
            },
        )
    }
}

/*
 * Click handler for one app in the share sheet: it sends the stored text to that app, then calls
 * onDismiss.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.content.Context

private class ShareBottomSheetAppClick(
    private val context: Context,
    private val app: ResolvedShareApp,
    private val shareText: String,
    private val onDismiss: () -> Unit
) : Function0<Unit> {

    override operator fun invoke() {
        launchShareToApp(
            context = context,
            app = app,
            text = shareText
        )
        onDismiss()
    }
}

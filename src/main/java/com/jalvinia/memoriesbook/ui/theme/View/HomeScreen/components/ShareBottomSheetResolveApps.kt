/*
 * Resolves share-sheet apps as a suspend function of a coroutine scope; each call delegates to
 * resolveShareApps with the stored context and text.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.content.Context
import kotlinx.coroutines.CoroutineScope

private class ShareBottomSheetResolveApps(
    private val context: Context,
    private val shareText: String
) : suspend (CoroutineScope) -> List<ResolvedShareApp> {

    override suspend fun invoke(scope: CoroutineScope): List<ResolvedShareApp> {
        return resolveShareApps(
            context = context,
            shareText = shareText
        )
    }
}

/**
 * Factory that hides the private class behind its function type.
 */
internal fun shareBottomSheetResolveApps(context: Context, shareText: String): suspend (CoroutineScope) -> List<ResolvedShareApp> =
    ShareBottomSheetResolveApps(context, shareText)

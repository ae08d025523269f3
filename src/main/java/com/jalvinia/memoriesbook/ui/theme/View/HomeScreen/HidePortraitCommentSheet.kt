/*
 * Suspends until the given bottom sheet animates to its hidden state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.material3.SheetState

private suspend fun hidePortraitCommentSheet(sheetState: SheetState) {

    sheetState.hide()

}

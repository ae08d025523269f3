/*
 * Suspends until the given sheet has animated to its hidden state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.material3.SheetState

private suspend fun hideCommentSheetSecond(sheetState: SheetState) {
    sheetState.hide()
}

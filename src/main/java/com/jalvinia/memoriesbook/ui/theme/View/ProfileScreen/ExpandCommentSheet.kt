/*
 * Suspends until the comment sheet finishes animating to its expanded state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.material3.SheetState

private suspend fun expandCommentSheet(sheetState: SheetState) {
    sheetState.expand()
}

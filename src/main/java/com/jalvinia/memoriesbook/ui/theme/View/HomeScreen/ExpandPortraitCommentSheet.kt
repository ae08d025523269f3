/*
 * Suspends until the given bottom sheet animates to its expanded state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.material3.SheetState

private suspend fun expandPortraitCommentSheet(sheetState: SheetState) {

    sheetState.expand()

}

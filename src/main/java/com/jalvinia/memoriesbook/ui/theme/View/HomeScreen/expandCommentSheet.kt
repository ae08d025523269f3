/*
 * Suspends until the comment sheet finishes expanding.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.material3.SheetState

suspend fun expandCommentSheet(commentSheetState: SheetState) {
    commentSheetState.expand()
}

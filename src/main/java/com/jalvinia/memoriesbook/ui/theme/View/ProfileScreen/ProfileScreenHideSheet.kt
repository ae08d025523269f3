/*
 * Hides the given sheet, suspending until hiding completes.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.material3.SheetState

private suspend fun hideFriendRequestSheet(sheetState: SheetState) {
    sheetState.hide()
}

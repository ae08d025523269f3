package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

class HideOptionsSheet4(
    private val optionsSheetState: SheetState,
) : suspend CoroutineScope.() -> Unit {
    /**
     * Hides the options sheet; the scope argument is unused and hide suspends until the sheet is
     * hidden.
     */
    override suspend fun invoke(scope: CoroutineScope) = optionsSheetState.hide()
}

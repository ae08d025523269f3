/*
 * Callable object that closes its options sheet by awaiting the sheet state's hide animation.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

class HideOptionsSheet3(
    private val optionsSheetState: SheetState,
) {
    /**
     * Suspends the calling coroutine while SheetState.hide() animates the sheet closed.
     */
    suspend operator fun invoke(scope: CoroutineScope) = optionsSheetState.hide()
}

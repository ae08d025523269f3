/*
 * Renders the lazy-list row at a given index as a MovementRow, passing along the navigation
 * controller and view model supplied at construction.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementsViewModel

class MovementItemsRowFirst(
    private val items: List<Any>,
    private val navController: NavController,
    private val movementsViewModel: MovementsViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Items must be MovementItem; any other type at that index throws ClassCastException.
        MovementRow(items[index] as MovementItem, navController, movementsViewModel)
    }
}

/*
 * Renders the lazy-list row at an index as a MovementRow, using the navigation controller and view
 * model held since construction.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementsViewModel

class MovementItemsRowSecond(
    private val items: List<Any>,
    private val navController: NavController,
    private val movementsViewModel: MovementsViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the item at that index is not a MovementItem.
        MovementRow(items[index] as MovementItem, navController, movementsViewModel)
    }
}

/*
 * Asks the view model where the selected entry should open, then navigates to that target's route,
 * except for a Detail target, which triggers no navigation here.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.navigation.NavHostController
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookOpenTarget
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

internal suspend fun openSelectedEntry(
    model: MemoryBookViewModel,
    selectedEntryId: String,
    navController: NavHostController
) {
    val target = model.resolveOpenTarget(selectedEntryId)
    if (target !is MemoryBookOpenTarget.Detail) {
        navController.navigate(AppDeepLinkRoutes.routeForMemoryBookTarget(target))
    }
}

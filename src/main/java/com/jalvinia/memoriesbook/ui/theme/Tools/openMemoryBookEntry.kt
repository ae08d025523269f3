/*
 * Asks the view model to resolve an entry id to a target, then navigates to the route
 * AppDeepLinkRoutes builds for that target.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.navigation.NavHostController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

suspend fun openMemoryBookEntry(
    memoryBookViewModel: MemoryBookViewModel,
    entryId: String,
    navController: NavHostController
) {
    // Navigation waits until this suspending resolve returns.
    val target = memoryBookViewModel.resolveOpenTarget(entryId)
    navController.navigate(AppDeepLinkRoutes.routeForMemoryBookTarget(target))
}

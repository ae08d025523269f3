/*
 * Resolves an entry id to a target through the view model and navigates to the matching
 * AppDeepLinkRoutes route, in the same steps as openMemoryBookEntry.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.navigation.NavHostController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

suspend fun openMemoryBookEntryAgain(
    memoryBookViewModel: MemoryBookViewModel,
    entryId: String,
    navController: NavHostController
) {
    // The target is resolved again on each call.
    val target = memoryBookViewModel.resolveOpenTarget(entryId)
    navController.navigate(AppDeepLinkRoutes.routeForMemoryBookTarget(target))
}

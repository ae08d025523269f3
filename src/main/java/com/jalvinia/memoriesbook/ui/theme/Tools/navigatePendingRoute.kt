/*
 * Navigates to a route held in Compose state, then clears that route from PendingAppRoute.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

suspend fun navigatePendingRoute(
    pendingRoute: State<String?>,
    navController: NavHostController
) {

    // A null value returns before navigating or clearing anything.
    val route = pendingRoute.value ?: return

    navController.navigate(route) {
        // If the route is already on top of the back stack, no second copy is pushed.
        launchSingleTop = true
    }

    PendingAppRoute.clear(route)
}

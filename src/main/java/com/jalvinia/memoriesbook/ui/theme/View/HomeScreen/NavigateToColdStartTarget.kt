package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import android.net.Uri
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes

/**
 * Opens a cold-start card's target: a link the app knows is turned into its route, anything else
 * is taken as a route of its own; a blank target does nothing.
 */
internal fun navigateToColdStartTarget(navController: NavController, deepLink: String) {
    if (deepLink.isBlank()) return
    val uri = Uri.parse(deepLink)
    val route = if (uri.scheme != null) AppDeepLinkRoutes.fromUri(uri) ?: return else deepLink.trim('/')
    navController.navigate(route)
}

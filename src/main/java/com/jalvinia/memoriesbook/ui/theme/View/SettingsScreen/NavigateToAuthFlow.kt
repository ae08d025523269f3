/*
 * Navigates to the auth_flow route, popping the back stack up to and including the graph's start
 * destination.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.navigation.NavController

internal suspend fun navigateToAuthFlow(controller: NavController) {
    controller.navigate("auth_flow") {
        popUpTo(controller.graph.startDestinationId) { inclusive = true }
    }
}

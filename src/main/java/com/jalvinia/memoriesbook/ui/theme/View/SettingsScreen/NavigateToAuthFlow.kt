package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.navigation.NavController

private suspend fun navigateToAuthFlow(controller: NavController) {
    // Clears the back stack up to and including the start destination first.
    controller.navigate("auth_flow") {
        popUpTo(controller.graph.startDestinationId) { inclusive = true }
    }
}

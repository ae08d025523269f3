/*
 * Navigates to the profile route built from the friend's uid; for example, uid abc gives
 * profile_screen/abc.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Users

internal class ProfileNavigationAction(private val navController: NavController, private val friend: Users) : () -> Unit {
    override fun invoke() {
        navController.navigate("profile_screen/${friend.uid}")
    }
}

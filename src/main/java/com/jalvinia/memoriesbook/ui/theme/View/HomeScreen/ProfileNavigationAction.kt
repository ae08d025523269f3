/*
 * Builds a handler that opens an author's profile, sending the signed-in user to their own profile
 * route instead of the id-based one.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController

import com.google.firebase.auth.FirebaseUser

private class ProfileNavigationAction(
    private val currentUser: FirebaseUser?,
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(authorId: String) {
        // When currentUser is null the safe call yields null, so every authorId takes the id-based
        // route.
        val route = if (authorId == currentUser?.uid) {
            "profile_screen/me"
        } else {
            "profile_screen/$authorId"
        }
        navController.navigate(route)
    }
}

internal fun postMenuAction(currentUser: FirebaseUser?, navController: NavController): (String) -> Unit = ProfileNavigationAction(currentUser, navController)

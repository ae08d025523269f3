/*
 * Builds a click handler that turns a post author's id into a profile route. The signed-in user's
 * own id goes to the "me" route, and any other id goes to that author's profile.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.navigation.NavController

import com.google.firebase.auth.FirebaseUser

private class AuthorClickHandler(
    private val currentUser: FirebaseUser?,
    private val navController: NavController
) : (String) -> Unit {

    override fun invoke(authorId: String) {
        // When no user is signed in, the uid is null, so no author id matches and every click
        // opens the author's profile.
        val route = if (authorId == currentUser?.uid) {
            "profile_screen/me"
        } else {
            "profile_screen/$authorId"
        }
        navController.navigate(route)
    }
}

internal fun authorClickHandler(currentUser: FirebaseUser?, navController: NavController): (String) -> Unit = AuthorClickHandler(currentUser, navController)

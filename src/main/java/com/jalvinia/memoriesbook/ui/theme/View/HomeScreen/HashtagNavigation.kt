/*
 * A no-argument callback that, when invoked, navigates to the hashtag explore route built from its
 * stored tag.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController

// HASHTAG TIKLAMA
class HashtagNavigation(
    private val navController: NavController,
    private val tag: String
) : () -> Unit {
    override fun invoke() = navController.navigate("explore/hashtag/$tag")
}

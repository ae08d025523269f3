/*
 * Tap callback for a hand-picked city. It stores a PostLocation with the country "Türkiye" and
 * that city in the view model, then pops one back-stack entry to return to the previous screen.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.PostLocation
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CreatePostViewModel

internal class ManualLocationAction(
    private val createPostViewModel: CreatePostViewModel,
    private val city: String,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        createPostViewModel.onManualLocationSelected(PostLocation("Türkiye", city))
        navController.popBackStack()
    }
}

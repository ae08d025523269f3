/*
 * Tap callback for a nearby venue: it passes the chosen place to the view model and then pops one
 * back-stack entry to return to the previous screen.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.CreatePostViewModel

import unnamed.FsqPlace

internal class VenueSelectedAction(
    private val createPostViewModel: CreatePostViewModel,
    private val place: FsqPlace,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        createPostViewModel.onVenueSelected(place)
        navController.popBackStack()
    }
}

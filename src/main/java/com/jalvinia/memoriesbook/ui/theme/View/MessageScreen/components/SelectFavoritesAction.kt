/*
 * Wraps GifViewModel's favorites selection as a no-argument callback, holding the view model it
 * was built with.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.ViewModel.GifViewModel

/**
 * Switches the GIF picker to favorites.
 */
internal class SelectFavoritesAction(private val viewModel: GifViewModel) : () -> Unit {
    override fun invoke() = viewModel.selectFavorites()
}

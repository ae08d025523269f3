package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.ViewModel.GifViewModel

/**
 * Switches the GIF picker to the given collection.
 */
internal class SelectCollectionRef(private val viewModel: GifViewModel) : (String) -> Unit {
    /**
     * The collection name is passed as given, with no check here for empty or unknown names.
     */
    override fun invoke(collection: String) = viewModel.selectCollection(collection)
}

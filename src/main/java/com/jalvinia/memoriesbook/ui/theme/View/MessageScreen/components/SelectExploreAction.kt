/*
 * Wraps GifViewModel's explore selection as a no-argument callback that UI elements can hold and
 * invoke.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.ViewModel.GifViewModel

/**
 * Selects explore in GifViewModel.
 */
internal class SelectExploreAction(private val viewModel: GifViewModel) : () -> Unit {
    override fun invoke() = viewModel.selectExplore()
}

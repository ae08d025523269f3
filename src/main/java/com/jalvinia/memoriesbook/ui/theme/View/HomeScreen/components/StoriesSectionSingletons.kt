/*
 * Keeps one shared shimmer placeholder lambda for lazy lists; it ignores its Int item index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object StoriesSectionSingletons {
    val shimmerStoryItemLambda: @Composable LazyItemScope.(Int) -> Unit = { _ -> ShimmerStoryItem() }
}

/*
 * Wraps a HomeViewModel and a feed item into a no-argument callback that asks the view model to
 * dismiss that item's ice breaker by id.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

private class IceBreakerDismissAction(
    private val homeViewModel: HomeViewModel,
    private val feedItem: FeedItem,
) : () -> Unit {
    override fun invoke() {
        // The cast throws ClassCastException unless feedItem is a FeedItem.IceBreakerCta, so
        // callers must pass only that subtype.
        homeViewModel.dismissIceBreaker((feedItem as FeedItem.IceBreakerCta).iceBreaker.id)
    }
}

internal fun iceBreakerReplyAction(homeViewModel: HomeViewModel, feedItem: FeedItem): () -> Unit = IceBreakerDismissAction(homeViewModel, feedItem)

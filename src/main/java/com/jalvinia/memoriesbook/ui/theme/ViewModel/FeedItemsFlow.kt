/*
 * Maps each HomeState emitted upstream into feed items through the view model's toFeedItems,
 * collecting upstream anew for every collector.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.Model.HomeState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FeedItemsFlow(
    private val upstream: Flow<HomeState>,
    private val viewModel: HomeViewModel
) : Flow<List<FeedItem>> {
    override suspend fun collect(collector: FlowCollector<List<FeedItem>>) {
        upstream.collect { state ->
            collector.emit(viewModel.toFeedItems(state))
        }
    }
}

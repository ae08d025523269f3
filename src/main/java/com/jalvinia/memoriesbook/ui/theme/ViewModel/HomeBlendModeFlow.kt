/*
 * A cold Flow of FeedBlendMode: each collect starts collecting the HomeState upstream and passes
 * every state through HomeViewModel.currentBlendMode by way of HomeBlendModeCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.HomeState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * HomeState akışını FeedBlendMode akışına eşler.
 */
internal class HomeBlendModeFlow(
    private val upstream: Flow<HomeState>,
    private val model: HomeViewModel
) : Flow<FeedBlendMode> {
    override suspend fun collect(collector: FlowCollector<FeedBlendMode>) {
        upstream.collect(HomeBlendModeCollector(collector, model))
    }
}

package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.HomeState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Upstream her HomeState yaydığında model.currentBlendMode ile hesaplanan
 * FeedBlendMode'u aşağı akışa iletir.
 */
internal class HomeBlendModeCollector(
    private val collector: FlowCollector<FeedBlendMode>,
    private val model: HomeViewModel
) : FlowCollector<HomeState> {
    /**
     * Each upstream state is mapped as it arrives, so the blend mode always reflects the latest
     * HomeState and nothing is buffered.
     */
    override suspend fun emit(value: HomeState) {
        collector.emit(model.currentBlendMode(value))
    }
}

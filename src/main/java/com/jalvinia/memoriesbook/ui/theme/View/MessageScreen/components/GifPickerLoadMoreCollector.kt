/*
 * Asks the view model for more GIFs once an emitted index gets near the end of the loaded list.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.Model.GifPickerUiState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.GifViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class GifPickerLoadMoreCollector(

    private val gifViewModel: GifViewModel,
    private val uiState: State<GifPickerUiState>,

    ) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The state is read again on each emit, so the threshold follows the list as it grows.
        val gifContentState = uiState.value
        // For example, 50 GIFs give a lastIndex of 49, so any index of 43 or more triggers a load;
        // with an empty list the threshold is -7, so any index of zero or more triggers a load.
        if (value >= gifContentState.remoteGifs.lastIndex - 6) {
            gifViewModel.loadMoreGifs()
        }
    }

}

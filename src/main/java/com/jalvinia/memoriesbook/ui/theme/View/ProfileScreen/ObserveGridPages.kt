/*
 * Watches a grid's layout for as long as the calling coroutine runs, and passes each new layout to
 * a PageLoadCollector for the given tab.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileViewModel

suspend fun observeGridPages(
    gridState: LazyGridState,
    page: Int,
    profileViewModel: ProfileViewModel,
    uiStateDelegate: State<ProfileState>
) {
    // snapshotFlow emits again only when the layout info it reads has changed. collect never
    // finishes on its own, so this call suspends until the caller's scope is cancelled.
    snapshotFlow { gridState.layoutInfo }
        .collect(PageLoadCollector(page, profileViewModel, uiStateDelegate))
}

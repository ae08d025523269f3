/*
 * Copies the pager's current page into selectedTabIndex, the reverse direction of
 * scrollToSelectedTab.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

private suspend fun syncSelectedTabIndex(pagerState: PagerState, selectedTabIndex: MutableState<Int>) {
    selectedTabIndex.writeSelectedTabIndex(pagerState.currentPage)
}

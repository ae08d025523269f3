/*
 * Moves the pager to the page stored in selectedTabIndex, animating only when it differs.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

private suspend fun scrollToSelectedTab(pagerState: PagerState, selectedTabIndex: MutableState<Int>) {
    // Comparing first avoids restarting an animation when the pager already shows that page.
    if (pagerState.currentPage != selectedTabIndex.readSelectedTabIndex()) {
        pagerState.animateScrollToPage(selectedTabIndex.readSelectedTabIndex())
    }
}

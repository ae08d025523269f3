/*
 * Animates the pager to the given page, suspending until the animation finishes.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollPagerToPage(
    pagerState: PagerState,
    pageIndex: Int
) {
    pagerState.animateScrollToPage(pageIndex)
}

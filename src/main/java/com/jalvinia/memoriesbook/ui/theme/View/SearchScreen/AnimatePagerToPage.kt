/*
 * Suspends while the pager animates its scroll to the given page index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerState.animatePagerToPage(page: Int) {
    animateScrollToPage(page)
}

/*
 * Animates the pager to page 2, which PageLoadCollector pages as private posts.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage2(pagerState: PagerState) {
    pagerState.animateScrollToPage(2)
}

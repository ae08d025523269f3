/*
 * Animates the pager to page 1, suspending until the animation completes or is cancelled.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage1(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}

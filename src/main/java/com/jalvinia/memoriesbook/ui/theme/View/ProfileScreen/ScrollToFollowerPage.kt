/*
 * Returns a coroutine block that, once launched, animates the given pager to page index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

fun ScrollToFollowerPage(pagerState : PagerState, index : Int): suspend CoroutineScope.() -> Unit = {
    pagerState.animateScrollToPage(index)
}

/*
 * Bundles the pager state and coroutine scope into a no-argument callback that passes both to
 * goToPreviousStory each time it runs.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

internal class PreviousStoryAction(
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        goToPreviousStory(pagerState, scope)
    }
}

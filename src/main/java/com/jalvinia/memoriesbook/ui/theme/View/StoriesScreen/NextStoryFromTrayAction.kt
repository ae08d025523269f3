/*
 * Turns a fixed set of pager, group, navigation and state values into a () -> Unit; invoking it
 * calls goToNextStory with exactly those values.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerState

import kotlinx.coroutines.CoroutineScope

internal class NextStoryFromTrayAction(
    private val pagerState: PagerState,
    private val storyGroup: StoryGroup,
    private val scope: CoroutineScope,
    private val nextGroupIdInTray: String?,
    private val isSystemGroup: Boolean,
    private val navController: NavController,
    private val orderedGroupIds: List<String>,
    private val uiState: State<StoryViewerState>
) : () -> Unit {
    /**
     * Fields go through unchanged and in the declared order; passing the State holder rather than
     * its value lets the callee see updates.
     */
    override fun invoke() {
        goToNextStory(pagerState, storyGroup, scope, nextGroupIdInTray, isSystemGroup, navController, orderedGroupIds, uiState)
    }
}

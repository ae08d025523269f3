/*
 * Holds the arguments for goToNextStory and exposes them as a () -> Unit, so a caller can trigger
 * the step without supplying any values.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerState

import kotlinx.coroutines.CoroutineScope

internal class NextStoryFromHeaderAction(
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
     * All eight fields are passed straight through in declaration order; because uiState is a
     * State, later updates are visible here.
     */
    override fun invoke() {
        goToNextStory(pagerState, storyGroup, scope, nextGroupIdInTray, isSystemGroup, navController, orderedGroupIds, uiState)
    }
}

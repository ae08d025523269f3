/*
 * Fetches user story groups and the active system story group concurrently in the given scope,
 * returning both once each finishes.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun HomeViewModel.fetchStoriesPair(
    scope: CoroutineScope,
    userIdsToFetch: List<String>,
    seenStoryIds: Set<String>
): Pair<List<StoryGroup>, StoryGroup?> {
    // A failed user fetch rethrows from await through getOrThrow.
    val userStoriesDeferred = scope.async { homeRepository.fetchStories(userIdsToFetch).getOrThrow() }
    val systemStoryDeferred = scope.async {
        storyRepository.getActiveSystemStoryGroup(seenStoryIds, true)
    }

    return Pair(userStoriesDeferred.await(), systemStoryDeferred.await())
}

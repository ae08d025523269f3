/*
 * Callable handler that sends each change in the search text to the shared state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal class SearchQueryUpdater(
    private val state: CloseFriendsManagerState
) : (String) -> Unit {
    override fun invoke(query: String) {
        state.updateSearchQuery(query)
    }
}

/*
 * One shared function that ignores its post and always returns null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

// Helper class for items 24
private object ExploreItems24Nothing : (Posts) -> Nothing? {
    override fun invoke(p: Posts): Nothing? {
        return null
    }
}

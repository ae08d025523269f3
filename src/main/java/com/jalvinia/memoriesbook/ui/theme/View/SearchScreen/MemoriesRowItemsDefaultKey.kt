/*
 * Returns null for every post, so no explicit key is set.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

private object MemoriesRowItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

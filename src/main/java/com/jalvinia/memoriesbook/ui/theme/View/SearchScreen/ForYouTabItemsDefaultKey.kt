/*
 * A key function that gives null for every item, leaving entries without explicit keys.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

private object ForYouTabItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * A key function that yields null for every item, whatever it is.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

internal val RecentSearchesDefaultKey: (Any) -> Any? = {
    null
}

/*
 * Turns a per-user key function into an index lookup, returning key(items[index]) as the lazy list
 * item key.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

class MentionSuggestionsKeyAt(
    private val key: (Users) -> Any,
    private val items: List<Users>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])

}

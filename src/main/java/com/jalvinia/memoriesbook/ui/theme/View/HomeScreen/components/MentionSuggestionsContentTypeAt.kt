/*
 * Turns a per-user contentType function into an index lookup for a lazy list, returning
 * contentType(items[index]).
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

class MentionSuggestionsContentTypeAt(
    private val contentType: (Users) -> Any?,
    private val items: List<Users>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])

}

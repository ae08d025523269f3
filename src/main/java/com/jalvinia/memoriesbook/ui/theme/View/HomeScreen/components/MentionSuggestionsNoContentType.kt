/*
 * Content-type function that returns null for any item passed to it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

object MentionSuggestionsNoContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? = null

}

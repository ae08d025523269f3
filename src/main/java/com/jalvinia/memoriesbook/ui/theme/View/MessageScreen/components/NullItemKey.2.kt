/*
 * Key function that returns null for every item, whatever is passed in.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

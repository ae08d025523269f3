/*
 * Content-type function that returns null for every item it is given.
 */
package com.jalvinia.memoriesbook.ui.theme.View

object FilterOptionItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

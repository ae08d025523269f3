/*
 * Content-type function that yields null for any item passed to it.
 */
package com.jalvinia.memoriesbook.ui.theme.View

object MovementItemsDefaultContentTypeFirst : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

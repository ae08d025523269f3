/*
 * Content-type function that yields null whatever item it receives.
 */
package com.jalvinia.memoriesbook.ui.theme.View

object MovementItemsDefaultContentTypeSecond : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

/**
 * Default content type selector; every item gets null.
 */
object DefaultItemKey : (Any) -> Any? {
    /**
     * This returns null for every item, whatever its type, so no item is told apart from another.
     */
    override fun invoke(item: Any): Any? = null
}

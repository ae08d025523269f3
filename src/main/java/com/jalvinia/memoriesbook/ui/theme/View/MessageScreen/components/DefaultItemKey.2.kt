package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

// Default per-item lambda for grid items: yields no value for any item.
object DefaultItemKey : (Any?) -> Any? {
    /**
     * Returning null for every item means no item gets an explicit key, so position decides
     * identity.
     */
    override fun invoke(item: Any?): Any? = null
}

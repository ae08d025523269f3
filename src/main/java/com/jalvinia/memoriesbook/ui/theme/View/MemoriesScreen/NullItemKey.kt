package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

/** Default content type for lazy list items: always null. */
internal object NullItemKey : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items under one shared type.
     */
    override fun invoke(item: Any?): Any? = null
}

package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

/** Default `LazyListScope.items` content type: no content type for any item. */
object NullItemKey : (Any) -> Any? {
    /**
     * Returns null for every item, whatever its value.
     */
    override fun invoke(p1: Any): Any? = null
}

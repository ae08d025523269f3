package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal class ItemTypeProvider(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Returning null puts every item in one content type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        // Items share no distinct content type.
        return null
    }
}

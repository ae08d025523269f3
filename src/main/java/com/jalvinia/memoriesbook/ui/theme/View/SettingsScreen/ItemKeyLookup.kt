/*
 * Turns a list index into an item key by applying key to that item.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Supplies an item key function that yields null for every item.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

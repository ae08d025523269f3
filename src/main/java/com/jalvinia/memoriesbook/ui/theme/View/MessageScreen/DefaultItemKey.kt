/*
 * A key function that returns null for every item it gets.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

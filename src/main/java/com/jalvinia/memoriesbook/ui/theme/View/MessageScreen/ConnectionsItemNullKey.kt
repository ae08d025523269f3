/*
 * Key function that ignores its item and always returns null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

private object ConnectionsItemNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}

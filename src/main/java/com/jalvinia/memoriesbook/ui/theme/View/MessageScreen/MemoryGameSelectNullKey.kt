/*
 * Key function that returns null for any item it receives.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

private object MemoryGameSelectNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}

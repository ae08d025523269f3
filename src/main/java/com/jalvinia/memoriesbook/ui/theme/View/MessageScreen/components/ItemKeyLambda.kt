/*
 * Turns a per-item key function into an index-based key lookup.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

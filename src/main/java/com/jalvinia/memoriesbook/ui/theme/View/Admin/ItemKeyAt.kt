/*
 * Applies key to items[index]; an out-of-range index throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Admin

private class ItemKeyAt(val key: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}

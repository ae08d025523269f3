/*
 * Turns an item-based key function into an index-based one; an index outside items throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Users

class SuggestedUserItems2(
    private val key: (Any?) -> Any?,
    private val items: List<Users>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}

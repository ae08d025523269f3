/*
 * Looks up the post at an index and returns the key function's result for it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class TrendingPostItems2(
    private val key: (Any?) -> Any?,
    private val items: List<Posts>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}

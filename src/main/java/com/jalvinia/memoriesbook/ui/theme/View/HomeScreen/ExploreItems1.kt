/*
 * A function object that ignores its argument and always returns null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

object ExploreItems1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

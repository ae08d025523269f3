/*
 * A callable that takes any item and returns null in every case.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

object TrendingPostItems1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

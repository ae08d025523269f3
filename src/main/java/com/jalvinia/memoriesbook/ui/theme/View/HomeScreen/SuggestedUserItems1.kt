/*
 * A callable that accepts any item and always returns null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

object SuggestedUserItems1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Key function that yields null for every input value.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

internal object NullItemKey : (Any?) -> Nothing? {
    override operator fun invoke(value: Any?): Nothing? = null
}

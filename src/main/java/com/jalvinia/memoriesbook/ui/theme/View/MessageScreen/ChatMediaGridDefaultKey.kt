/*
 * Returns null for any argument, so it supplies no item key.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

internal object ChatMediaGridDefaultKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}

/*
 * Returns null for any argument, supplying no key for month options.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

internal object DateFilterDefaultKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}

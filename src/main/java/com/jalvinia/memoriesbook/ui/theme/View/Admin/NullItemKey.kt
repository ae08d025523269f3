/*
 * A function that ignores its argument and always returns null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Admin

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}

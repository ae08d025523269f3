/*
 * Ignores its argument and always yields null as the content type.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

internal object NoContentType2 : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}

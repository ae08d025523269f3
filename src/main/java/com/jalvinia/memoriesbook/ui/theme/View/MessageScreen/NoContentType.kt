/*
 * A content-type function that returns null for every item given.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

internal object NoContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}

/*
 * A content-type function that returns null for every item it is given.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

object DefaultContentType : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}

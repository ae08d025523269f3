/*
 * A key function that returns null for any argument it receives.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

internal object GifLibraryChipsNullKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null

}

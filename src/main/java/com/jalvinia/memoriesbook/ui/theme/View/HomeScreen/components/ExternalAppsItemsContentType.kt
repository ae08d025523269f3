/*
 * Turns a lazy-list index into the content type computed for the app at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal class ExternalAppsItemsContentType(
    private val contentType: (ResolvedShareApp) -> Any?,
    private val items: List<ResolvedShareApp>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}

/*
 * Turns a lazy-list index into the key computed for the share-sheet app at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal class ShareBottomSheetItemsKey(
    private val key: (ResolvedShareApp) -> Any,
    private val items: List<ResolvedShareApp>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}

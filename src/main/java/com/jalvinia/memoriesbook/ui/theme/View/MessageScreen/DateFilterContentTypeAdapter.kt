/*
 * Maps a month-list index to a content type by passing the ChatMediaMonthOption at that index to
 * contentType; out-of-range indexes throw.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatMediaMonthOption

internal class DateFilterContentTypeAdapter(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<ChatMediaMonthOption>
) : (Int) -> Any? {
    override fun invoke(index:Int): Any? {
        return contentType(items[index])
    }
}

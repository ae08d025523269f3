/*
 * Maps a month-list index to a key by passing the option at that index to key; out-of-range
 * indexes throw.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatMediaMonthOption

internal class DateFilterKeyAdapter(
    private val key: (index: Any?) -> Any?,
    private val items: List<ChatMediaMonthOption>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

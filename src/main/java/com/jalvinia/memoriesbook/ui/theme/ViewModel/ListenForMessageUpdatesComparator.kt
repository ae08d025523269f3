/*
 * Sorts messages ascending by timestamp via compareValues, so equal timestamps give zero and keep
 * order.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class ListenForMessageUpdatesComparator : Comparator<Message> {
    override fun compare(o1: Message, o2: Message): Int = compareValues(o1.timestamp, o2.timestamp)
}

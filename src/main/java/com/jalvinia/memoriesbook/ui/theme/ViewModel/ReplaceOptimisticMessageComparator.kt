/*
 * Ranks messages by timestamp ascending with compareValues; messages sharing a timestamp compare
 * as equal.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class ReplaceOptimisticMessageComparator : Comparator<Message> {
    override fun compare(o1: Message, o2: Message): Int = compareValues(o1.timestamp, o2.timestamp)
}

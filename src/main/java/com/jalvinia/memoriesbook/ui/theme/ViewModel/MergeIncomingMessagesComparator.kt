/*
 * Compares two messages by timestamp alone, earlier first; equal timestamps return zero from
 * compareValues.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class MergeIncomingMessagesComparator : Comparator<Message> {
    override fun compare(o1: Message, o2: Message): Int = compareValues(o1.timestamp, o2.timestamp)
}

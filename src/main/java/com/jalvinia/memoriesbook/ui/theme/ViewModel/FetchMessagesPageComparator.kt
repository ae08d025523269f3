/*
 * Orders messages oldest first by timestamp using compareValues; equal timestamps compare as zero.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class FetchMessagesPageComparator : Comparator<Message> {
    override fun compare(o1: Message, o2: Message): Int = compareValues(o1.timestamp, o2.timestamp)
}

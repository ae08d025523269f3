package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup

/** Orders groups so the group with the most recent story is first. */
internal class StoryGroupLatestComparator : Comparator<StoryGroup> {
    /**
     * A group with no stories gets Long.MIN_VALUE, so it sorts last.
     */
    private fun latestSeconds(group: StoryGroup): Long =
        group.stories.maxOfOrNull { it.timestamp.seconds } ?: Long.MIN_VALUE

    /**
     * Arguments are swapped to sort descending.
     */
    override fun compare(o1: StoryGroup, o2: StoryGroup): Int =
        latestSeconds(o2).compareTo(latestSeconds(o1))
}

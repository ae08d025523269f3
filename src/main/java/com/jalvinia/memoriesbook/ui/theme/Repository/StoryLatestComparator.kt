/*
 * Sorts newer stories first by comparing the second story's timestamp against the first's.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Story

/** Orders stories newest first. */
internal class StoryLatestComparator : Comparator<Story> {
    override fun compare(o1: Story, o2: Story): Int =
        o2.timestamp.compareTo(o1.timestamp)
}

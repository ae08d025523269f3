/*
 * Orders posts newest first by date seconds. A missing date counts as zero, which places it after
 * posts with later dates.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import kotlin.comparisons.compareValues

internal class PostsByDateDescending : Comparator<Posts> {
    override fun compare(a: Posts, b: Posts): Int = compareValues(b.date?.seconds ?: 0L, a.date?.seconds ?: 0L)
}

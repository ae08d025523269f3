package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Comments

/** Sabitlenmiş yorumları öne alan karşılaştırıcı. */
class PinnedFirstComparator : Comparator<Comments> {
    /**
     * Only pinned is compared, so pinned and unpinned groups keep no other order here; a stable
     * sort keeps their prior order.
     */
    override fun compare(o1: Comments, o2: Comments): Int {
        // Sabitli olanlar önce gelir: true > false olduğundan ters sırada karşılaştırılır.
        return compareValues(o2.pinned, o1.pinned)
    }
}

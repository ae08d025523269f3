/*
 * Adapts a date filter into its display text by delegating to dateFilterLabel, so it can be passed
 * as a plain function value.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookDateFilter

private object MemoryBookDateFilterLabel : (MemoryBookDateFilter) -> String {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    override fun invoke(filter: MemoryBookDateFilter): String = dateFilterLabel(filter)
}

/*
 * Maps a tab to the Int that tabIconRes returns for it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookTab

private object MemoryBookTabIconRes : (MemoryBookTab) -> Int {
    /**
     * Stateless, so the single object instance is shared.
     */
    override fun invoke(tab: MemoryBookTab): Int = tabIconRes(tab)
}

/*
 * Maps a tab to its label text by delegating to tabLabel.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookTab

private object MemoryBookTabLabel : (MemoryBookTab) -> String {
    /**
     * Stateless, so the single object instance is shared.
     */
    override fun invoke(tab: MemoryBookTab): String = tabLabel(tab)
}

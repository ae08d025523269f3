/*
 * Binds a person group to a click callback, so invoking it reports the group's id and display
 * name.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookPersonGroup

private class MemoryBookPersonGroupClick(
    private val onPersonClick: (personId: String, personName: String) -> Unit,
    private val group: MemoryBookPersonGroup
) : () -> Unit {
    /**
     * Sends personId and personName together in that order.
     */
    override fun invoke() = onPersonClick(group.personId, group.personName)
}

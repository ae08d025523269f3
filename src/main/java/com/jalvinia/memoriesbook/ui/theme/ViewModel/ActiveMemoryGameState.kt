/*
 * Snapshot of a memory game's id, lock owner and status.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class ActiveMemoryGameState(
    val gameId: String? = null,
    val lockedForUserId: String? = null,
    val status: String? = null
) {
    /**
     * True only when status is exactly "pending" and the id is non-blank; a null id or status
     * gives false.
     */
    val isPending: Boolean
        get() = status == "pending" && !gameId.isNullOrBlank()
}

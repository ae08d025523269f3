/*
 * Decides whether the current user may send a direct message to one target user, and pairs that
 * decision with the target's uid. A self-target is rejected before any network read. Otherwise,
 * the code checks once whether the shared chat document exists, then hands that fact to the
 * repository's evaluation along with both users.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import kotlinx.coroutines.tasks.await

internal class DirectMessageAccessCheck(
    private val targetUser: Users,
    private val currentUserId: String,
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Pair<String, DirectMessageAccessResult> {
        val targetUid = targetUser.uid
        if (targetUid == currentUserId) {
            return targetUid to DirectMessageAccessResult(
                false,
                "Kendinize mesaj gönderemezsiniz."
            )
        }

        // The chat history check is only whether this room document exists; its contents are never
        // read.
        val chatRoomId = getChatRoomId(currentUserId, targetUid)
        val hasChatHistory = repository.firestore.collection("chats")
            .document(chatRoomId)
            .get()
            .await()
            .exists()

        return targetUid to repository.evaluateDirectMessageAccess(
            targetUser,
            currentUserId,
            hasChatHistory
        )
    }
}

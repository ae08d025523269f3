/*
 * Reads profiles from Users and decides whether the signed-in user may open a direct message.
 * canStartDirectMessage first needs a session and an existing target profile, then hands over to
 * DirectMessageAccessCheck; evaluateDirectMessageAccess applies the rules to a known target. The
 * friend and mention helpers build on getUsers.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.Firebase
import com.google.firebase.app
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import kotlinx.coroutines.tasks.await

/**
 * Profile reads from the "Users" collection and the rules for starting a direct message.
 * directMessagePermission is "everyone" (anyone may write), "followers" (only people in the
 * target's followers list) or "nobody"; an existing chat always stays open, and a block on either
 * side always refuses.
 */
class UserRepository {
    val firestore = Firebase.firestore
    private val auth = Firebase.auth
    private val usersCol = firestore.collection("Users")

    suspend fun getUserProfile(uid: String): Users? {
        // A blank uid returns null without reading Firestore.
        if (uid.isBlank()) return null
        val doc = usersCol.document(uid).get().await()
        // A missing document maps to null; a stored profile with a blank uid takes the document id
        // instead.
        return doc.toObject(Users::class.java)?.let { it.copy(uid = it.uid.ifBlank { doc.id }) }
    }

    /** The profiles of these uids that exist, in no particular order; HomeRepository's read serves both. */
    suspend fun getUsers(uids: List<String>): List<Users> =
        HomeRepository(Firebase.app.applicationContext).fetchUsersMapByIdsBlock(uids).values.toList()

    /** Everyone the user follows or is followed by; callers narrow this to mutual follows. */
    suspend fun getFriends(userId: String): List<Users> {
        val user = getUserProfile(userId) ?: return emptyList()
        // distinct keeps a mutual follow from being asked for twice; the result holds only
        // profiles that exist.
        return getUsers((user.following + user.followers).distinct())
    }

    /** The uids among these whose owners allow being mentioned. */
    suspend fun filterMentionableUserIds(uids: List<String>): Set<String> =
        getUsers(uids).filter { it.allowMentions }.map { it.uid }.toSet()

    suspend fun canStartDirectMessage(targetUid: String): DirectMessageAccessResult {
        val currentUserId = auth.currentUser?.uid
            ?: return DirectMessageAccessResult(false, "Oturum açmanız gerekiyor.")
        val target = getUserProfile(targetUid)
            ?: return DirectMessageAccessResult(false, "Kullanıcı bulunamadı.")
        // Passes this repository to DirectMessageAccessCheck and returns the second part of its
        // result.
        return DirectMessageAccessCheck(target, currentUserId, this).invoke().second
    }

    suspend fun evaluateDirectMessageAccess(
        targetUser: Users,
        currentUserId: String,
        hasChatHistory: Boolean
    ): DirectMessageAccessResult {
        // If the current user's own profile can't be read, only the target's block list counts.
        val me = getUserProfile(currentUserId)
        // Blocks are checked before chat history, so a block on either side closes even an
        // existing chat.
        if (currentUserId in targetUser.blockedUsers || targetUser.uid in me?.blockedUsers.orEmpty()) {
            return DirectMessageAccessResult(false, "Bu kullanıcıyla mesajlaşamazsınız.")
        }
        if (hasChatHistory) return DirectMessageAccessResult(true)
        // Any value other than "nobody" or "followers", an empty one included, lets the message
        // through.
        return when (targetUser.directMessagePermission) {
            "nobody" -> DirectMessageAccessResult(false, "${targetUser.username} yeni mesaj kabul etmiyor.")
            "followers" -> if (currentUserId in targetUser.followers) {
                DirectMessageAccessResult(true)
            } else {
                DirectMessageAccessResult(false, "${targetUser.username} yalnızca takipçilerinden mesaj kabul ediyor.")
            }
            else -> DirectMessageAccessResult(true)
        }
    }
}

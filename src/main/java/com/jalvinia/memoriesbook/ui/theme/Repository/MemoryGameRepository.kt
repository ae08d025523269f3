/*
 * Runs a two-player memory game over Firestore chat rooms: one user challenges a friend with a
 * post both can see, and the friend answers with another such post, which reveals the challenge.
 * The active game lives in three fields on the chats room document: startMemoryGame sets them to
 * pending, and respondToMemoryGame and cancelActiveGame clear them, each inside a transaction that
 * reads the room first. Every public method except getFriendProfile switches to Dispatchers.IO and
 * returns failures as a Result instead of throwing. Before a game message is written, the post is
 * re-read and checked with the same author/visibility rule for both users.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.createPostPreviewUrl
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class MemoryGameRepository(
    internal val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    /**
     * Read on every call through currentUserId(), so ids always reflect whoever is signed in at
     * that moment.
     */
    private val auth = Firebase.auth
    private val userRepository = UserRepository()

    /**
     * Fetches only posts the current user wrote or is listed in visibleTo, then keeps those the
     * friend can also reach, newest first; public posts by others that do not list the user are
     * never queried.
     */
    suspend fun getCommonMemories(friendId: String): Result<List<Posts>> = withContext(Dispatchers.IO) {
        runCatching {
            val currentUserId = currentUserId()
                ?: throw IllegalStateException("Kullanıcı bulunamadı.")
            // A blank friend id gives a successful empty list, but only after the sign-in check,
            // so a signed-out caller still gets a failure.
            if (friendId.isBlank()) return@runCatching emptyList()

            val queryResults = coroutineScope {
                // coroutineScope makes both queries children of this block, so if one query fails
                // the other is cancelled and the exception reaches runCatching.
                listOf(
                    async {
                        firestore.collection("posts")
                            .whereEqualTo("authorId", currentUserId)
                            .get()
                            .await()
                    },
                    async {
                        firestore.collection("posts")
                            .whereArrayContains("visibleTo", currentUserId)
                            .get()
                            .await()
                    }
                ).awaitAll()
            }

            // Documents that fail to map are dropped. A post that is both authored by the user and
            // lists them in visibleTo arrives from both queries; distinctBy keeps its first copy.
            queryResults
                .flatMap { snapshot ->
                    snapshot.documents.mapNotNull { document ->
                        document.toObject(Posts::class.java)?.copy(documentId = document.id)
                    }
                }
                .distinctBy { post -> post.documentId }
                .filter { post -> canBothUsersAccessPost(post, friendId, currentUserId) }
                .sortedByDescending { post -> post.date }
        }
    }

    /**
     * Delegates directly, without the IO switch or Result wrapping the other public methods use.
     */
    suspend fun getFriendProfile(friendId: String): Users? = userRepository.getUserProfile(friendId)

    // Cancels the active game when its message or shared post is no longer reachable by both users.
    suspend fun ensureActiveGameAccessible(friendId: String, gameId: String): Result<Boolean> =
        withContext(Dispatchers.IO) {
            // Gives Success(false) once the game has been cancelled, and a Failure if any read
            // throws.
            runCatching { isActiveGameAccessible(friendId, gameId) }
        }

    /**
     * Returns the new game id, which is also the challenge message's document id, so the room's
     * activeMemoryGameId points straight at that message.
     */
    suspend fun startMemoryGame(friendId: String, post: Posts): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val currentUserId = currentUserId()
                ?: throw IllegalStateException("Kullanıcı bulunamadı.")
            if (friendId.isBlank()) throw IllegalArgumentException("Arkadaş seçimi geçersiz.")

            // The post is re-read by id rather than trusting the passed object, so a post whose
            // visibility changed since it was listed is rejected.
            val accessiblePost = requireAccessiblePost(
                postId = post.documentId,
                friendId = friendId,
                currentUserId = currentUserId
            ) ?: throw IllegalStateException("Seçilen anı artık kullanılamıyor.")

            val roomId = getChatRoomId(currentUserId, friendId)
            val roomRef = firestore.collection("chats").document(roomId)
            // document() without a path only allocates an auto id locally; nothing is written
            // until the transaction commits.
            val messageRef = roomRef.collection("messages").document()
            val gameId = messageRef.id
            val user = auth.currentUser
                ?: throw IllegalStateException("Kullanıcı bulunamadı.")

            // The room is read before any write as Firestore transactions require; if another
            // client changes the room meanwhile, the transaction is retried against the new state.
            firestore.runTransaction { transaction ->
                val roomSnapshot = transaction.get(roomRef)
                val currentStatus = roomSnapshot.getString("activeMemoryGameStatus")
                val currentGameId = roomSnapshot.getString("activeMemoryGameId")

                // Only a pending status with a non-blank id blocks; a room with no game fields, or
                // a revealed status, accepts a new challenge.
                if (currentStatus == "pending" && !currentGameId.isNullOrBlank()) {
                    throw IllegalStateException("Bu sohbette zaten bekleyen bir oyun var.")
                }

                transaction.set(
                    messageRef,
                    buildMemoryGameMessage(
                        senderId = currentUserId,
                        senderUsername = user.displayName.orEmpty(),
                        senderPhotoUrl = user.photoUrl?.toString(),
                        post = accessiblePost,
                        text = "Anı paylaş oyunu gönderdi",
                        gameId = gameId,
                        role = "challenge",
                        status = "pending",
                        lockedForUserId = friendId
                    )
                )
                // Merge leaves the room's other fields untouched and creates the room document if
                // it does not exist yet.
                transaction.set(
                    roomRef,
                    mapOf(
                        "activeMemoryGameId" to gameId,
                        "activeMemoryGameLockedForUserId" to friendId,
                        "activeMemoryGameStatus" to "pending"
                    ),
                    SetOptions.merge()
                )
            }.await()

            gameId
        }
    }

    /**
     * Only the user the challenge is locked for may answer; in one transaction it adds the
     * response message, marks the challenge revealed and clears the room.
     */
    suspend fun respondToMemoryGame(
        friendId: String,
        gameId: String,
        post: Posts
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            val currentUserId = currentUserId()
                ?: throw IllegalStateException("Kullanıcı bulunamadı.")
            if (friendId.isBlank() || gameId.isBlank()) {
                throw IllegalArgumentException("Oyun bilgisi eksik.")
            }

            val accessiblePost = requireAccessiblePost(
                postId = post.documentId,
                friendId = friendId,
                currentUserId = currentUserId
            ) ?: throw IllegalStateException("Seçilen anı artık kullanılamıyor.")

            val roomId = getChatRoomId(currentUserId, friendId)
            val roomRef = firestore.collection("chats").document(roomId)
            val challengeRef = roomRef.collection("messages").document(gameId)
            val responseRef = roomRef.collection("messages").document()
            val responder = auth.currentUser
                ?: throw IllegalStateException("Kullanıcı bulunamadı.")

            firestore.runTransaction { transaction ->
                val roomSnapshot = transaction.get(roomRef)
                val activeGameId = roomSnapshot.getString("activeMemoryGameId")
                val lockedForUserId = roomSnapshot.getString("activeMemoryGameLockedForUserId")
                val status = roomSnapshot.getString("activeMemoryGameStatus")

                // For example, answering game g1 while the room points at g2 fails here and
                // nothing is written.
                if (activeGameId != gameId || status != "pending") {
                    throw IllegalStateException("Bu oyun artık aktif değil.")
                }
                if (lockedForUserId != currentUserId) {
                    throw IllegalStateException("Bu oyunu yalnızca kilidi açacak kullanıcı yanıtlayabilir.")
                }

                // Both reads, room then challenge, happen before the first write, keeping the
                // transaction's reads-before-writes order.
                val challengeSnapshot = transaction.get(challengeRef)
                if (!challengeSnapshot.exists()) {
                    throw IllegalStateException("İlk oyun mesajı bulunamadı.")
                }

                transaction.set(
                    responseRef,
                    buildMemoryGameMessage(
                        senderId = currentUserId,
                        senderUsername = responder.displayName.orEmpty(),
                        senderPhotoUrl = responder.photoUrl?.toString(),
                        post = accessiblePost,
                        text = "Anı paylaş oyununu tamamladı",
                        gameId = gameId,
                        role = "response",
                        status = "revealed",
                        lockedForUserId = null
                    )
                )
                // update needs an existing document, which the existence check above guarantees.
                transaction.update(challengeRef, mapOf("memoryGameStatus" to "revealed"))
                transaction.clearActiveGame(roomRef)
            }.await()
        }
    }

    /**
     * Marks the message cancelled and clears the room only if it still names this game.
     */
    suspend fun cancelActiveGame(friendId: String, gameId: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching<Unit> {
                val currentUserId = currentUserId()
                    ?: throw IllegalStateException("Kullanıcı bulunamadı.")
                val roomId = getChatRoomId(currentUserId, friendId)
                val roomRef = firestore.collection("chats").document(roomId)
                val messageRef = roomRef.collection("messages").document(gameId)

                // The room is cleared only while it still points at this game, so cancelling a stale
                // id leaves a newer pending game in the same room untouched.
                firestore.runTransaction { transaction ->
                    val activeGameId = transaction.get(roomRef).getString("activeMemoryGameId")
                    // Merge writes only the status field, leaving the rest of the message as it
                    // was.
                    transaction.set(
                        messageRef,
                        mapOf("memoryGameStatus" to "cancelled"),
                        SetOptions.merge()
                    )
                    if (activeGameId == gameId) transaction.clearActiveGame(roomRef)
                }.await()
            }
        }

    /**
     * Reads outside any transaction; the game counts as gone when the message is missing or
     * cancelled, has no shared post id, or its post is missing or not reachable by both users.
     */
    private suspend fun isActiveGameAccessible(friendId: String, gameId: String): Boolean {
        val currentUserId = currentUserId()
            ?: throw IllegalStateException("Kullanıcı bulunamadı.")
        val roomId = getChatRoomId(currentUserId, friendId)
        val roomRef = firestore.collection("chats").document(roomId)
        val messageRef = roomRef.collection("messages").document(gameId)
        val messageSnapshot = messageRef.get().await()
        val gameMessage = messageSnapshot.toObject(Message::class.java)?.copy(messageId = messageSnapshot.id)

        // Example: a pending message whose post changed to private without the friend in visibleTo
        // yields false here, which triggers the cancel below.
        val stillAccessible = gameMessage != null &&
            gameMessage.memoryGameStatus != "cancelled" &&
            !gameMessage.sharedPostId.isNullOrBlank() &&
            gameMessage.sharedPostId?.let { postId ->
                val postSnapshot = firestore.collection("posts").document(postId).get().await()
                val post = postSnapshot.toObject(Posts::class.java)?.copy(documentId = postSnapshot.id)
                post?.let { canBothUsersAccessPost(it, friendId, currentUserId) } == true
            } == true

        if (!stillAccessible) {
            cancelActiveGame(friendId, gameId)
            return false
        }

        return true
    }

    /**
     * Copies a snapshot of the post's preview fields into the message, so the chat can render it
     * without reading the post; the timestamp is taken from the client clock.
     */
    private fun buildMemoryGameMessage(
        senderId: String,
        senderUsername: String,
        senderPhotoUrl: String?,
        post: Posts,
        text: String,
        gameId: String,
        role: String,
        status: String,
        lockedForUserId: String?
    ) = Message(
        senderId = senderId,
        senderUsername = senderUsername,
        senderPhotoUrl = senderPhotoUrl,
        text = text,
        type = "memory_game",
        timestamp = Timestamp.now(),
        sharedPostId = post.documentId,
        sharedPostText = post.comment,
        sharedPostThumbnailUrl = createPostPreviewUrl(
            post.mediaType,
            post.thumbnailUrl,
            post.mediaUrls,
            thumbnailUrls = post.thumbnailUrls
        ),
        sharedPostAuthorName = post.authorUsername,
        sharedPostAuthorPhotoUrl = post.authorPhotoUrl,
        memoryGameId = gameId,
        memoryGameRole = role,
        memoryGameStatus = status,
        memoryGameLockedForUserId = lockedForUserId
    )

    private fun canBothUsersAccessPost(post: Posts, friendId: String, currentUserId: String): Boolean {
        // Both users must pass the same rule; one failing rejects the post.
        return canUserAccessPost(post, currentUserId) && canUserAccessPost(post, friendId)
    }

    private suspend fun requireAccessiblePost(
        postId: String,
        friendId: String,
        currentUserId: String
    ): Posts? {
        // A blank id yields null, which callers report as an unavailable post.
        if (postId.isBlank()) return null
        val snapshot = firestore.collection("posts").document(postId).get().await()
        val post = snapshot.toObject(Posts::class.java)?.copy(documentId = snapshot.id)
        return post?.takeIf { canBothUsersAccessPost(it, friendId, currentUserId) }
    }

    private fun canUserAccessPost(post: Posts, userId: String): Boolean {
        // Authors always keep access to their own posts regardless of visibility.
        if (post.authorId == userId) return true
        // Example: visibility "private" with visibleTo [a, b] admits a and b only; any value other
        // than public or private denies every non-author.
        return when (post.visibility) {
            "public" -> true
            "private" -> post.visibleTo.contains(userId)
            else -> false
        }
    }

    /**
     * Runs inside the caller's transaction; FieldValue.delete with merge removes just the three
     * game fields and keeps the rest of the room.
     */
    private fun Transaction.clearActiveGame(roomRef: DocumentReference) {
        set(
            roomRef,
            mapOf(
                "activeMemoryGameId" to FieldValue.delete(),
                "activeMemoryGameLockedForUserId" to FieldValue.delete(),
                "activeMemoryGameStatus" to FieldValue.delete()
            ),
            SetOptions.merge()
        )
    }

    /**
     * Null when signed out; every public method except getFriendProfile turns that into a failure.
     */
    private fun currentUserId() = auth.currentUser?.uid
}

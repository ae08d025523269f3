/*
 * Loads four kinds of activity for the signed-in user (pending follow requests, likes on their
 * recent posts, likes on their comments and replies to their comments) into separate state flows.
 * It then merges them into one newest-first list and publishes it through uiState. Each fetch runs
 * in its own coroutine and writes only its own flow, so the merged list is rebuilt whenever any
 * one of them finishes, and a failure sets a message in uiState instead. The unseen counter is
 * merged as well: the first count items of the sorted list are marked unseen. Accept and decline
 * remove a request from the list at once and put it back if the backend call fails, reporting the
 * outcome through eventFlow.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.NotificationsRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MovementsViewModel(application: Application) : AndroidViewModel(application) {

    private val homeRepository = HomeRepository(application)
    private val connectionsRepository = ConnectionsRepository()
    private val userRepository = UserRepository()
    /**
     * Read once when the ViewModel is built; if nobody is signed in, every fetch returns without
     * loading anything and the merged list stays empty.
     */
    private val currentUserId = Firebase.auth.currentUser?.uid
    private val firestore = Firebase.firestore

    // Shared Flow (UI'ı tetiklemek için)
    private val _eventFlow = MutableSharedFlow<String>()
    /**
     * Created with no replay and no buffer, so a message emitted while nothing is collecting is
     * lost rather than delivered later.
     */
    val eventFlow: SharedFlow<String> = _eventFlow.asSharedFlow()

    // Ana UI State
    private val _uiState = MutableStateFlow(MovementsState())
    val uiState: StateFlow<MovementsState> = _uiState.asStateFlow()

    // Yardımcı Listeler (Combine ile birleşecek)
    private val _followRequests = MutableStateFlow<List<MovementItem.FollowRequest>>(emptyList())
    private val _postLikes = MutableStateFlow<List<MovementItem.PostLike>>(emptyList())
    private val _commentLikes = MutableStateFlow<List<MovementItem.CommentLike>>(emptyList())
    private val _commentReplies = MutableStateFlow<List<MovementItem.CommentReply>>(emptyList())

    private val notificationsRepository = NotificationsRepository()
    /**
     * Mirrors the repository's counter and is also a combine input, so a change in the count alone
     * re-marks which items are new.
     */
    private val _unseenCount = MutableStateFlow(0)
    val unseenCount: StateFlow<Int> = _unseenCount.asStateFlow()
    private val TAG = "MovementsDebug"

    init {
        // 1. Dinamik Sayacı Dinle
        viewModelScope.launch {
            notificationsRepository.getUnseenCountFlow().collect { count ->
                _unseenCount.value = count
            }
        }

        // 2. Gelen verileri birleştir ve okunma durumunu işaretle
        viewModelScope.launch {
            // All inputs are StateFlows with initial values, so combine emits an empty list
            // immediately and clears isLoading before any fetch returns. With five items and count
            // 2, sorted indices 0 and 1 get isSeen false and indices 2 to 4 get isSeen true.
            combine(
                _followRequests, _postLikes, _commentLikes, _commentReplies, _unseenCount
            ) { requests, postLikes, commentLikes, replies, count ->
                val all = requests + postLikes + commentLikes + replies

                // En yeni hareketlerin üstte kalması için sıralama
                all.sortedByDescending { it.date }.mapIndexed { index, movement ->
                    // Sıralı listenin en başındaki 'count' kadar öğe okunmamış, geri kalanı okunmuş sayılır.
                    val isCurrentlyNew = index < count

                    // The when is the lambda's result, so it must cover every MovementItem
                    // subtype; no fetch in this class creates Mention items.
                    when(movement) {
                        is MovementItem.FollowRequest -> movement.copy(isSeen = !isCurrentlyNew)
                        is MovementItem.PostLike -> movement.copy(isSeen = !isCurrentlyNew)
                        is MovementItem.CommentLike -> movement.copy(isSeen = !isCurrentlyNew)
                        is MovementItem.CommentReply -> movement.copy(isSeen = !isCurrentlyNew)
                        is MovementItem.Mention -> movement.copy(isSeen = !isCurrentlyNew)
                    }
                }
            }.collect { displayList ->
                Log.d(TAG, "Liste güncellendi. Yeni item sayısı: ${_unseenCount.value}")
                // copy keeps any error message already in the state while replacing the movements.
                _uiState.update { it.copy(isLoading = false, movements = displayList) }
            }
        }

        refreshAll()
    }

    /**
     * Starts four independent coroutines with no ordering between them; each fills only its own
     * list, so results can arrive in any order.
     */
    fun refreshAll() {
        fetchFollowRequests()
        fetchRecentPostLikes()
        fetchRecentCommentLikes()
        fetchRecentCommentReplies()
    }

    /**
     * Ekran açıldığında çağrılacak. 2 saniye sonra sayacı sıfırlar.
     * Sayaç sıfırlanınca combine() içindeki mantık öğelerin okunma durumunu yeniden hesaplar.
     */
    fun onMovementsScreenOpened() {
        // Runs in viewModelScope, so if the ViewModel is cleared within the two seconds the
        // counter is not reset. Once the count flow reports 0, combine marks every item as seen.
        viewModelScope.launch {
            try {
                // 2 saniye bekleme
                delay(2000)

                // Sayaç 0 yapılıyor
                notificationsRepository.resetUnseenCount()

            } catch (e: Exception) {
                Log.e(TAG, "unseenCount sıfırlanamadı", e)
            }
        }
    }

    private fun fetchFollowRequests() {
        // Without a user id the existing list is left as it is.
        currentUserId ?: return
        viewModelScope.launch {
            try {
                val requests = connectionsRepository.getPendingFollowRequests(currentUserId)
                _followRequests.value = requests.map { MovementItem.FollowRequest(it) }
            } catch (e: Exception) {
                // On failure the previous follow requests stay in place; only the error text
                // changes.
                _uiState.update { it.copy(error = "Takip istekleri alınamadı.") }
            }
        }
    }

    private fun fetchRecentPostLikes() {
        currentUserId ?: return
        viewModelScope.launch {
            try {
                // getOrThrow turns a failed Result into an exception, which the catch below turns
                // into the error message.
                val recentPosts = homeRepository.getMyRecentPosts(userId = currentUserId, days = 15).getOrThrow()
                // Duplicates are removed so each liker is requested once even when they liked
                // several posts; with no likers the list is cleared and no user lookup is made.
                val likerIds = recentPosts.flatMap { it.likedBy }.distinct()
                if (likerIds.isEmpty()) {
                    _postLikes.value = emptyList()
                    return@launch
                }

                val usersMap = userRepository.getUsers(likerIds).associateBy { it.uid }
                // One item per post and liker pair, so a post with three known likers yields three
                // items sharing the post's date, not the time of the like. Likers missing from
                // usersMap are dropped, and a post without a date is stamped with the current
                // time, which sorts it to the top.
                _postLikes.value = recentPosts.flatMap { post ->
                    post.likedBy.mapNotNull { likerId ->
                        usersMap[likerId]?.let { liker ->
                            // isRead parametresi combine içinde yönetiliyor
                            MovementItem.PostLike(post, liker, date = post.date ?: Timestamp.now())
                        }
                    }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Beğeniler alınamadı.") }
            }
        }
    }

    /**
     * Queries every collection named comments for documents written by the current user, with no
     * date limit.
     */
    private fun fetchRecentCommentLikes() {
        currentUserId ?: return
        viewModelScope.launch {
            try {
                val myCommentsSnapshot = firestore.collectionGroup("comments")
                    .whereEqualTo("userId", currentUserId).get().await()

                val myComments = myCommentsSnapshot.documents.mapNotNull {
                    it.toObject(Comments::class.java)?.copy(documentId = it.id)
                }

                // The user's own like is ignored, so a comment liked only by its author produces
                // nothing.
                val commentsWithLikes = myComments.filter { comment ->
                    comment.likedBy.any { it != currentUserId }
                }

                if (commentsWithLikes.isEmpty()) {
                    _commentLikes.value = emptyList()
                    return@launch
                }

                val allLikerIds = commentsWithLikes.flatMap { it.likedBy }.distinct()
                // Blank post ids are not looked up, so likes on such comments are later dropped
                // because their post is not found.
                val allPostIds = commentsWithLikes.map { it.postId }.filter { it.isNotBlank() }.distinct()

                val usersMap = userRepository.getUsers(allLikerIds).associateBy { it.uid }
                val postsMap = homeRepository.getPostsByIds(allPostIds).getOrThrow().associateBy { it.documentId }

                // One item per other liker per comment, dated by the comment's own date.
                val resultList = commentsWithLikes.flatMap { comment ->
                    comment.likedBy.filter { it != currentUserId }.mapNotNull { likerId ->
                        val liker = usersMap[likerId]
                        val post = postsMap[comment.postId]
                        if (liker != null && post != null) {
                            // isRead parametresi combine içinde yönetiliyor
                            MovementItem.CommentLike(comment, post, liker, date = comment.date)
                        } else null
                    }
                }
                _commentLikes.value = resultList
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Yorum beğenileri hatası.") }
            }
        }
    }

    private fun fetchRecentCommentReplies() {
        currentUserId ?: return
        viewModelScope.launch {
            try {
                val myCommentsSnapshot = firestore.collectionGroup("comments")
                    .whereEqualTo("userId", currentUserId).get().await()

                val myCommentIds = myCommentsSnapshot.documents.map { it.id }
                val myComments = myCommentsSnapshot.documents.associate { it.id to it.toObject(Comments::class.java)!! }

                if (myCommentIds.isEmpty()) {
                    _commentReplies.value = emptyList()
                    return@launch
                }

                // Firestore's whereIn accepts at most 30 values, so 65 comment ids become three
                // queries of 30, 30 and 5, awaited one after another and gathered here.
                val allReplies = mutableListOf<Comments>()
                // whereIn sorgusu için kimlikler 30'luk parçalar halinde sorgulanır
                myCommentIds.chunked(30).forEach { chunk ->
                    val repliesQuery = firestore.collectionGroup("comments")
                        .whereIn("parentId", chunk)
                        .whereNotEqualTo("userId", currentUserId)
                        .get().await()

                    allReplies.addAll(repliesQuery.documents.mapNotNull {
                        it.toObject(Comments::class.java)?.copy(documentId = it.id)
                    })
                }

                val sources = allReplies.map { it.userId }.distinct()
                val postIds = allReplies.map { it.postId }.distinct()

                val userMap = userRepository.getUsers(sources).associateBy { it.uid }
                val postMap = homeRepository.getPostsByIds(postIds).getOrThrow().associateBy { it.documentId }

                // A reply is kept only when its author, its post and the parent comment are all
                // found; otherwise it is silently skipped.
                val finalReplyList = allReplies.mapNotNull { reply ->
                    val sender = userMap[reply.userId]
                    val post = postMap[reply.postId]
                    val originalComment = myComments[reply.parentId]
                    if (sender != null && post != null && originalComment != null) {
                        // isRead parametresi combine içinde yönetiliyor
                        MovementItem.CommentReply(
                            yourComment = originalComment,
                            reply = reply,
                            repliedByUser = sender,
                            post = post,
                            date = reply.date
                        )
                    } else null
                }
                _commentReplies.value = finalReplyList
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Yanıtlar hatası.") }
            }
        }
    }

    // --- Aksiyonlar ---

    fun acceptRequest(request: PendingRequest) {
        // Item ids are built as follow_ plus the request id, which is what this filter matches.
        // The old list is kept so it can be restored if the accept call throws.
        viewModelScope.launch {
            // UI'dan veriyi silip Firestore güncellemesini bekliyoruz
            val oldList = _followRequests.value
            _followRequests.update { list -> list.filter { it.id != "follow_${request.requestId}" } }

            try {
                connectionsRepository.acceptFriendRequest(request.requestId)
                _eventFlow.emit("İstek kabul edildi.")
            } catch (e: Exception) {
                _followRequests.value = oldList // Hata olursa listeyi geri getir
                _eventFlow.emit("Hata oluştu.")
            }
        }
    }

    fun declineRequest(requestId: String) {
        // Same optimistic removal and restore-on-failure pattern as acceptRequest, keyed by the
        // bare request id.
        viewModelScope.launch {
            val oldList = _followRequests.value
            _followRequests.update { list -> list.filter { it.id != "follow_$requestId" } }

            try {
                connectionsRepository.declineFriendRequest(requestId)
                _eventFlow.emit("İstek reddedildi.")
            } catch (e: Exception) {
                _followRequests.value = oldList
                _eventFlow.emit("Hata oluştu.")
            }
        }
    }
}

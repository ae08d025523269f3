package com.jalvinia.memoriesbook.ui.theme.Model

import com.jalvinia.memoriesbook.ui.theme.ViewModel.FeedType
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Ana sayfa ekranının anlık görüntüsünü (snapshot) temsil eden state modeli.
 */
data class HomeState(
    val isInitialLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val postsEnded: Boolean = false,
    val posts: List<Posts> = emptyList(),
    val relatedUsersMap: Map<String, Users> = emptyMap(),
    val error: String? = null,
    val lastVisibleDoc: DocumentSnapshot? = null,
    val selectedFeedType: FeedType = FeedType.FOR_YOU,

    // Özel arkadaş listesi
    val closeFriends: List<CloseFriendMember> = emptyList(),
    val closeFriendsLoading: Boolean = false,

    // Öykü şeridinin verisi (StoryGroup formatında)
    val storyGroups: List<StoryGroup> = emptyList(),
    val storiesLoading: Boolean = true, // Öyküler yükleniyor mu

    // Yeni kullanıcı modu
    val newUserMode: Boolean = false,
    val coldStart: ColdStartState = ColdStartState()
)

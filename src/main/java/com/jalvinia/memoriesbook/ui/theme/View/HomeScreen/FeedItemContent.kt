/*
 * Chooses and draws the card for one home-feed position: the caller's lazy list invokes this
 * object with an index, the entry at that index is matched on its FeedItem kind, and the matching
 * card composable gets that entry's data plus its click callbacks. Each callback is built by a
 * helper action function and wrapped in remember, so the same lambda instance is reused across
 * recompositions until one of its keys changes. The constructor holds everything those helpers
 * need, and the MutableState fields (selected post, share, likers and tagged-users flags,
 * full-screen URL) are handed straight to them, so that state is owned by the caller rather than
 * by this class.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems.PostItem
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.CuratedMemoryCard
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.DailyNostalgiaCard
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.IceBreakerCard
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.TopicChipsRow
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.WelcomePostCard
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel
import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.CoroutineScope

/** Renders one entry of the home feed list according to its kind. */
class FeedItemContent(
    private val items: List<FeedItem>,
    private val navController: NavController,
    private val homeViewModel: HomeViewModel,
    private val contentScale: ContentScale,
    private val coroutineScope: CoroutineScope,
    private val optionsSheetState: SheetState,
    private val commentsViewModel: CommentsViewModel,
    private val commentSheetState: SheetState,
    private val currentUser: FirebaseUser?,
    private val relatedUsersMap: Map<String, Users>,
    private val selectedPostState: MutableState<Posts?>,
    private val showShareSheetState: MutableState<Boolean>,
    private val showLikersSheetState: MutableState<Boolean>,
    private val fullScreenVideoUrlState: MutableState<String?>,
    private val showTaggedUsersSheetState: MutableState<Boolean>
) {
    /**
     * Declared as an operator extension on LazyItemScope so a lazy list's item block can call the
     * instance like a function with the item index; the receiver scope is in reach of the body but
     * nothing here uses it.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie in 0 until items.size, otherwise the list lookup throws; the smart-cast
        // val lets each branch read that kind's own properties without further casts.
        when (val item = items[index]) {
            is FeedItem.Welcome -> {
                val welcome = item.welcome
                // Keyed on navController and item: a different FeedItem at this position yields a
                // new callback, while recomposition with equal keys keeps the previous lambda, so
                // WelcomePostCard receives an unchanged onClick.
                val onWelcomePostCardClick = remember(navController, item) {
                    welcomeAction(navController, item)
                }
                WelcomePostCard(
                    welcome = welcome,
                    onClick = onWelcomePostCardClick
                )
            }
            is FeedItem.Curated -> {
                val memory = item.memory
                val onCuratedCardClick = remember(item, navController) {
                    curatedAction(item, navController)
                }
                CuratedMemoryCard(
                    memory = memory,
                    onClick = onCuratedCardClick
                )
            }
            is FeedItem.IceBreakerCta -> {
                val iceBreaker = item.iceBreaker
                val onIceBreakerCardClick = remember(navController, item) {
                    iceBreakerAction(navController, item)
                }
                // This callback is built from the view model rather than navigation, so it is
                // keyed on homeViewModel instead of navController.
                val onIceBreakerReplyClick = remember(homeViewModel, item) {
                    iceBreakerReplyAction(homeViewModel, item)
                }

                IceBreakerCard(
                    iceBreaker = iceBreaker,
                    onClick = onIceBreakerCardClick,
                    onReplyClick = onIceBreakerReplyClick
                )
            }
            is FeedItem.Nostalgia -> {
                // Nostalgia entries get no callback; the card receives only its data.
                DailyNostalgiaCard(
                    nostalgia = item.nostalgia
                )
            }
            is FeedItem.TopicChips -> {
                val topics = item.topics
                // Keyed only on navController, so the callback is not rebuilt when the topic list
                // changes; topics reach the row separately.
                val onTopicChipClick = remember(navController) {
                    topicChipAction(navController)
                }
                TopicChipsRow(
                    topics = topics,
                    onTopicChipClick = onTopicChipClick
                )
            }
            is FeedItem.Organic -> {
                val post = item.post
                // The options, share, comment and tagged-users helpers all receive the same
                // selectedPostState, so every post in the list shares the caller's single
                // selected-post slot.
                val onLazyPostOptionsClick = remember(post, coroutineScope, optionsSheetState) {
                    postOptionsAction(post, coroutineScope, selectedPostState, optionsSheetState)
                }
                val onLazyPostLikeClick = remember(homeViewModel, post) {
                    postLikeAction(homeViewModel, post)
                }
                // Keyed only on post; the two state objects it is given are constructor fields,
                // fixed for this instance's lifetime.
                val onLazyPostShareClick = remember(post) {
                    postShareAction(post, selectedPostState, showShareSheetState)
                }
                val onLazyPostSaveClick = remember(homeViewModel, post) {
                    postSaveAction(homeViewModel, post)
                }
                val onLazyPostCommentClick = remember(commentsViewModel, post, coroutineScope, commentSheetState) {
                    postCommentAction(commentsViewModel, post, coroutineScope, selectedPostState, commentSheetState)
                }
                val onLazyPostLikersClick = remember(homeViewModel, post) {
                    postLikersAction(homeViewModel, post, showLikersSheetState)
                }
                val onLazyPostProfileClick = remember(navController) {
                    postProfileAction(navController)
                }
                // With no keys, the callback is created once for this item's composition slot and
                // kept while that slot stays in composition.
                val onLazyPostFullScreenClick = remember {
                    fullScreenVideoAction(fullScreenVideoUrlState)
                }
                val onLazyPostTaggedUsersClick = remember(post) {
                    postTaggedUsersAction(post, selectedPostState, showTaggedUsersSheetState)
                }
                val onLazyPostMenuClick = remember(currentUser, navController) {
                    postMenuAction(currentUser, navController)
                }

                // PostItem also receives homeViewModel and relatedUsersMap directly, alongside the
                // ten prebuilt callbacks.
                PostItem(
                    post = post,
                    contentScale = contentScale,
                    homeViewModel = homeViewModel,
                    onLikeClick = onLazyPostLikeClick,
                    onSendClick = onLazyPostShareClick,
                    onSaveClick = onLazyPostSaveClick,
                    onMediaClick = onLazyPostProfileClick,
                    onAuthorClick = onLazyPostMenuClick,
                    onShowLikersClick = onLazyPostLikersClick,
                    onCommentClick = onLazyPostCommentClick,
                    onMenuClick = onLazyPostOptionsClick,
                    onVideoFullScreen = onLazyPostFullScreenClick,
                    onTaggedUsersClick = onLazyPostTaggedUsersClick,
                    relatedUsersMap = relatedUsersMap
                )
            }
        }
    }
}

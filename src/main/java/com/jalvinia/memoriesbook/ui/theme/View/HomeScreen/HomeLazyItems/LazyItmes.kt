/*
 * Renders home-feed list rows with Jetpack Compose: a compact row for one user who liked a post,
 * and a full post card. PostItem reads the signed-in Firebase user to choose the liked and saved
 * icons. It takes the author's name and photo from the parent-supplied map first, then from the
 * post's own fields. It reports the post as viewed to HomeViewModel once per document id and
 * forwards every tap to the caller's callbacks. Media and caption drawing go to MediaContent and
 * ClickableExpandableText.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PeopleAlt
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel
import com.google.firebase.Firebase
import com.google.firebase.auth.auth

/**
 * One row of the likers list. It shows a 32dp circular avatar loaded by Coil from photoUrl, with
 * the default_user drawable both while loading and on failure, then the bold user name and a fixed
 * "liked" image.
 */
@Composable
fun LikersItem(photoUrl: String, userName: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        AsyncImage(
            model = photoUrl,
            contentDescription = "User Image",
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape),
            placeholder = painterResource(id = R.drawable.default_user),
            error = painterResource(id = R.drawable.default_user),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = userName,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold
        )
        // The weighted spacer takes all leftover width, so the like image always sits at the far
        // right however long the name is.
        Spacer(modifier = Modifier.weight(1f))
        Image(painter = painterResource(id = R.drawable.like_selected), contentDescription = "Beğenildi butonu")
    }
}
/**
 * Draws one post as a Card with a header, optional media, an action row, the like count and the
 * caption. It does not change the post or call the backend for likes, saves, comments or menus;
 * each tap only invokes the matching callback, and the parent is expected to supply an updated
 * Posts instance.
 */
@Composable
fun PostItem(
    post: Posts,
    contentScale: ContentScale,
    homeViewModel: HomeViewModel,
    onMenuClick: () -> Unit,
    onLikeClick: () -> Unit,
    onSendClick: () -> Unit,
    onSaveClick: () -> Unit,
    onCommentClick: () -> Unit,
    onShowLikersClick: () -> Unit,
    onMediaClick: (Posts, Int) -> Unit,
    onVideoFullScreen: (videoUrl: String?) -> Unit,
    onTaggedUsersClick: () -> Unit,
    onAuthorClick: (authorUid: String) -> Unit,
    relatedUsersMap: Map<String, Users> // Parent'tan gelen harita
) {
    // currentUser is null when nobody is signed in; uid is then null, so the liked and saved
    // checks below only come out true if the list itself holds a null entry.
    val user = Firebase.auth.currentUser
    var isExpanded by remember { mutableStateOf(false) }
    // remember is keyed on likedBy and the user, so the flag is recomputed when the parent passes
    // a post with a different likedBy list or the signed-in user changes, and is kept across other
    // recompositions.
    var isLikedByCurrentUser by remember(post.likedBy, user) { mutableStateOf(post.likedBy.contains(user?.uid)) }
    var isSavedByCurrentUser by remember(post.savedBy, user) { mutableStateOf(post.savedBy.contains(user?.uid)) }
    val textColor = MaterialTheme.colorScheme.onSurface
    val primary = MaterialTheme.colorScheme.primary
    val isFitContentScale = contentScale == ContentScale.Fit

    // The map is keyed by author uid; a missing entry gives null, and the fallbacks below then use
    // the copies stored on the post.
    val authorInfo = relatedUsersMap[post.authorId]

    // Example: map username "ayse" shows "ayse". A blank map username shows post.authorUsername
    // even if that is blank too. "Kullanıcı" appears only when the map entry or its username is
    // null and post.authorUsername is blank.
    val displayName = authorInfo?.username?.ifBlank { post.authorUsername } ?: post.authorUsername.ifBlank { "Kullanıcı" } // Fallback
    // The map photo wins if non-blank, then the post's stored photo if non-blank, otherwise null;
    // null data leaves the AsyncImage on its default_user drawables.
    val effectiveDisplayImage = authorInfo?.photoUrl?.takeIf { it.isNotBlank() } ?: post.authorPhotoUrl.takeIf { it.isNotBlank() }

    // Keyed on the document id, so markPostAsViewed runs when this item first composes and again
    // only if the slot is reused for a different post, not on every recomposition; there is
    // nothing to release on dispose.
    DisposableEffect(post.documentId) {
        homeViewModel.markPostAsViewed(post) // Bu fonksiyon HomeViewModel içinde tanımlı olmalı
        onDispose { }
    }

    // Exact string match; any other visibility value, including a different case, is drawn as a
    // normal post without the green border or label.
    val isCloseFriendsPost = post.visibility == "close_friends"
    val cardModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 4.dp, vertical = 4.dp) // Kartlar arası boşluk
    val cardElevation = CardDefaults.cardElevation(
        defaultElevation = 4.dp, // Normal yükseklik
    )
    // Yakın arkadaş gönderileri için kenarlık
    val cardBorder = if (isCloseFriendsPost) {
        BorderStroke(1.5.dp, Color(0xFF4CAF50)) // Yeşil, kalın bir kenarlık
    } else {
        null // Normal gönderiler için kenarlık yok
    }
    val cardColors = CardDefaults.cardColors(
        containerColor = MaterialTheme.colorScheme.surface, // Kartın kendi arka plan rengi
        contentColor = MaterialTheme.colorScheme.onSurface
    )

    // A null border draws no stroke, so only close-friends posts get the green outline.
    Card(
        modifier = cardModifier,
        colors = cardColors,
        elevation = cardElevation,
        border = cardBorder
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp) // Kartın iç padding'i
        ) {

            // Gönderi Başlığı (Kullanıcı adı, profil resmi ve üç nokta menüsü)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Profil Fotoğrafı (AsyncImage)
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(effectiveDisplayImage) // Akıllı URL'i kullan
                        .crossfade(true)
                        .build(),
                    contentDescription = "$displayName profil fotoğrafı",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable { onAuthorClick(post.authorId) },
                    contentScale = ContentScale.Crop,
                    placeholder = painterResource(id = R.drawable.default_user), // Varsayılan
                    error = painterResource(id = R.drawable.default_user)       // Hata durumunda varsayılan
                )

                Spacer(modifier = Modifier.width(8.dp))

                // Weight 1f lets the name column fill the space between the avatar and the icons,
                // pushing the tag and menu buttons to the right; tapping the name opens the author
                // just like tapping the avatar.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { onAuthorClick(post.authorId) }) {
                    Text(text = displayName, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface, maxLines = 1,
                        overflow = TextOverflow.Ellipsis )
                    if (isCloseFriendsPost) {
                        Text(
                            text = "Yakın Arkadaşlar",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color(0xFF4CAF50) // Yakın arkadaşlar için özel renk
                        )
                    }
                }

                // The tagged-people button appears only when the id list is neither null nor
                // empty.
                if (!post.taggedUserIds.isNullOrEmpty()) {
                    IconButton(onClick = onTaggedUsersClick) {
                        Icon(
                            Icons.Filled.PeopleAlt, // "Kişiler" ikonu, "Etiketlenen Kişiler" için uygun
                            contentDescription = "Etiketlenen Kişiler",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                IconButton(onClick = onMenuClick, modifier = Modifier.padding(end = 8.dp)) {
                    Icon(Icons.Filled.MoreVert, "Gönderi seçenekleri")
                }
            }

            // Gönderi Medyası (Görsel veya Video Önizlemesi)
            if (post.mediaUrls.isNotEmpty()) {
                // All URLs go to MediaContent with one isVideo flag for the whole list, set only
                // when mediaType is exactly "video". The tapped index is passed back together with
                // the post so the parent knows which item to open.
                MediaContent(
                    items = post.mediaUrls,
                    isVideo = post.mediaType == "video",
                    onClick = { index ->
                        onMediaClick(post, index)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp) // Sabit yükseklik
                        .clip(RoundedCornerShape(8.dp)) // Köşeleri biraz yuvarlatalım
                )
            }

            // Aksiyon Butonları (Beğen, Yorum Yap, Gönder)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon only reflects the remembered flag. A tap just calls onLikeClick, and
                // the heart changes once a post with an updated likedBy arrives and resets the
                // keyed state.
                IconButton(onClick = onLikeClick) {
                    Icon(
                        imageVector = if (isLikedByCurrentUser) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = if (isLikedByCurrentUser) "Beğeniyi kaldır" else "Beğen",
                        tint = if (isLikedByCurrentUser) Color.Red else MaterialTheme.colorScheme.onSurface // Tema uyumlu renk
                    )
                }
                IconButton(onClick = onCommentClick) { Icon(Icons.Outlined.ChatBubbleOutline, "Yorum Yap") }
                IconButton(onClick = onSendClick) { Icon(Icons.Outlined.Send, "Gönder") }

                Spacer(modifier = Modifier.weight(1f)) // Diğerlerini sağa iter

                // Works like the like button: the bookmark follows savedBy through the keyed
                // remember, and the tap is only reported to the caller.
                IconButton(onClick = onSaveClick) {
                    Icon(
                        imageVector = if (isSavedByCurrentUser) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                        contentDescription = if (isSavedByCurrentUser) "Kaydetmeyi kaldır" else "Kaydet"
                    )
                }
            }

            // Beğeni Sayısı ve Gönderi Açıklaması
            Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                // Beğeni Sayısı Gösterimi

                if (post.likedBy.isNotEmpty()) {
                    // The count is the size of likedBy: one entry gives "1 Person liked", three
                    // give "3 People liked", and an empty list hides the line. Tapping the text
                    // calls onShowLikersClick.
                    Text(
                        // "X kişi beğendi" metni
                        text = if (post.likedBy.size == 1) {
                            "${post.likedBy.size} Person liked"
                        } else {
                            "${post.likedBy.size} People liked"
                        },
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold,
                        color = textColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .padding(vertical = 4.dp) // Biraz dikey boşluk
                            .clickable { onShowLikersClick() }
                    )
                }
                // Gönderi Açıklaması (Yazarın Kendi Kullanıcı Adıyla Göstermek İçin)
                if (post.comment.isNotBlank()) {
                    // The caption row shows post.authorUsername directly rather than displayName,
                    // so it can differ from the header when the map holds another name. It reuses
                    // the same resolved photo at 18dp.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(effectiveDisplayImage)
                                .crossfade(true)
                                .build(),
                            contentDescription = "Yazarın profil fotoğrafı",
                            modifier = Modifier
                                .size(18.dp)
                                .clip(CircleShape)
                                .clickable { onAuthorClick(post.authorId) },
                            contentScale = ContentScale.Crop,
                            placeholder = painterResource(id = R.drawable.default_user),
                            error = painterResource(id = R.drawable.default_user)
                        )

                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            // Yazarın kendi kullanıcı adını kullan (post.authorUsername)
                            text = post.authorUsername,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                            color = textColor,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                    // The caption starts collapsed to two lines; links and mentions are coloured
                    // with the theme primary, and both long-click handlers ignore their argument,
                    // so long presses do nothing.
                    ClickableExpandableText(
                        text = post.comment,
                        style = MaterialTheme.typography.bodyMedium.copy(color = textColor),
                        linkColor = primary,
                        mentionColor = primary,
                        maxLines = 2,
                        // Uzun basmalarda bir işlem yapılmıyor
                        onMentionLongClick = { username ->
                        },
                        onUrlLongClick = { url ->
                        }
                    )
                }


            }
        }
    }
}

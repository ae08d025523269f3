/*
 * Renders the body of one feed post card into the caller's ColumnScope: a header with avatar,
 * name, location, tagged users and post age, then category chips, a 400dp media area, the caption
 * and a row of like, comment, share and save actions. Post data arrives as Posts, and user lookups
 * arrive through usersById. Every user action is forwarded to a caller-supplied callback. The
 * liked, bookmarked and heart-overlay flags are MutableState holders owned by the caller. This
 * code only reads the liked and bookmarked flags, and it only ever sets the heart flag to true.
 * The media branch is chosen from the mediaType string: "image" gives a pager and "video" gives a
 * cover with a status badge. Any other value leaves only the overlays in the media box.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.ExpandableText
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.formatTimeAgo
import com.jalvinia.memoriesbook.ui.theme.Util.mySpacer
import com.jalvinia.memoriesbook.ui.theme.Util.StandardizedDrawableIcon
import com.jalvinia.memoriesbook.ui.theme.Util.postCardImage
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.VideoFailedBadge
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.VideoProcessingBadge

// Content of a post card: author header with tagged users, categories, the media area
// (image pager or video cover), the caption and the like, comment, share and save actions.
@Composable
fun ColumnScope.PostItemCardContent(
    posts: Posts,
    textColor: Color,
    avatarUrl: String,
    displayName: String,
    onUserClick: (Posts) -> Unit,
    showAvatarRing: Boolean,
    onTaggedClick: () -> Unit,
    onMoreClick: () -> Unit,
    usersById: Map<String, Users>,
    isLikedState: MutableState<Boolean>,
    onLikeToggle: () -> Unit,
    onMediaClick: (Posts, Int) -> Unit,
    contentScale: ContentScale,
    isScrolling: Boolean,
    showCardHeartState: MutableState<Boolean>,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    onSaveClick: () -> Unit,
    iconTint: Color,
    onLikeClick: () -> Unit,
    isBookmarkedState: MutableState<Boolean>,
) {
    val currentUserImageUrl = avatarUrl
    val userName = displayName
    // Delegating with `by` reads each holder's value during composition, so a change made by the
    // owner recomposes this card. showCardHeart is a var, so assigning it writes back into the
    // caller's state.
    val isLiked by isLikedState
    var showCardHeart by showCardHeartState
    val isBookmarked by isBookmarkedState
    Column(
        modifier = Modifier.padding(16.dp)

    ){
        // Header row: avatar on the left, then the name and location column, then a right-hand
        // column with tagged users, the more button and the post age.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically

        ) {
            // The accessibility description is built from the display name plus a fixed Turkish
            // suffix, so it changes with each author.
            val descriptionText = "$userName profil fotoğrafı"
            // The avatar storage path goes to FirebaseImage, and the trailing lambda hands it a
            // generic AccountCircle icon. clip and border come after size(40.dp), so they outline
            // the 40dp circle. A tap passes the whole post to onUserClick, the same callback the
            // name text uses.
            FirebaseImage(
                storagePath = currentUserImageUrl,
                contentDescription = descriptionText,
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .size(40.dp)
                    .clip(CircleShape)
                    .border(1.dp, Color.LightGray, CircleShape)
                    .clickable { onUserClick(posts) },
                contentScale = ContentScale.Crop,
            ) {
                Icon(
                    Icons.Default.AccountCircle,
                    contentDescription = null,
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // This column and the Spacer after it both use weight(1f), so they split the leftover
            // width equally. For example, with 200dp left over after the fixed-size children, each
            // gets 100dp.
            Column(
                modifier = Modifier.weight(1f)
            ){
                Row (
                    verticalAlignment = Alignment.CenterVertically,
                ){
                    Text(
                        text = userName,
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .clickable { onUserClick(posts) },
                    )
                    // When showAvatarRing is true, a green "Story" pill is drawn beside the name
                    // on a 15%-alpha tint of the same green.
                    if (showAvatarRing) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Surface(
                            shape = CircleShape,
                            color = Color(0xFF4CAF50).copy(alpha = 0.15f),
                        ) {
                            Text(
                                text = "Story",
                                color = Color(0xFF4CAF50),
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 11.sp,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                            )
                        }
                    }
                }
                // The location line is drawn only when the post has a location, and it is
                // formatted as "city, country".
                if (posts.location != null)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Default.LocationOn,
                            contentDescription = "Konum",
                            modifier = Modifier.size(14.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "${posts.location.city}, ${posts.location.country}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
            }
            Spacer(modifier = Modifier.weight(1f))
            Column(
                horizontalAlignment = Alignment.End
            ){
                Row (horizontalArrangement = Arrangement.Start){
                    // Tagged ids are resolved through usersById, and mapNotNull drops ids missing
                    // from the map. With ids [a, b, c] and only a and c in the map, two users are
                    // passed. If none resolve, an empty list still reaches OverlappingTaggedUsers.
                    if (posts.taggedUserIds.isNotEmpty()){
                        val taggedUserList = posts.taggedUserIds.mapNotNull { uid ->
                            usersById[uid]
                        }
                        OverlappingTaggedUsers(taggedUsers = taggedUserList,
                            onClick = onTaggedClick )

                    }
                    // The more button is shrunk to 24dp and shows a text ellipsis glyph instead of
                    // an icon.
                    IconButton(
                        onClick = onMoreClick,
                        modifier = Modifier.size(24.dp)
                    ) {
                        Text("⋯",
                            color = textColor,
                            fontWeight = FontWeight.Bold,
                        )

                    }

                }
                // SAĞ TARAF: Paylaşılma Zamanı (Örn: "1g önce")
                Text(
                    text = formatTimeAgo(posts.date),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        // The chip row is skipped entirely for an empty category list. Inside it, empty category
        // strings emit no chip.
        if (posts.categories.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.padding(top = 8.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(posts.categories) { category ->
                    if (category.isNotEmpty()) {
                        Surface(
                            shape = RoundedCornerShape(20.dp),
                            color = MaterialTheme.colorScheme.secondaryContainer,
                            modifier = Modifier.wrapContentSize(),
                        ) {
                            // Chip text is fixed to black rather than taken from textColor or the
                            // theme.
                            Text(
                                text = category,
                                color = Color.Black,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
        // Medya Alanı (Resim/Video)
        Spacer(modifier = Modifier.height(8.dp))
        // This modifier is shared by the image pager and the video box: full width, 400dp tall,
        // rounded and on black, so letterboxed media shows black bars.
        val mediaModifier = Modifier
            .fillMaxWidth()
            .height(400.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.Black)
        // This Box stacks its children in order, so the heart overlay and memory header declared
        // after the media draw on top of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(400.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {

            // 1. DURUM: GÖRSEL VEYA GALERİ (IMAGE)
            if (posts.mediaType == "image") {
                // TopEnd alignment places the page counter over the top-right corner of the pager.
                Box(
                    contentAlignment = Alignment.TopEnd

                ) {
                    // The page count is a lambda reading mediaUrls.size, so the pager follows the
                    // current list. An empty list yields zero pages.
                    val pagerState = rememberPagerState(pageCount = { posts.mediaUrls.size })
                    // For each page, postCardImage returns a pair, which is destructured into the
                    // image URL and its thumbnail.
                    HorizontalPager(state = pagerState, modifier = mediaModifier) { page ->
                        val (imageUrl, imageThumbnail) = postCardImage(posts, page)

                        // A double tap calls onLikeToggle only when the post is not liked yet, so
                        // it can like but never unlike. It always sets showCardHeart. A single tap
                        // opens the media at the tapped page index.
                        MediaSurfaceImage(
                            imageUrl,
                            "Gönderi Görseli $page",
                            contentScale,
                            isScrolling,
                            imageThumbnail,
                            Modifier
                                .fillMaxSize()
                                .combinedClickable(
                                    onDoubleClick = {
                                        if (!isLiked) onLikeToggle()
                                        showCardHeart = true
                                    },
                                    onClick = { onMediaClick(posts, page) },
                                ),
                        )
                    }
                    // The counter appears only for more than one image. currentPage is zero-based,
                    // hence the +1: the third of five pages reads "3 / 5".
                    if (posts.mediaUrls.size > 1)
                        Text(
                            text = "${pagerState.currentPage + 1} / ${posts.mediaUrls.size}",
                            color = Color.White,
                            modifier = Modifier
                                .padding(8.dp)
                                .background(
                                    Color.Black.copy(alpha = 0.5f),
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            style = MaterialTheme.typography.bodySmall
                        )

                }
            }

            // 2. DURUM: SADECE VİDEO (CERCEVE/THUMBNAIL)
            else if (posts.mediaType == "video") {
                // Status is compared as plain strings. Any other videoStatus value, including
                // null, is treated as ready to play.
                val isProcessing = posts.videoStatus == "processing"
                val isFailed = posts.videoStatus == "failed"

                // The double-tap rule matches the image branch. A single tap is ignored while the
                // video is processing or has failed, and otherwise opens the media at index 0.
                Box(
                    modifier = mediaModifier.combinedClickable(
                        onDoubleClick = {
                            if (!isLiked) onLikeToggle()
                            showCardHeart = true
                        },
                        onClick = {
                            if (isProcessing || isFailed) return@combinedClickable
                            onMediaClick(posts, 0)
                        },
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // The video cover always comes from index 0 of postCardImage.
                    val (coverUrl, coverThumbnail) = postCardImage(posts, 0)

                    MediaSurfaceImage(
                        coverUrl,
                        "Video Kapağı",
                        contentScale,
                        isScrolling,
                        coverThumbnail,
                        Modifier.fillMaxSize(),
                    )
                    // Exactly one overlay is shown: the processing badge, the failed badge, or a
                    // 64dp play icon when neither status applies.
                    if (isProcessing) {
                        VideoProcessingBadge()
                    } else if (isFailed) {
                        VideoFailedBadge()
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_play_video),
                            contentDescription = "Videoyu Oynat",
                            modifier = Modifier.size(64.dp),
                            tint = Color.White.copy(alpha = 0.9f)
                        )
                    }

                }
            }

            // The qualifier picks the ColumnScope overload from the Column above. The explicit
            // enter and exit specs replace its defaults: fade plus scale from the center on enter,
            // and a 500ms fade plus scale on exit.
            this@Column.AnimatedVisibility(
                visible = showCardHeart,
                enter = fadeIn() + scaleIn(
                    transformOrigin = TransformOrigin(0.5f, 0.5f)
                ),
                exit = fadeOut(
                    animationSpec = tween(500)
                ) + scaleOut()
            ) {
                // The heart receives the same flag that controls visibility as its play trigger.
                AnimatedHappyHeart(
                    modifier = Modifier.fillMaxSize(),
                    playTrigger = showCardHeart, // Tetik olarak kutunun görünürlüğünü veriyoruz
                )
            }
            // align is the BoxScope modifier of the media Box, which pins the memory header to the
            // top-left corner over the media.
            Box(
                modifier = Modifier.align(Alignment.TopStart),
                contentAlignment = Alignment.TopStart
            ) {
                // originalDate is converted with toDate(). When originalDate is null, the safe
                // call passes null instead.
                AnimatedMemoryHeader(posts.originalDate?.toDate())
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The caption comes from the post's comment field and is shown through ExpandableText in
        // the card's text color.
        ExpandableText(
            text = posts.comment,
            style = MaterialTheme.typography.bodyMedium,
            color = textColor,
        )
        mySpacer(15)
        // Action row: like, comment and share sit on the left, and the weighted Spacer pushes save
        // to the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Each action column uses indication = null with a remembered interaction source, so
            // taps show no ripple. remember keeps the same source across recompositions.
            Column(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onLikeToggle
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The liked state takes priority. Only an unliked heart switches to the dark-mode
                // drawable when the system uses a dark theme.
                val rawIcon = when {
                    isLiked -> R.drawable.like_selected
                    isSystemInDarkTheme() -> R.drawable.heart_dark_mode
                    else -> R.drawable.like_unselected
                }
                // The tint is applied only when unliked, so the selected drawable keeps its own
                // colors.
                Image(
                    painter = painterResource(id = rawIcon),
                    contentDescription = "Beğenme ikonu",
                    modifier = Modifier.size(25.dp),
                    colorFilter = if (!isLiked) ColorFilter.tint(iconTint) else null
                )
                // The label counts likedBy entries: three entries read "3 Beğeni", and an empty
                // list reads "Beğen".
                val displayLikeText = if (posts.likedBy.isNotEmpty()) {
                    "${posts.likedBy.size} Beğeni"
                } else {
                    "Beğen"
                }
                // The label has its own clickable, which takes the tap. Tapping the text calls
                // onLikeClick, while tapping the icon area calls the column's onLikeToggle.
                Text(
                    text = displayLikeText,
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                        .clickable { onLikeClick() }

                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onCommentClick
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                StandardizedDrawableIcon(
                    R.drawable.comment_icon,
                    "Yorum ikonu",
                    Modifier.size(25.dp),
                    iconTint
                )
                // A commentCount of zero or less shows the "Yorum yap" prompt instead of a number.
                val displayCommentText = if (posts.commentCount > 0) {
                    "${posts.commentCount} Yorum"
                } else {
                    "Yorum yap"
                }
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = displayCommentText,
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold

                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            // This padding comes after clickable, so the extra 5dp on the left sits inside the
            // tappable area.
            Column(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onShareClick
                    )
                    .padding(start = 5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_share),
                    contentDescription = "Paylaş ikonu",
                    modifier = Modifier.size(25.dp),
                    colorFilter = ColorFilter.tint(iconTint)
                )
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = "Paylaş",
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The weighted Spacer absorbs all leftover width, pushing the save action to the far
            // right.
            Spacer(modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onSaveClick
                    )
                    .padding(start = 5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The outline and filled bookmark drawables swap on isBookmarked, and iconTint is
                // applied in both states.
                Image(
                    painter = painterResource(id = if (!isBookmarked) R.drawable.ic_bookmark else R.drawable.ic_bookmark_true),
                    contentDescription = "Kaydet ikonu",
                    modifier = Modifier.size(25.dp),
                    colorFilter = ColorFilter.tint(iconTint)
                )
                // The label follows the same flag: "Kaydedildi" when saved and "Kaydet" otherwise.
                val displayBookmarkText = if (isBookmarked) {
                    "Kaydedildi"
                } else "Kaydet"

                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = displayBookmarkText,
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/*
 * Builds the media area of a post card in a Compose feed: each pager page draws a post image,
 * handles taps and double taps, and can play a Lottie like animation. postMediaPage gets the image
 * and placeholder paths from postCardImage and passes them to MediaSurfaceImage. It adds gesture
 * handlers that call back with the post and page. The shared isDoubleClicked flag connects the
 * gestures and the animation. A double tap calls onDoubleClick only while the flag is false, and
 * likeAnimation sets the flag back to false when it finishes. A few private helpers pass the
 * post's authorId, category list or media count to callers.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.postCardImage

private fun authorIdClick(onAuthorClick: (String) -> Unit, posts: Posts){
        onAuthorClick(posts.authorId)
}
/**
 * Works the same way as authorIdClick: it passes the post's authorId to the callback.
 */
private fun authorIdClickDetail(onAuthorClick: (String) -> Unit, posts: Posts){
        onAuthorClick(posts.authorId)
}

@Composable
private fun moreOptionsIcon(tint: Color){
        Icon(Icons.Default.MoreVert, "Seçenekler", tint = tint)

}


/**
 * Adds one lazy item for each category index, so an empty category list adds no items.
 */
private fun LazyListScope.categoryItems(posts: Posts){
    items(posts.categories.size) { categoryTag(posts.categories[it]) }
}

private fun mediaUrlCount(posts: Posts): Int {
 return posts.mediaUrls.size
}
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PagerScope.postMediaPage(
    posts: Posts,
    page: Int,
    imageScale: ContentScale,
    shouldBlurImage: Boolean,
    isDoubleClicked: MutableState<Boolean>,
    onDoubleClick: () -> Unit,
    onMediaClick: (Posts, Int) -> Unit,
    isLongPressActiveState: MutableState<Boolean>
) {
    val (imageUrl, placeholderUrl) = postCardImage(posts, page)

    // The content description counts pages from one, so page 0 is described as "Post Image 1".
    MediaSurfaceImage(
        imageUrl = imageUrl,
        contentDescription = "Post Image ${page + 1}",
        imageScale = imageScale,
        blurredBackground = shouldBlurImage,
        placeholderUrl = placeholderUrl,
        modifier = Modifier
            .fillMaxSize()
            .combinedClickable(
                onDoubleClick = remember(isDoubleClicked, onDoubleClick) {
                    {
                        // While isDoubleClicked is true, a further double tap does not call
                        // onDoubleClick again. isLongPressActiveState is set to true either way.
                        if (!isDoubleClicked.value) {
                            onDoubleClick()
                        }
                        isLongPressActiveState.value = true
                    }
                },
                onClick = remember(onMediaClick, posts, page) {
                    { onMediaClick(posts, page) }
                }
            )
    )
}

/**
 * Has the same logic as the inline double-tap lambda in postMediaPage.
 */
private fun handleMediaDoubleClick(
    onDoubleClick: () -> Unit,
    isDoubleClicked: MutableState<Boolean>,
    isLongPressActiveState: MutableState<Boolean>
) {
    if (!isDoubleClicked.value) {
        onDoubleClick()
    }
    isLongPressActiveState.value = true
}


@Composable
private fun AnimatedVisibilityScope.likeAnimation(
    isDoubleClicked: MutableState<Boolean>
){   val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.like_animation))
    // The positional arguments are isPlaying = true, restartOnPlay = true and reverseOnRepeat =
    // false. With the default single iteration, progress rises once from 0 to 1 at 1.5x speed.
    val progress by  animateLottieCompositionAsState(
        composition,
        true,
        true,
        false,
        speed = 1.5f
        )
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = Modifier.size(250.dp)
    )
    // When the animation ends, this clears isDoubleClicked, so the next double tap on the media
    // calls onDoubleClick again.
    if (progress == 1f){
        isDoubleClicked.value = false
    }
}

@Composable
internal fun MediaSurfaceImage(
    imageUrl: String,
    contentDescription: String,
    imageScale: ContentScale,
    blurredBackground: Boolean,
    placeholderUrl: String? = null,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Draws a cropped copy of the same image, blurred by 24dp and dimmed by a 24% black layer,
        // behind the main image. With a non-cropping imageScale such as Fit, the empty margins
        // show this copy instead of plain black.
        if (blurredBackground) {
            FirebaseImage(
                storagePath = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(24.dp),
                contentScale = ContentScale.Crop
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.24f))
            )
        }
        FirebaseImage(
            storagePath = imageUrl,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = imageScale
        )
    }
}


/**
 * Calls the action with page 0 only when both isActive and isDoubleClicked are false.
 */
private fun invokeWhenInactive(
    isActive: Boolean,
    isDoubleClicked: Boolean,
    action: (Posts, Int) -> Unit,
    posts: Posts
) {
    if (!isActive && !isDoubleClicked) action(posts, 0)
}

private fun runAction(action: () -> Unit) {
    action()
}

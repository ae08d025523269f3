/*
 * Two small post-card pieces: a rounded category chip, and a one-shot like animation loaded from a
 * raw resource and played whenever its trigger turns true.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.jalvinia.memoriesbook.R

/** A post's category as a small rounded tag. */
@Composable
fun categoryTag(category: String) {
    // The end padding spaces chips when several sit in a row.
    Surface(shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.secondaryContainer, modifier = Modifier.padding(end = 6.dp)) {
        // The category is shown with a "#" prefix, so "travel" reads "#travel".
        Text("#$category", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp))
    }
}

/** The like animation over a card, played once each time [playTrigger] turns true. */
@Composable
fun AnimatedHappyHeart(modifier: Modifier = Modifier, playTrigger: Boolean) {
    // The composition loads asynchronously and is null until ready, so nothing is drawn at first.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.like_animation))
    // restartOnPlay starts from the first frame each time playTrigger goes from false to true;
    // with one iteration the animation then stops on its last frame.
    val progress by animateLottieCompositionAsState(composition, isPlaying = playTrigger, restartOnPlay = true)
    // Progress is passed as a lambda, so the drawing reads the current frame value.
    LottieAnimation(composition = composition, progress = { progress }, modifier = modifier)
}

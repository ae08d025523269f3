/*
 * Shown when a post has no comments: one infinite transition drives a scale that only the emoji
 * uses, so the prompt text below stays still.
 */
package com.jalvinia.memoriesbook.ui.theme.Util.Animation

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale

/** The empty comment list: a gently pulsing speech bubble asking for the first comment. */
@Composable
fun FirstCommentAnimation() {
    // Scale goes from 0.9 to 1.1 in 900 ms and back in reverse, so one full pulse takes 1.8 s and
    // repeats for as long as this is shown.
    val pulse by rememberInfiniteTransition(label = "firstComment").animateFloat(
        initialValue = 0.9f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "pulse"
    )
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // scale changes only the drawing, so the pulse doesn't shift the layout of the text below.
        Text("💬", style = MaterialTheme.typography.displaySmall, modifier = Modifier.scale(pulse))
        Text("Henüz yorum yok. İlk yorumu sen yap!", style = MaterialTheme.typography.bodyMedium)
    }
}

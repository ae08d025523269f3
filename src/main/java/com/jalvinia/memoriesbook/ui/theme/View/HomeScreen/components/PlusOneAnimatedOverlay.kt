/*
 * Shows a white "+1" that rises and fades each time the trigger value changes. A keyed effect
 * resets two animated values and then runs the rise and the fade side by side. The text is drawn
 * only while its alpha is above zero, and its graphics layer reads both values.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun PlusOneAnimatedOverlay(
    trigger: Int,
    modifier: Modifier = Modifier
) {
    // A trigger of 0 draws nothing and starts no animation.
    if (trigger == 0) return

    val alphaAnim = remember { Animatable(0f) }
    val offsetYAnim = remember { Animatable(0f) }

    // A new trigger value cancels the running effect and restarts it from the snapped values, so
    // repeated triggers replay the animation.
    LaunchedEffect(key1 = trigger) {
        alphaAnim.snapTo(1f)
        offsetYAnim.snapTo(50f)

        launch {
            offsetYAnim.animateTo(
                targetValue = -80f,
                animationSpec = tween(durationMillis = 800, easing = LinearOutSlowInEasing)
            )
        }

        // The fade waits 200 ms and lasts 600 ms, so it ends at 800 ms, together with the rise.
        launch {
            alphaAnim.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 600, delayMillis = 200)
            )
        }
    }

    // Alpha starts at 0 before the effect first runs, so nothing shows at rest.
    if (alphaAnim.value > 0f) {
        Text(
            text = "+1",
            color = Color.White,
            fontSize = 32.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = modifier.graphicsLayer {
                alpha = alphaAnim.value
                // In pixels, the text moves from 50 below its place to 80 above it.
                translationY = offsetYAnim.value
            }
        )
    }
}

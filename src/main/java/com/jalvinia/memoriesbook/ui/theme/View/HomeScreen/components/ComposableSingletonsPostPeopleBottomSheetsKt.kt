/*
 * Provides the icons for a post's people sheets: a person icon for tagged people, and a like icon
 * that likerBadge places inside a round tinted surface. Colors come from the current
 * MaterialTheme, so they follow theme changes.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R

internal object `ComposableSingletons$PostPeopleBottomSheetsKt` {
  /**
   * Decorative, with a null description. It is tinted with the theme's primary color and shown at
   * 20dp.
   */
  internal val taggedPersonIcon: @Composable () -> Unit = composableLambdaInstance(1339840583,
      false) @Composable {
    Icon(imageVector = Icons.Default.Person, contentDescription = null, modifier =
        Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
  } as @Composable () -> Unit

  /**
   * Padding comes before size, so 6dp surrounds an 18dp glyph. That gives a 30dp footprint inside
   * likerBadge's circle.
   */
  internal val likeIcon: @Composable () -> Unit = composableLambdaInstance(
      -1859310930, false) @Composable {
    Icon(painter = painterResource(R.drawable.like_selected), contentDescription = null, modifier = Modifier.padding(6.dp)
        .size(18.dp), tint = MaterialTheme.colorScheme.primary)
  } as @Composable () -> Unit

  /**
   * Fills a circle with primary at 12% alpha behind the primary-tinted likeIcon, which gives a
   * light halo. Since likeIcon is the content, any change to it also changes this badge.
   */
  internal val likerBadge: @Composable () -> Unit = composableLambdaInstance(
      1987387497, false) @Composable {
    Surface(shape = androidx.compose.foundation.shape.CircleShape, color =
        MaterialTheme.colorScheme.primary.copy(alpha = 0.12f), content = likeIcon)
  } as @Composable () -> Unit
}

/*
 * Holds fixed composable lambdas for the profile header as single shared values, so callers pass
 * the same instance every time instead of building a new lambda on each composition. The first two
 * take no receiver and draw icons. The other three use a RowScope receiver, so they fit only slots
 * that expect Row content, such as a button body. None of them holds state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvinia.memoriesbook.R

// Shared composable lambdas used by the profile header.
@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsProfileHeader {
    /**
     * The tint comes from the theme when this composes, so it follows scheme changes, and the
     * auto-mirrored arrow flips in right-to-left layouts.
     */
    val lambda1875183647: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Geri",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

    val lambdaNeg478681536: @Composable () -> Unit =
        @Composable {
            // Loads the drawable resource during composition and fixes the icon at 22dp.
            Icon(
                painter = painterResource(R.drawable.ic_info_circle),
                contentDescription = "Profil bilgileri",
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

    val lambda1710847925: @Composable RowScope.() -> Unit =
        @Composable {
            // Uses 12sp, the same size as the other text label below.
            Text("Profili Düzenle", fontSize = 12.sp)
        }

    val lambda684778743: @Composable RowScope.() -> Unit =
        @Composable {
            // The tint is fixed white rather than taken from the theme, so it stays the same in
            // every color scheme.
            Icon(
                imageVector = Icons.Filled.AutoStories,
                contentDescription = "Anı Defteri",
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
        }

    val lambdaNeg105663924: @Composable RowScope.() -> Unit =
        @Composable {
            Text("Mesaj", fontSize = 12.sp)
        }
}

/*
 * Holds fixed pieces of Compose UI for a cover-frame picker as top-level values, so each lambda is
 * built once and shared by every screen that passes it in as a slot. The pieces are a two-line
 * header, close and confirm icons, a confirm-button row, a play badge and a small check badge.
 * None of them holds state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Stacks a bold title over a smaller subtitle in the theme's muted onSurfaceVariant colour, both
 * aligned top-start.
 */
internal val `lambda-551006136`: @Composable (() -> Unit) = @Composable {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = "Kapak seç", fontWeight = FontWeight.Bold)
        Text(
            text = "Videonu en iyi anlatan kareyi seç",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * The content description gives this icon-only control a spoken label for screen readers.
 */
internal val `lambda-2059013913`: @Composable (() -> Unit) = @Composable {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Kapat"
    )
}

internal val `lambda-654941046`: @Composable (() -> Unit) = @Composable {
    Icon(
        imageVector = Icons.Default.Check,
        contentDescription = "Onayla"
    )
}

/**
 * The RowScope receiver means this lambda can only run inside a Row, such as a button's content.
 * The icon has no description because the label next to it already names the action.
 */
internal val `lambda-505840257`: @Composable (RowScope.() -> Unit) = @Composable {
    Icon(
        Icons.Default.Check,
        contentDescription = null
    )
    Spacer(Modifier.width(8.dp))
    Text(
        "Bu kapağı kullan",
        fontWeight = FontWeight.Bold
    )
}

/**
 * Padding is applied before size, so the 18dp glyph takes up 8+18+8 = 34dp. Its white tint stays
 * the same whatever the theme.
 */
internal val `lambda-1205797536`: @Composable (() -> Unit) = @Composable {
    Icon(
        Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier
            .padding(8.dp)
            .size(18.dp),
        tint = Color.White
    )
}

/**
 * This badge takes up 4+14+4 = 22dp. Its onPrimary tint follows theme changes, unlike the fixed
 * white of the play badge.
 */
internal val `lambda-1311925891`: @Composable (() -> Unit) = @Composable {
    Icon(
        Icons.Default.Check,
        contentDescription = null,
        modifier = Modifier
            .padding(4.dp)
            .size(14.dp),
        tint = MaterialTheme.colorScheme.onPrimary
    )
}

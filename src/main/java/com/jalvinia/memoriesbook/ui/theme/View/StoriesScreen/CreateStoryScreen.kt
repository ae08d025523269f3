/*
 * Holds reusable composable lambdas for the story-creation screen: icon slots and button contents
 * that callers pass into other composables. Each is a stored value rather than a function, so
 * every caller shares the same lambda instance. Icon slots take no receiver, while button contents
 * have a RowScope receiver and must run inside a Row-like button body.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

/**
 * Tint and size are fixed inside the lambda, so callers cannot change them.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close,
        contentDescription = "Kapat",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}

internal val galleryPermissionButtonContent: @Composable RowScope.() -> Unit = {
    Text("Son çekimleri göstermek için galeri erişimi ver")
}

/**
 * Same drawable as galleryPickIcon, but drawn at 26 dp instead of 22 dp.
 */
internal val galleryIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_photo),
        contentDescription = "Galeriden seç",
        modifier = Modifier.size(26.dp),
        tint = Color.White
    )
}

internal val cameraSwitchIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_rotate),
        contentDescription = "Kamera Değiştir",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}

internal val galleryPickIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_photo),
        contentDescription = "Galeriden sec",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}

internal val collagePickIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_collections),
        contentDescription = "Kolaj sec",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}

/**
 * The icon's contentDescription is null because the Text beside it already labels the button, and
 * the 8 dp Spacer sets the gap between them.
 */
internal val photoVideoButtonContent: @Composable RowScope.() -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_photo), contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Fotoğraf / Video")
}

/**
 * Uses the same icon, spacer and text layout as photoVideoButtonContent, with the collections
 * drawable.
 */
internal val collageStoryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_collections), contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Kolaj Hikâye")
}

package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.utils.ZoomableImage

/** A photo from a chat on the whole screen, zoomable, with a way back. */
@Composable
fun FullScreenImageScreen(navController: NavController, imageUrl: String) {
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        ZoomableImage(imageUrl = imageUrl, contentDescription = "Tam ekran fotoğraf", modifier = Modifier.fillMaxSize())
        IconButton(
            onClick = { navController.popBackStack() },
            modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
            content = `ComposableSingletons$SimpleFullScreenImageViewerKt`.backIcon
        )
    }
}

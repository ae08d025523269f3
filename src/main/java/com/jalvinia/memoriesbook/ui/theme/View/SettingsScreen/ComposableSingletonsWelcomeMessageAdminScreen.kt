/*
 * Defines fixed Compose UI pieces for the welcome message admin screen as top-level lambda values:
 * a title, back and preview icons, two hint texts, two spinner sizes and an add-photo tile. Each
 * one is a top-level val, so it is created once and the same instance is passed on every
 * recomposition. None of them reads screen state, only the current MaterialTheme, so callers can
 * drop them straight into slots.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Stateless content lambdas shared by the welcome message admin screen.

internal val titleLambda: @Composable () -> Unit = {
    Text(text = "Karşılama Mesajı", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
}

/**
 * The contentDescription gives screen readers a label, because the icon shows no text.
 */
internal val backIconLambda: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri")
}

internal val previewIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Image,
        contentDescription = "Önizle",
        tint = MaterialTheme.colorScheme.primary
    )
}

internal val exampleTextLambda: @Composable () -> Unit = {
    Text(text = "Örn: Hoş Geldiniz!")
}

internal val placeholderLambda: @Composable () -> Unit = {
    Text(text = "Uzun mesajınızı buraya yazın...")
}

/**
 * The AnimatedVisibilityScope receiver means this lambda and the two below it can only be passed
 * as AnimatedVisibility content. It differs from the next spinner only in its 20dp size.
 */
internal val smallProgressLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
}

internal val largeProgressLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
}

/**
 * Stacks the icon above its label, centres both horizontally and tints both with the theme's
 * primary colour.
 */
internal val addPhotoLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Fotoğraf ekle",
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Text("Ekle", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
    }
}

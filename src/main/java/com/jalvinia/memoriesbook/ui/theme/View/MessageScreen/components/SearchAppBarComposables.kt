/*
 * Supplies the search app bar's icons: a back arrow that closes search and up and down arrows for
 * stepping between results.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Composable: Aramayı kapat ikonu
@Composable
private fun CloseSearchIcon() {
    // The AutoMirrored ArrowBack flips itself in right-to-left layouts.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Aramayı Kapat")
}

// Composable: Önceki sonuç ikonu
@Composable
private fun PreviousResultIcon() {
    // The description names this as the previous-result control for screen readers.
    Icon(Icons.Default.KeyboardArrowUp, "Önceki Sonuç")
}

// Composable: Sonraki sonuç ikonu
@Composable
private fun NextResultIcon() {
    // The down arrow is labelled for the next result.
    Icon(Icons.Default.KeyboardArrowDown, "Sonraki Sonuç")
}

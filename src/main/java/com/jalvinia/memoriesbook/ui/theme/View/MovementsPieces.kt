/*
 * Small pieces of the movements screen: a filter chip model, a mapping from the movements view
 * model's message texts to string resources, a back icon, a heading for unseen movements and a
 * centred loading row. The mapping matches whole strings exactly, so any other text, or any change
 * to those three strings, gives null.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementFilter

/** A filter chip of the movements screen: which movements, its label and how many there are. */
data class MovementFilterOption(val filter: MovementFilter, val label: String, val count: Int)

/** The text for a message the movements view model sends, or null for one it doesn't know. */
@StringRes
fun movementEventMessageRes(event: String): Int? = when (event) {
    "İstek kabul edildi." -> R.string.movement_request_accepted
    "İstek reddedildi." -> R.string.movement_request_declined
    "Hata oluştu." -> R.string.movement_error
    else -> null
}

/**
 * The AutoMirrored arrow flips in right-to-left layouts. Its content description names the button
 * for screen readers.
 */
@Composable
fun BackButtonIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri")
}

/** The heading over the movements not seen yet. */
@Composable
fun UnseenSectionLabel() {
    // The label is bold and in the primary colour so the unseen group stands out from the rest of
    // the list.
    Text(
        "Yeni",
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(vertical = 4.dp)
    )
}

@Composable
fun LoadMoreIndicator() {
    // It fills the width and centres the spinner with 12dp padding, so it sits as a row of its own
    // in a list.
    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

/*
 * Draws one step of a multi-step guide; the caller keeps the step count and moves on through
 * onAction or ends through onSkip, and the card only shows what it is given.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The bubble of a feature guide: its step, what to do, and skip or the next step. */
@Composable
fun FeatureGuideCard(
    title: String,
    description: String,
    stepNo: Int,
    totalSteps: Int,
    modifier: Modifier = Modifier,
    onSkip: (() -> Unit)? = null,
    guideTitle: String = "İlk kullanım rehberi",
    skipLabel: String = "Geç",
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    Card(modifier = modifier) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The header joins guide title and progress, so with the default title step 2 of 5
            // reads "İlk kullanım rehberi · 2/5"; the two numbers are not checked against each
            // other.
            Text("$guideTitle · $stepNo/$totalSteps", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(description, style = MaterialTheme.typography.bodyMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (onSkip != null) TextButton(onClick = onSkip) { Text(skipLabel) }
                // The action button needs both a label and a callback; with neither and no onSkip
                // the button row stays empty.
                if (actionLabel != null && onAction != null) Button(onClick = onAction) { Text(actionLabel) }
            }
        }
    }
}

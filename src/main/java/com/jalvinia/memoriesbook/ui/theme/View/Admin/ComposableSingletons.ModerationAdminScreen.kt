/*
 * Top-level composable lambdas that supply the title, back icon and button contents for a
 * moderation screen; each is a val, so one instance is created and reused wherever it is passed.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val moderationTitle: @Composable () -> Unit =
    @Composable {
        Text(
            "Moderasyon Paneli",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )
    }

internal val backIcon: @Composable () -> Unit =
    @Composable {
        // The second argument is the content description read by screen readers, and the
        // auto-mirrored arrow flips in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Geri")
    }

/**
 * The RowScope receiver means this can only run inside a Row scope, such as a Button's content
 * slot.
 */
internal val deleteButtonContent: @Composable RowScope.() -> Unit =
    @Composable {
        // No content description, since the text beside it already names the action.
        Icon(Icons.Default.Delete, null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("Sil", fontWeight = FontWeight.Bold)
    }

internal val banButtonContent: @Composable RowScope.() -> Unit =
    @Composable {
        Icon(Icons.Default.PersonOff, null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("Yasakla", fontWeight = FontWeight.Bold)
    }

/**
 * Unlike delete and ban, this has no icon and no bold weight.
 */
internal val ignoreButtonContent: @Composable RowScope.() -> Unit =
    @Composable {
        Text("Yoksay")
    }

/*
 * Holds icon and placeholder content lambdas for a friend selection sheet, each usable directly as
 * a slot argument without a receiver scope.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Close icon paired with a description that announces cancelling the change.
 */
internal val lambda_CancelChangeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Değişikliliği iptal et")
}

internal val lambda_ConfirmChangeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Check, contentDescription = "Değişikliği onayla")
}

internal val lambda_SearchPlaceholder: @Composable () -> Unit = {
    Text("Ara...")
}

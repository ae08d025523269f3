/*
 * Defines reusable button labels typed as RowScope lambdas, matching the content slot of a
 * Material3 Button.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val acceptButtonText: @Composable RowScope.() -> Unit = { Text("Kabul Et") }

internal val rejectButtonText: @Composable RowScope.() -> Unit = { Text("Reddet") }

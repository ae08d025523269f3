/*
 * Suspends until the given bottom sheet finishes hiding, so callers can act only after it is
 * closed.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheet(sheetState: SheetState) { sheetState.hide() }

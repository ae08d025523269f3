package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.ui.unit.dp

/** How far a horizontal drag goes to move the fan by one card. */
internal val FanDragPerCard = 56.dp

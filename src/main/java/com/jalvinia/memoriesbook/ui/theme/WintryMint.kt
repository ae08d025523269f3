package com.jalvinia.memoriesbook.ui.theme

import androidx.compose.ui.graphics.Color

/** A cool mint, the tint of share icons that have no picture of their own. */
val WintryMint = Color(0xFF7CCFB9)

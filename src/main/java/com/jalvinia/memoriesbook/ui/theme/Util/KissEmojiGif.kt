package com.jalvinia.memoriesbook.ui.theme.Util

/** The GIF a GIF message shows when it has no address of its own (a placeholder in res/raw). */
const val KISS_EMOJI_GIF = "android.resource://com.jalvinia.memoriesbook/raw/kiss_emoji"

package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.utils

import com.google.firebase.Timestamp
import com.jalvinia.memoriesbook.ui.theme.Util.formatTimeAgo

/** How long ago, as the rest of the app writes it. */
fun formatRelativeTime(timestamp: Timestamp): String = formatTimeAgo(timestamp)

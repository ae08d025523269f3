package com.jalvinia.memoriesbook.ui.theme.Util.Animation

/** Which finger motion a feature guide shows over its target. */
enum class CoachmarkGesture { TAP, LONG_PRESS }

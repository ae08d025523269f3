/*
 * Defines a fixed palette of fully opaque Compose colors written as ARGB hex. Within each hue
 * family the numeric suffix is a tonal step, and in every family shown a higher number is lighter.
 * The JvmName annotation fixes the generated Java class name as ColorKt.
 */
@file:JvmName("ColorKt")

package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650A4)
val PurpleGrey40 = Color(0xFF625B71)
val Pink40 = Color(0xFF7D5260)

val Blue10 = Color(0xFF020B1E)
val Blue15 = Color(0xFF0D1730)
val Blue20 = Color(0xFF122040)
val Blue30 = Color(0xFF1A3566)
val Blue40 = Color(0xFF1E4DCC)
val Blue50 = Color(0xFF3D6EE8)
val Blue60 = Color(0xFF5B8DF0)
val Blue70 = Color(0xFF86ADF5)
val Blue80 = Color(0xFFB3CAF9)
val Blue90 = Color(0xFFD6E4FD)
val Blue95 = Color(0xFFEBF2FE)
val Blue99 = Color(0xFFF5F8FF)

val Navy10 = Color(0xFF080C18)
val Navy20 = Color(0xFF10172B)
val Navy30 = Color(0xFF1C2540)
val Navy40 = Color(0xFF2D3A5C)
val Navy70 = Color(0xFF8A97B8)
val Navy90 = Color(0xFFCDD4E6)
val Navy99 = Color(0xFFF4F6FC)

val Red40 = Color(0xFFBA1A1A)
val Red80 = Color(0xFFFFB4AB)
val Red90 = Color(0xFFFFDAD6)

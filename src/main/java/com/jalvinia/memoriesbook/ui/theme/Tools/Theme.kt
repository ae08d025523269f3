package com.jalvinia.memoriesbook.ui.theme.Tools

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val LightColorScheme = lightColorScheme(
    primary = blue40,
    onPrimary = Color.White,
    primaryContainer = blue90,
    onPrimaryContainer = blue10,

    secondary = blue60,
    onSecondary = Color.White,
    secondaryContainer = blue95,
    onSecondaryContainer = blue20,

    tertiary = blue50,
    onTertiary = Color.White,
    tertiaryContainer = blue90,
    onTertiaryContainer = blue10,

    background = blue99,
    onBackground = blue10,
    surface = blue95,
    onSurface = blue10,

    surfaceVariant = blue90,
    onSurfaceVariant = navy40,
    outline = navy70,
    outlineVariant = blue90,

    error = red40,
    onError = Color.White,
    errorContainer = red90,
    onErrorContainer = red40,

    scrim = Color(0x52000000),
)

private val DarkColorScheme = darkColorScheme(
    primary = blue70,
    onPrimary = blue10,
    primaryContainer = blue30,
    onPrimaryContainer = blue90,

    secondary = blue80,
    onSecondary = blue20,
    secondaryContainer = blue30,
    onSecondaryContainer = blue80,

    tertiary = blue70,
    onTertiary = blue10,
    tertiaryContainer = blue20,
    onTertiaryContainer = blue80,

    background = navy20,
    onBackground = blue99,
    surface = blue20,
    onSurface = blue95,

    surfaceVariant = blue30,
    onSurfaceVariant = blue80,
    outline = navy40,
    outlineVariant = blue30,

    error = red80,
    onError = red40,
    errorContainer = red40,
    onErrorContainer = red90,

    scrim = Color(0x52000000),
)


@Composable
fun MemoriesBookTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Only darkTheme picks the scheme; no dynamic or wallpaper colors are used on any API level.
    val colorScheme = when {

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // Preview and edit-mode views have no real window, so the bar setup is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bars follow the scheme
        // whenever darkTheme changes.
        SideEffect {
            // This cast throws if the view's context is not an Activity, for example a wrapped
            // context.
            val window = (view.context as Activity).window
            // Transparent status bar, navigation bar tinted with the scheme
            // background. The navigation contrast scrim can only be disabled
            // on API 29+.
            window.statusBarColor = Color.Transparent.toArgb()
            // The navigation bar takes the scheme background, so it matches the screen behind it,
            // blue99 in light mode and navy20 in dark mode.
            window.navigationBarColor = colorScheme.background.toArgb()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // With contrast enforcement left on, the system may draw its own scrim over the
                // tinted navigation bar.
                window.isNavigationBarContrastEnforced = false
            }

            val insetsController = WindowCompat.getInsetsController(window, view)
            // The light scheme (background = blue99) is light, so both bar
            // icon sets must be dark (isAppearanceLight* = true).
            // The dark scheme (background = navy20) is dark, so both must be
            // light (isAppearanceLight* = false).
            insetsController.isAppearanceLightStatusBars = !darkTheme

            insetsController.isAppearanceLightNavigationBars = !darkTheme
        }
    }
    // Typography is the app-wide value from Type.kt, and only bodyLarge differs from the Material
    // 3 defaults.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

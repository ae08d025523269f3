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
    primary = Blue40,
    onPrimary = Color.White,
    primaryContainer = Blue90,
    onPrimaryContainer = Blue10,

    secondary = Blue60,
    onSecondary = Color.White,
    secondaryContainer = Blue95,
    onSecondaryContainer = Blue20,

    tertiary = Blue50,
    onTertiary = Color.White,
    tertiaryContainer = Blue90,
    onTertiaryContainer = Blue10,

    background = Blue99,
    onBackground = Blue10,
    surface = Blue95,
    onSurface = Blue10,

    surfaceVariant = Blue90,
    onSurfaceVariant = Navy40,
    outline = Navy70,
    outlineVariant = Blue90,

    error = Red40,
    onError = Color.White,
    errorContainer = Red90,
    onErrorContainer = Red40,

    scrim = Color(0x52000000),
)

private val DarkColorScheme = darkColorScheme(
    primary = Blue70,
    onPrimary = Blue10,
    primaryContainer = Blue30,
    onPrimaryContainer = Blue90,

    secondary = Blue80,
    onSecondary = Blue20,
    secondaryContainer = Blue30,
    onSecondaryContainer = Blue80,

    tertiary = Blue70,
    onTertiary = Blue10,
    tertiaryContainer = Blue20,
    onTertiaryContainer = Blue80,

    background = Navy20,
    onBackground = Blue99,
    surface = Blue20,
    onSurface = Blue95,

    surfaceVariant = Blue30,
    onSurfaceVariant = Blue80,
    outline = Navy40,
    outlineVariant = Blue30,

    error = Red80,
    onError = Red40,
    errorContainer = Red40,
    onErrorContainer = Red90,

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
            // Blue99 in light mode and Navy20 in dark mode.
            window.navigationBarColor = colorScheme.background.toArgb()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // With contrast enforcement left on, the system may draw its own scrim over the
                // tinted navigation bar.
                window.isNavigationBarContrastEnforced = false
            }

            val insetsController = WindowCompat.getInsetsController(window, view)
            // The light scheme (background = Blue99) is light, so both bar
            // icon sets must be dark (isAppearanceLight* = true).
            // The dark scheme (background = Navy20) is dark, so both must be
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

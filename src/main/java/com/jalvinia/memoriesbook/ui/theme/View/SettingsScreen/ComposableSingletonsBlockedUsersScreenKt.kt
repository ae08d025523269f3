package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds composable lambdas that capture nothing, so each is created once and reused across
 * recompositions instead of being reallocated per call.
 */
object `ComposableSingletons$BlockedUsersScreenKt` {
    /**
     * The integer key passed to composableLambdaInstance must stay unique and stable per lambda so
     * the runtime can track its group; false means it is built without tracking captured state.
     */
    internal val titleText = composableLambdaInstance(
        1356374484,
        false
    ) @Composable {
        Text(
            "Engellenen Kullanıcılar",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    } as (@Composable () -> Unit)

    internal val backIcon = composableLambdaInstance(
        1654606037,
        false
    ) @Composable {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Geri"
        )
    } as (@Composable () -> Unit)

    /**
     * Typed as a RowScope receiver so it can be passed where a Row-scoped slot, such as a button's
     * content, is expected; the scope itself is unused.
     */
    // A plain lambda: a ComposableLambdaImpl can't be cast to a receiver (three-argument) function.
    internal val unblockButtonText: @Composable RowScope.() -> Unit = {
        Text("Engeli Kaldır", fontWeight = FontWeight.SemiBold)
    }
}

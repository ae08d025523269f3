/*
 * Builds the composable pieces of a notification preferences screen once, when the object
 * initialises: a title, a back arrow, a tinted tip card explaining how to mute users, and a red
 * delete icon for unmuting. Callers pass these as slot contents instead of writing new lambdas
 * each time. muteTipCard is the only one that depends on another, muteTipContent.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object `ComposableSingletons$NotificationPreferencesScreenKt` {
    /**
     * Being stored in a val, titleText is the same lambda object every time a caller passes it as
     * a slot.
     */
    internal val titleText = composableLambdaInstance(
        -668403182,
        false
    ) @Composable {
        Text("Bildirim Tercihleri", fontWeight = FontWeight.Bold)
    } as (@Composable () -> Unit)

    internal val backIcon = composableLambdaInstance(
        -370171629,
        false
    ) @Composable {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Geri"
        )
    } as (@Composable () -> Unit)

    /**
     * Inner content of the muting tip card; kept separate so muteTipCard can hand it to
     * Surface as its content slot.
     */
    internal val muteTipContent = composableLambdaInstance(
        -1742732454,
        false
    ) @Composable {
        // The 16.dp padding is inside the Surface, so the text is inset from the card's tinted
        // edge while the Surface itself still fills the width.
        Column(modifier = Modifier.padding(16.dp)) {
            // Both texts use onSurfaceVariant so they contrast with the surfaceVariant colour that
            // muteTipCard gives the Surface.
            Text(
                "💡 Kullanıcı Sessize Alma",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(Modifier.height(6.dp))
            // The three mute durations named here appear only as text in this object; nothing here
            // reads or sets them.
            Text(
                "Bir kullanıcının profiline veya sohbet ekranına gidip üç nokta menüsünden \"Sessize Al\" seçeneğini seçebilirsin. 8 saat, 1 hafta veya süresiz seçenekleri sunulur.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    } as (@Composable () -> Unit)

    /**
     * Declared on LazyItemScope so it can serve directly as a lazy list item; it reads
     * muteTipContent, which must already be initialised because object properties initialise
     * in declaration order.
     */
    // A plain lambda: a ComposableLambdaImpl can't be cast to a receiver (three-argument) function.
    internal val muteTipCard: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = CardShape,
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
            content = muteTipContent
        )
    }

    internal val unmuteIcon = composableLambdaInstance(
        -431425444,
        false
    ) @Composable {
        // The error tint marks unmuting as a removal action, and contentDescription gives screen
        // readers the spoken label.
        Icon(
            Icons.Default.Delete,
            contentDescription = "Sessize almayı kaldır",
            tint = MaterialTheme.colorScheme.error
        )
    } as (@Composable () -> Unit)
}

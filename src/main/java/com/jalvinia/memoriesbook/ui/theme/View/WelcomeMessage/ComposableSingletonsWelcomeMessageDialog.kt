/*
 * Holds one reusable composable lambda for a close action's content: an 18 dp close icon, an 8 dp
 * spacer and the semibold label "Kapat". Keeping it as an object val means the lambda is built
 * once and shared.
 */
package com.jalvinia.memoriesbook.ui.theme.View.WelcomeMessage

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsWelcomeMessageDialogKt {
    /**
     * The RowScope receiver lets this lambda fill a Row-scoped content slot, such as a button's
     * content, which places icon, gap and label from start to end.
     */
    internal val lambda_1296987393: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            "Kapat",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

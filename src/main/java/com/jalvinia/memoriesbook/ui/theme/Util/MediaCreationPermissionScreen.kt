/*
 * A permission prompt that only displays and reports taps: the caller decides which permission,
 * asks for it in onPrimaryAction, and sets permissionDeniedPermanently when the request can no
 * longer be shown. openAppSettings opens the app's system settings page, the place to grant a
 * permission after that.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Asks for the camera (and microphone) before capturing: what it's for, the button that asks, the
 * way round it (the gallery), and the app's settings once the user has said no for good.
 */
@Composable
fun MediaCreationPermissionScreen(
    title: String,
    description: String,
    primaryActionLabel: String,
    onPrimaryAction: () -> Unit,
    secondaryActionLabel: String,
    onSecondaryAction: () -> Unit,
    permissionDeniedPermanently: Boolean,
    onOpenSettings: () -> Unit,
    supportText: String,
    features: List<MediaPermissionFeature>,
    content: @Composable ColumnScope.() -> Unit = {}
) {
    // Scrolls so a long feature list and the buttons stay reachable on small screens.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(description, textAlign = TextAlign.Center)
        // One row per feature, in list order; an empty list simply leaves the rows out.
        features.forEach { feature ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(feature.iconRes), contentDescription = null, modifier = Modifier.size(28.dp))
                Column(Modifier.padding(start = 12.dp)) {
                    Text(feature.title, fontWeight = FontWeight.SemiBold)
                    Text(feature.description, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        // Once the system won't show the permission dialog again, asking is pointless, so the
        // settings button takes the primary button's place; its label is fixed.
        if (permissionDeniedPermanently) {
            Button(onClick = onOpenSettings, modifier = Modifier.fillMaxWidth()) { Text("Ayarları Aç") }
        } else {
            Button(onClick = onPrimaryAction, modifier = Modifier.fillMaxWidth()) { Text(primaryActionLabel) }
        }
        // The secondary way is offered whether or not the permission was refused for good.
        OutlinedButton(onClick = onSecondaryAction, modifier = Modifier.fillMaxWidth()) { Text(secondaryActionLabel) }
        Text(supportText, style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center)
        // Extra content from the caller goes last, under the support text.
        content()
    }
}

/** Opens this app's page in the system settings, where a refused permission can be given. */
fun openAppSettings(context: Context) {
    // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity; the package
    // URI opens this app's own details page.
    context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

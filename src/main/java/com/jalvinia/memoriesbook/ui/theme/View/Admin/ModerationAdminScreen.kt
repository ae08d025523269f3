/*
 * Two admin screens built on view models: a moderation list of reports and an app access form.
 * Each screen collects its view model's state as Compose state and shows every message from its
 * event flow as a short toast. User actions go back as view model calls such as setFilter,
 * setErisimAcik and save, and the screens redraw from the next state. ReportItemCard only renders
 * a report and raises callbacks, leaving the actions to whoever composes it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Admin

import android.app.Application
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Report
import com.jalvinia.memoriesbook.ui.theme.ViewModel.AppAccessAdminViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.AppAccessAdminViewModelFactory
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ModerationAdminViewModel

/**
 * Each pair is the filter key, which is sent to setFilter and matched against
 * state.selectedFilter, followed by the chip label. List order is chip order.
 */
private val reportFilters = listOf("pending" to "Bekleyen", "resolved" to "Çözülen", "dismissed" to "Yoksayılan", "all" to "Tümü")

/** The reports (route admin_moderation), by status; each can have its content deleted, its user banned, or be closed. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModerationAdminScreen(navController: NavController, moderationAdminViewModel: ModerationAdminViewModel = viewModel()) {
    // Collecting here makes every new state recompose the chips and the list below.
    val state by moderationAdminViewModel.state.collectAsState()
    val context = LocalContext.current
    // Keyed on the view model, the collection runs while the screen is composed and restarts only
    // if another view model instance is passed. The context is captured so the toast can be shown
    // from the collecting coroutine.
    LaunchedEffect(moderationAdminViewModel) { moderationAdminViewModel.eventFlow.collect { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() } }
    Scaffold(topBar = {
        TopAppBar(title = moderationTitle, navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = backIcon) })
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            LazyRow(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(reportFilters.size) { index ->
                    val (filter, label) = reportFilters[index]
                    // A chip only reports the tap. The highlighted chip follows
                    // state.selectedFilter, so it changes only when the view model updates its
                    // state.
                    FilterChip(selected = state.selectedFilter == filter, onClick = { moderationAdminViewModel.setFilter(filter) }, label = { Text(label) })
                }
            }
            when {
                // Loading is checked before emptiness, so a list being refreshed never shows the
                // empty message.
                state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                state.reports.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Şikayet yok.") }
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // Items are keyed by report id, so they keep their place and state when
                    // reports are added or removed. Ids must be unique within the list, since lazy
                    // lists reject duplicate keys.
                    items(state.reports.size, key = { state.reports[it].id }) { index -> ReportItemContent(state.reports, moderationAdminViewModel)(this, index) }
                }
            }
        }
    }
}

/** One report: what and who was reported, why, by whom, and the moderator's actions while it is open. */
@Composable
fun ReportItemCard(report: Report, onDeleteContent: () -> Unit, onBanUser: () -> Unit, onDismiss: () -> Unit, onMarkAsResolved: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Column(Modifier.padding(12.dp)) {
            // A blank username falls back to the reported user's id.
            Text("${report.targetType}: ${report.reportedUsername.ifBlank { report.reportedUserId }}", fontWeight = FontWeight.Bold)
            Text("Sebep: ${report.reason}")
            if (report.details.isNotBlank()) Text(report.details, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (report.targetContentPreview.isNotBlank()) Text("“${report.targetContentPreview}”", style = MaterialTheme.typography.bodySmall)
            // The reporter gets the same fallback, followed by the status string as stored.
            Text("Bildiren: ${report.reporterUsername.ifBlank { report.reporterId }} · ${report.status}", style = MaterialTheme.typography.labelSmall)
            // Actions appear only for pending reports. Resolved or dismissed reports are shown as
            // read-only cards.
            if (report.status == "pending") {
                Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Delete uses the error color to set it apart from banning and dismissing.
                    Button(onClick = onDeleteContent, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error), content = deleteButtonContent)
                    Button(onClick = onBanUser, content = banButtonContent)
                    OutlinedButton(onClick = onDismiss, content = ignoreButtonContent)
                }
                TextButton(onClick = onMarkAsResolved) { Text("Çözüldü") }
            }
        }
    }
}

/** The app access switch (route admin_app_access): closed, users see the title and message at start. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppAccessAdminScreen(navController: NavController) {
    // The factory needs the Application, which is taken from the composition's context.
    val app = LocalContext.current.applicationContext as Application
    // viewModel returns the instance already stored for this back stack entry if there is one, so
    // the factory runs only the first time.
    val viewModel: AppAccessAdminViewModel = viewModel(factory = AppAccessAdminViewModelFactory(app))
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Same toast pattern as the moderation screen, using this view model's events flow.
    LaunchedEffect(viewModel) { viewModel.events.collect { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() } }
    Scaffold(topBar = {
        TopAppBar(title = { Text("Uygulama Erişimi", fontWeight = FontWeight.Bold) }, navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = backIcon) })
    }) { padding ->
        if (state.isLoading) return@Scaffold Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Erişim açık", Modifier.weight(1f))
                // The switch and the two fields pass each change to the view model setters, and
                // the values shown come back from state.
                Switch(checked = state.erisimAcik, onCheckedChange = viewModel::setErisimAcik)
            }
            OutlinedTextField(state.baslik, viewModel::setBaslik, Modifier.fillMaxWidth(), label = { Text("Başlık") })
            OutlinedTextField(state.mesaj, viewModel::setMesaj, Modifier.fillMaxWidth(), label = { Text("Mesaj") })
            // The button is disabled while isSaving, so a second tap can't start another save
            // while one is in progress.
            Button(onClick = viewModel::save, enabled = !state.isSaving, modifier = Modifier.fillMaxWidth()) { Text("Kaydet") }
        }
    }
}

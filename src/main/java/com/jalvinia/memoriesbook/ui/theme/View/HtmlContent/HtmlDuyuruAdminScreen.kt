/*
 * Lets an admin edit the in-app announcement and save it: whether it is active, its baslik, mesaj,
 * link and button text. The screen keeps no state of its own. It renders the view model's state
 * flow and passes each field change and the save tap to callback objects built around the view
 * model. One-off events from the view model are collected by ToastCollector for as long as the
 * screen is composed.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HtmlContent

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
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
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HtmlDuyuruAdminViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HtmlDuyuruAdminViewModelFactory

/** The announcement editor (route admin_announcement): an active one is shown once to each user. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HtmlDuyuruAdminScreen(navController: NavController) {
    val context = LocalContext.current
    // The factory is given the Application, taken from the context, rather than the activity
    // context itself.
    val viewModel: HtmlDuyuruAdminViewModel = viewModel(factory = HtmlDuyuruAdminViewModelFactory(context.applicationContext as Application))
    val state by viewModel.state.collectAsState()
    // Keyed on the view model, this collection starts once and keeps running across
    // recompositions, so events emitted while the screen is shown are not dropped.
    LaunchedEffect(viewModel) { viewModel.events.collect(ToastCollector(context)) }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Duyuru", fontWeight = FontWeight.Bold) },
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Geri") } }
        )
    }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Duyuru aktif", Modifier.weight(1f))
                // The switch and each text field read from state and write back only through the
                // view model, so they show only the values the view model has stored.
                Switch(checked = state.aktif, onCheckedChange = AktifSetter(viewModel))
            }
            OutlinedTextField(state.baslik, BaslikSetter(viewModel), Modifier.fillMaxWidth(), label = { Text("Başlık") })
            OutlinedTextField(state.mesaj, MesajSetter(viewModel), Modifier.fillMaxWidth(), label = { Text("Mesaj") })
            OutlinedTextField(state.url, UrlSetter(viewModel), Modifier.fillMaxWidth(), label = { Text("Bağlantı") })
            OutlinedTextField(state.butonMetni, ButonMetniSetter(viewModel), Modifier.fillMaxWidth(), label = { Text("Buton metni") })
            // The button is disabled while isSaving is true, so repeated taps during a save do not
            // start another save.
            Button(onClick = SaveAction(viewModel), enabled = !state.isSaving, modifier = Modifier.fillMaxWidth()) { Text("Kaydet") }
        }
    }
}

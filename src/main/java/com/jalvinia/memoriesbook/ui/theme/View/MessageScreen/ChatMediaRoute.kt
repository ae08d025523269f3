/*
 * Shows a chat's media as a three-column grid, fed by a view model keyed per chat room, with a
 * sort toggle and a month picker in the top bar. Date headers span the whole row, and every other
 * item takes one cell. Choosing a month, or all months, in the bottom sheet calls setMonthFilter
 * and closes the sheet, and the view model's flows then recompose the grid.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.DateHeader
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatMediaSortOrder
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatMediaViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatMediaViewModelFactory

/**
 * Route chat_media/{chatRoomId}: the chat's photos by month, newest or oldest first, narrowed to
 * one month from the month sheet; a photo opens full screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatMediaScreen(navController: NavController, chatRoomId: String) {
    // The key gives each chat room its own view model instance, and the factory hands that
    // instance the room id.
    val model: ChatMediaViewModel = viewModel(key = "chat_media_$chatRoomId", factory = ChatMediaViewModelFactory(chatRoomId))
    val items by model.mediaItems.collectAsState()
    val sortOrder by model.sortOrder.collectAsState()
    val selectedMonth by model.selectedMonth.collectAsState()
    val months by model.availableMonths.collectAsState()
    var pickingMonth by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Medya") },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsChatMediaScreenKt.backIcon) },
                actions = {
                    TextButton(onClick = model::toggleSortOrder) {
                        // The label names the current order, and tapping it asks the view model to
                        // switch.
                        Text(if (sortOrder == ChatMediaSortOrder.NEWEST_FIRST) "En yeni" else "En eski")
                    }
                    TextButton(onClick = { pickingMonth = true }) { Text(selectedMonth?.label ?: "Tüm aylar") }
                }
            )
        }
    ) { padding ->
        val shown = items
        // The item content and both adapters read this same list, so their index lookups agree.
        val content = ChatMediaGridItemContent(shown, navController)
        LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize().padding(padding)) {
            // The content type is the item's class name, so headers and photos reuse only slots of
            // their own kind. The span gives a DateHeader the full row, which is 3 cells here, and
            // everything else 1 cell. Example: a header and then four photos make a header row, a
            // row of 3 and a row of 1.
            items(
                count = shown.size,
                contentType = ChatMediaGridContentTypeAdapter({ item -> item?.javaClass?.simpleName }, shown),
                span = ChatMediaGridSpanAdapter({ item -> GridItemSpan(if (item is DateHeader) maxLineSpan else 1) }, shown)
            ) { index -> content(this, index) }
        }
    }

    // The sheet is composed only while picking, so its state starts fresh each time it opens.
    if (pickingMonth) {
        ModalBottomSheet(
            onDismissRequest = { pickingMonth = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            dragHandle = ComposableSingletonsChatMediaScreenKt.dragHandle
        ) {
            // One handler serves every choice: null clears the month filter, and any choice also
            // closes the sheet.
            val choose = { option: com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatMediaMonthOption? -> model.setMonthFilter(option); pickingMonth = false }
            // With no months there is nothing to narrow by, so the sheet shows only an empty
            // message.
            if (months.isEmpty()) {
                ComposableSingletonsChatMediaScreenKt.emptyMediaText()
            } else {
                // The all-months choice is marked when no month is selected, and it passes null as
                // the choice.
                SelectableSheetCard("Tüm aylar", "Bütün medyayı göster.", null, selectedMonth == null) { choose(null) }
                val rows = DateFilterItemContent(months, selectedMonth, choose)
                LazyColumn(contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = 24.dp)) {
                    // Every month row shares one content type.
                    items(count = months.size, contentType = DateFilterContentTypeAdapter({ "month" }, months)) { index -> rows(this, index) }
                }
            }
        }
    }
}

/** One choice of a sheet: its title and line below, a count at the end, outlined when chosen. */
@Composable
internal fun SelectableSheetCard(title: String, subtitle: String, trailing: String?, selected: Boolean, onClick: () -> Unit) {
    // Selection shows only as a 2 dp border in the primary colour; unselected cards have no
    // border.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clickable(onClick = onClick),
        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.Bold)
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The count appears only when it is given, and the all-months card passes none.
            if (trailing != null) Text(trailing, style = MaterialTheme.typography.labelMedium)
        }
    }
}

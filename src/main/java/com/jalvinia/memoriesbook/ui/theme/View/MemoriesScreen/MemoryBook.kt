/*
 * Draws the memory book list and the page for a single entry. The list screen collects the view
 * model's UI state and asks the view model for the filtered entries and the person groups. It
 * shows a search field, tab and date chips and a notes-only switch, then either people or entries
 * in one lazy column. Every chip, switch, search keystroke or person tap goes to a view model
 * setter, and the new state flowing back recomposes the list. Choosing an entry's actions puts it
 * in a shared state holder, which opens the note dialog, where deleting asks for confirmation
 * first. The detail screen loads one entry and the route to its source in the background.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookDateFilter
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookPersonGroup
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookTab
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.TextFieldDialogMargin
import com.jalvinia.memoriesbook.ui.theme.Util.TextFieldDialogProperties
import com.jalvinia.memoriesbook.ui.theme.Util.formatTimeAgo
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

/**
 * Short name for the holder of the shared composable lambdas used below as icon and text content.
 */
private typealias Singletons = ComposableSingletonsMemoryBookScreenKt

/**
 * The memory book: saved messages and comments with their notes, narrowed by tab, date, person
 * (the people strip marks the chosen one), notes only and a search, all reset from the menu or by
 * the empty list; an entry opens its page, its menu edits the note or deletes it after asking.
 */
@Composable
fun MemoryBookScreen(navController: NavController, viewModel: MemoryBookViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    val entries = viewModel.filteredEntries(state)
    // The strip keeps everyone the other filters leave, so the chosen person stands beside the rest.
    val people = viewModel.personGroups(state.copy(selectedUserId = null))
    // Holds the entry whose actions dialog is open, and null means no dialog. It is passed to the
    // entry item content, which can set it, and the dialog sets it back to null on every way out.
    val actionEntry = remember { mutableStateOf<MemoryBookEntry?>(null) }
    // Remembered per view model, so the menu item and the empty-list button call the same reset
    // action.
    val resetFilters = remember(viewModel) { MemoryBookResetFilters(viewModel) }
    var showMenu by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Keyed on Unit, so the refresh runs when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // Every event from the view model becomes a toast, and the collector restarts only if the view
    // model instance changes.
    LaunchedEffect(viewModel) { viewModel.events.collect { showToast(context, it) } }

    MemoryBookPage("Anı Defteri", navController, actions = {
        Box {
            IconButton(onClick = { showMenu = true }, content = Singletons.lambda1894462815)
            DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                // One click clears every filter and also closes the menu.
                DropdownMenuItem(text = Singletons.lambda_1791705311, onClick = { resetFilters(); showMenu = false })
            }
        }
    }) {
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                // Each keystroke goes straight to the view model, and the field shows
                // state.searchQuery, so the text changes only once the new state flows back.
                OutlinedTextField(
                    value = state.searchQuery,
                    onValueChange = viewModel::setSearchQuery,
                    placeholder = { Text("Anı defterinde ara") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(12.dp)
                )
            }
            item {
                // Each chip row remembers its own horizontal scroll position inside its lazy item.
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One chip per tab, in the enum's order, and the chip equal to
                    // state.selectedTab is drawn as selected.
                    MemoryBookTab.entries.forEach { tab ->
                        FilterChip(selected = state.selectedTab == tab, onClick = { viewModel.setTab(tab) }, label = { Text(tabLabel(tab)) })
                    }
                }
            }
            item {
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The date chips work the same way against state.selectedDateFilter.
                    MemoryBookDateFilter.entries.forEach { filter ->
                        FilterChip(selected = state.selectedDateFilter == filter, onClick = { viewModel.setDateFilter(filter) }, label = { Text(dateFilterLabel(filter)) })
                    }
                    Text("Yalnızca notlu")
                    // The switch reflects state.onlyWithNotes and sends every change to the view
                    // model.
                    Switch(checked = state.onlyWithNotes, onCheckedChange = viewModel::setOnlyWithNotes)
                }
            }
            // The people tab replaces the entry list with the person groups. Picking a person sets
            // them as the person filter and switches to the ALL tab, so the user lands on that
            // person's entries. The first callback argument, the entry count given by
            // PersonClickHandler, is ignored here.
            if (state.selectedTab == MemoryBookTab.PEOPLE) {
                val content = personGroupItemContent(people) { _, personId -> viewModel.setSelectedUser(personId); viewModel.setTab(MemoryBookTab.ALL) }
                // Keys are built from the person id, so a row keeps its state when the groups
                // reorder.
                items(count = people.size, key = { "person_${people[it].personId}" }) { index -> content(this, index) }
            } else {
                // The people with entries; the chosen one narrows the list, a second tap widens it.
                if (people.isNotEmpty()) item {
                    // orEmpty gives the strip a non-null id when no one is chosen. Tapping the
                    // chosen person again sends null, which clears the filter, and tapping anyone
                    // else selects them. Example: with "a" selected, tapping "a" sends null and
                    // tapping "b" sends "b".
                    val strip = MemoryBookPeopleStripItemContent(people, state.selectedUserId.orEmpty()) { group ->
                        viewModel.setSelectedUser(group.personId.takeIf { it != state.selectedUserId })
                    }
                    LazyRow(contentPadding = PaddingValues(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The strip is a horizontal lazy row nested inside one vertical item, and
                        // with(strip) calls its invoke with the row's item scope as the receiver.
                        items(count = people.size, key = { "strip_${people[it].personId}" }) { index -> with(strip) { invoke(index) } }
                    }
                }
                // The empty message waits until loading has finished, so an empty list during a
                // load shows nothing.
                if (entries.isEmpty() && !state.isLoading) item {
                    EmptyMemoryBookState()
                    // Every filter except the tab counts here. With one of them set, the empty
                    // list may be hiding saved entries, so a reset button is offered. Example: a
                    // blank search, ALL dates, notes off and no person give no button.
                    val filtered = state.searchQuery.isNotBlank() || state.selectedDateFilter != MemoryBookDateFilter.ALL || state.onlyWithNotes || !state.selectedUserId.isNullOrBlank()
                    if (filtered) TextButton(onClick = resetFilters, modifier = Modifier.padding(horizontal = 12.dp), content = Singletons.lambda449338444)
                }
                // The click lambda opens the detail route built from the entry id. actionEntry is
                // handed to the item content so it can open the actions dialog.
                val content = entryItemContent(entries, { entry -> navController.navigate(AppDeepLinkRoutes.buildMemoryBookDetailRoute(entry.entryId)) }, actionEntry)
                // Entry ids key the items, so they must be unique within the filtered list, or the
                // lazy list throws.
                items(count = entries.size, key = { entries[it].entryId }) { index -> content(this, index) }
            }
        }
    }
    // Drawn outside the page, so the dialog appears over the list whenever an entry is held, and
    // goes away when actionEntry is cleared.
    actionEntry.value?.let { entry -> EntryActionsDialog(entry, viewModel, actionEntry) }
}

/** One saved entry: what it was, its note, and a way to its source (or that it is gone). */
@Composable
fun MemoryBookDetailScreen(navController: NavController, entryId: String, viewModel: MemoryBookViewModel = viewModel()) {
    // Loaded in a coroutine keyed on entryId, so it restarts if the id changes.
    val entry by produceState<MemoryBookEntry?>(null, entryId) { value = viewModel.getEntry(entryId) }
    // The source's route is worked out ahead, so the button navigates at once on the main thread.
    val target by produceState<String?>(null, entryId) {
        // Stays null until it is resolved, or when no route comes back, and the button stays
        // disabled while it is null.
        value = AppDeepLinkRoutes.routeForMemoryBookTarget(viewModel.resolveOpenTarget(entryId))
    }
    MemoryBookPage("Anı", navController) {
        // Copied to a local so the null check can smart-cast, which the delegated state itself
        // cannot.
        val shown = entry
        if (shown == null) {
            Text("Kayıt bulunamadı.", modifier = Modifier.padding(16.dp))
        } else {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The handlers are empty, so the card and its menu button only display the entry
                // here.
                MemoryBookEntryCard(shown, onClick = {}, onLongClick = {})
                // A source that no longer exists gets a notice instead of the button, because
                // there is nowhere to navigate.
                if (shown.isDeletedAtSource) {
                    Text("Bu anının kaynağı artık mevcut değil.", color = MaterialTheme.colorScheme.error)
                } else {
                    TextButton(enabled = target != null, onClick = { target?.let { navController.navigate(it) } }) { Text("Kaynağına git") }
                }
            }
        }
    }
}

@Composable
private fun EntryActionsDialog(entry: MemoryBookEntry, viewModel: MemoryBookViewModel, actionEntry: MutableState<MemoryBookEntry?>) {
    // Keyed on the entry id, so opening another entry resets both the draft note and the delete
    // step.
    var note by remember(entry.entryId) { mutableStateOf(entry.note) }
    var confirmDelete by remember(entry.entryId) { mutableStateOf(false) }
    // Once delete is chosen, the same composable returns the confirmation dialog in place of the
    // note editor. Both dialogs dismiss by clearing actionEntry, so leaving the confirmation
    // closes everything rather than returning to the note.
    if (confirmDelete) return AlertDialog(
        onDismissRequest = { actionEntry.value = null },
        icon = Singletons.lambda_1544223723,
        title = Singletons.lambda_1995536284,
        confirmButton = { TextButton(onClick = { viewModel.deleteEntry(entry.entryId); actionEntry.value = null }, content = Singletons.lambda1786276363) },
        dismissButton = { TextButton(onClick = { actionEntry.value = null }, content = Singletons.lambda_179710391) }
    )
    // Saving trims the draft before sending it to the view model, and dismissing throws the draft
    // away.
    AlertDialog(
        onDismissRequest = { actionEntry.value = null },
        modifier = TextFieldDialogMargin,
        properties = TextFieldDialogProperties,
        title = { Text("Not") },
        text = { OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text("Notun") }) },
        confirmButton = { TextButton(onClick = { viewModel.updateEntryNote(entry.entryId, note.trim()); actionEntry.value = null }) { Text("Kaydet") } },
        dismissButton = {
            TextButton(onClick = { confirmDelete = true }) { Text("Sil", color = MaterialTheme.colorScheme.error) }
        }
    )
}

/**
 * Shared frame for both memory book screens. Back pops the navigation stack, and the content sits
 * in a column padded by the scaffold's insets.
 */
@Composable
private fun MemoryBookPage(
    title: String,
    navController: NavController,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") } },
                actions = actions
            )
        }
    ) { padding -> Column(Modifier.padding(padding)) { content() } }
}

/** A saved message or comment: who, when, what was said and the user's note. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MemoryBookEntryCard(entry: MemoryBookEntry, onClick: () -> Unit, onLongClick: () -> Unit) {
    // combinedClickable handles both tap and long press. The menu button below calls the same
    // long-press handler, so both open the entry's actions.
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).combinedClickable(onClick = onClick, onLongClick = onLongClick)) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                FirebaseImage(
                    storagePath = entry.primaryPersonPhotoUrl,
                    contentDescription = entry.primaryPersonName,
                    isDefaultUser = true,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(32.dp).clip(CircleShape)
                )
                Spacer(Modifier.width(8.dp))
                Column(Modifier.weight(1f)) {
                    Text(entry.primaryPersonName, fontWeight = FontWeight.Bold)
                    // The source label and the relative save time share one line, tinted by
                    // sourceAccent from the entry's sourceType.
                    Text("${entry.snapshot.sourceLabel} · ${formatTimeAgo(entry.savedAt)}", style = MaterialTheme.typography.labelSmall, color = sourceAccent(entry.sourceType))
                }
                IconButton(onClick = onLongClick) { Icon(Icons.Filled.MoreVert, contentDescription = "Anı seçenekleri") }
            }
            Text(entry.snapshot.text, modifier = Modifier.padding(top = 6.dp))
            // A blank or whitespace-only note shows no line at all.
            if (entry.note.isNotBlank()) Text("📝 ${entry.note}", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 4.dp))
        }
    }
}

/** A person with saved entries, and how many. */
@Composable
fun MemoryBookPersonGroupCard(group: MemoryBookPersonGroup, onClick: () -> Unit) {
    // The whole row is the click target, and the weighted name pushes the count to the end of the
    // row.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        FirebaseImage(
            storagePath = group.personPhotoUrl,
            contentDescription = group.personName,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(40.dp).clip(CircleShape)
        )
        Spacer(Modifier.width(12.dp))
        Text(group.personName, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        Text("${group.entryCount}")
    }
}

/**
 * The list screen shows this only when the filtered list is empty and loading is over, and may add
 * a reset button after it.
 */
@Composable
fun EmptyMemoryBookState() {
    Text(
        "Henüz bir şey kaydetmedin. Bir mesajı ya da yorumu uzun basıp anı defterine ekleyebilirsin.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(24.dp)
    )
}

/**
 * Binds one entry to the click callback as a () -> Unit object.
 */
internal class EntryClickHandler(private val onEntryClick: (MemoryBookEntry) -> Unit, private val entry: MemoryBookEntry) : () -> Unit {
    override fun invoke() = onEntryClick(entry)
}

/**
 * Opening the actions dialog is only a state write: setting actionEntry makes the screen draw
 * EntryActionsDialog for this entry.
 */
internal class EntryActionHandler(private val entry: MemoryBookEntry, private val actionEntry: MutableState<MemoryBookEntry?>) : () -> Unit {
    override fun invoke() {
        actionEntry.value = entry
    }
}

/**
 * Calls back with the group's entry count widened to Long and with its person id.
 */
internal class PersonClickHandler(private val onPersonClick: (Long, String) -> Unit, private val group: MemoryBookPersonGroup) : () -> Unit {
    override fun invoke() = onPersonClick(group.entryCount.toLong(), group.personId)
}

/**
 * The when is exhaustive, so a new tab in the enum fails to compile until it has a label here, and
 * the same holds for the icon and date-filter mappings below.
 */
fun tabLabel(tab: MemoryBookTab): String = when (tab) {
    MemoryBookTab.ALL -> "Tümü"
    MemoryBookTab.PEOPLE -> "Kişiler"
    MemoryBookTab.MESSAGES -> "Mesajlar"
    MemoryBookTab.COMMENTS -> "Yorumlar"
    MemoryBookTab.REMINDERS -> "Hatırlatıcılar"
}

fun tabIconRes(tab: MemoryBookTab): Int = when (tab) {
    MemoryBookTab.ALL -> R.drawable.ic_book_minimalistic
    MemoryBookTab.PEOPLE -> R.drawable.ic_people
    MemoryBookTab.MESSAGES -> R.drawable.message_circle2
    MemoryBookTab.COMMENTS -> R.drawable.comment_icon
    MemoryBookTab.REMINDERS -> R.drawable.ic_bookmark
}

fun dateFilterLabel(filter: MemoryBookDateFilter): String = when (filter) {
    MemoryBookDateFilter.ALL -> "Her zaman"
    MemoryBookDateFilter.LAST_30_DAYS -> "Son 30 gün"
    MemoryBookDateFilter.LAST_6_MONTHS -> "Son 6 ay"
    MemoryBookDateFilter.LAST_YEAR -> "Son 1 yıl"
}

/** The colour of a source: messages blue, comments purple, anything else grey. */
fun sourceAccent(sourceType: String): Color = when (sourceType) {
    "message" -> Color(0xFF3D8BFF)
    "comment" -> Color(0xFF7A63FF)
    else -> Color(0xFF8A8A8A)
}

// The memory book's icons, as drawable resources.
val BackIcon = R.drawable.ic_back
val EditIcon = R.drawable.ic_edit
val MemoryBookIcon = R.drawable.ic_book_minimalistic
val MenuIcon = R.drawable.ic_settings_minimalistic
val DeleteIcon = R.drawable.ic_delete_2

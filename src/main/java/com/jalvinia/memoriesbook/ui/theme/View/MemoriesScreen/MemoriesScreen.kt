package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import android.app.Application
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.MyScaffold
import com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components.FilmStripSection
import com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components.PodiumFanSection
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoriesViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoriesViewModelFactory

/**
 * The memories tab: the posts the user is tagged in (more load at the row's end), friends'
 * memories, the best memory friend, the memory book's summary and the on-this-day groups. A memory
 * opens its post.
 */
@Composable
fun MemoriesScreen(
    navController: NavController,
    viewModel: MemoriesViewModel = viewModel(factory = MemoriesViewModelFactory(LocalContext.current.applicationContext as Application))
) {
    val state by viewModel.uiState.collectAsState()
    val openPost: (String) -> Unit = { id -> navController.navigate(AppDeepLinkRoutes.buildPostRoute(id)) }
    val mentionedRow = rememberLazyListState()
    LaunchedEffect(mentionedRow) {
        snapshotFlow { mentionedRow.layoutInfo.visibleItemsInfo.lastOrNull()?.index to mentionedRow.layoutInfo.totalItemsCount }
            .collect { (last, total) -> if (last != null && total > 0 && last >= total - 2) viewModel.loadMoreMentionedMemories() }
    }

    MyScaffold(titleText = "Anılar", navController = navController, context = LocalContext.current, actionIconContent = {}, navigationContent = {}) {
        if (state.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@MyScaffold
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
            item {
                Section("Etiketlendiğin anılar") {
                    if (state.mentionedMemories.isEmpty()) {
                        Text("Henüz etiketlendiğin bir anı yok.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    } else {
                        val content = MentionedItemContent(state.mentionedMemories, openPost)
                        LazyRow(state = mentionedRow, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            items(count = state.mentionedMemories.size, key = { state.mentionedMemories[it].id }) { index ->
                                with(content) { invoke(index) }
                            }
                        }
                    }
                }
            }
            if (state.randomFriendMemories.isNotEmpty()) {
                item { Section("Arkadaşlarının anıları") { FilmStripSection(state.randomFriendMemories, openPost) } }
            }
            if (state.bestFriendMemories.isNotEmpty()) {
                item { PodiumFanSection(state.bestFriendUsername, state.bestFriendMemories, openPost) }
            }
            item {
                Card(modifier = Modifier.fillMaxWidth().clickable { navController.navigate("memory_book_screen") }) {
                    Column(Modifier.padding(16.dp)) {
                        Text("Anı Defteri", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        Text("${state.memoryBookSummary.totalCount} kayıt, ${state.memoryBookSummary.reminderCount} hatırlatıcı")
                    }
                }
            }
            state.memoryOnThisDayByUser.forEach { group ->
                item(key = "onthisday_${group.id}") { Section(group.title) { FilmStripSection(group.memories, openPost) } }
            }
        }
    }
}

@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        content()
    }
}

/** A post the user is tagged in: its picture, who shared it and when. */
@Composable
fun MentionedMemoryCard(item: MemoryItem, onClick: () -> Unit) {
    Column(modifier = Modifier.width(140.dp).clickable(onClick = onClick)) {
        FirebaseImage(
            storagePath = item.imageUrl,
            contentDescription = item.username,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(140.dp).clip(RoundedCornerShape(12.dp))
        )
        Text(item.username, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
        Text(item.date, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

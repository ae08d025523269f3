package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MEMORY_GAME_MODE_RESPONSE
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryGameEvent
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryGameSelectUiState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryGameSelectViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryGameSelectViewModelFactory

/**
 * Route memory_game_select/{friendId}?mode=&gameId=: the posts that both people can see; one is
 * picked to start a memory game ("challenge") or to answer the friend's game ("response").
 */
@Composable
fun MemoryGameSelectScreen(navController: NavController, friendId: String, mode: String, gameId: String?) {
    val model: MemoryGameSelectViewModel = viewModel(
        key = "memory_game_${friendId}_${mode}_$gameId",
        factory = MemoryGameSelectViewModelFactory(friendId, mode, gameId)
    )
    val uiStateDelegate = model.uiState.collectAsState()
    val uiState = memoryGameSelectScreenState(uiStateDelegate)
    LaunchedEffect(model) { model.events.collect(MemoryGameEventCollector<MemoryGameEvent>(navController)) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (mode == MEMORY_GAME_MODE_RESPONSE) "Oyunu yanıtla" else "Anı oyunu") },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") } }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(12.dp)) {
            uiState.friend?.let { Text("${it.username} ile ortak anılarınız", style = MaterialTheme.typography.titleMedium) }
            when {
                uiState.isLoading -> CircularProgressIndicator(Modifier.padding(24.dp))
                uiState.errorMessage != null -> Text(uiState.errorMessage, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 16.dp))
                uiState.commonMemories.isEmpty() -> Text("İkinizin de görebildiği bir anı yok.", modifier = Modifier.padding(vertical = 16.dp))
                else -> {
                    val posts = uiState.commonMemories
                    val content = MemoryGameSelectItemContent(posts, model, uiStateDelegate)
                    LazyVerticalGrid(GridCells.Fixed(3), Modifier.weight(1f).padding(vertical = 8.dp)) {
                        items(count = posts.size, key = MemoryGameSelectKey({ post -> post.documentId }, posts)) { index -> content(this, index) }
                    }
                }
            }
            if (!uiState.isGameUnavailable) {
                Button(
                    onClick = model::sendSelectedPost,
                    enabled = uiState.selectedPostId != null && !uiState.isSubmitting,
                    modifier = Modifier.fillMaxWidth()
                ) { Text(if (mode == MEMORY_GAME_MODE_RESPONSE) "Yanıtı gönder" else "Oyunu başlat") }
            }
        }
    }
}

internal fun memoryGameSelectScreenState(uiStateDelegate: State<*>): MemoryGameSelectUiState = uiStateDelegate.value as MemoryGameSelectUiState

/** A post to pick, outlined when picked. */
@Composable
internal fun MemoryGamePostCard(post: Posts, isSelected: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .padding(3.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(10.dp))
            .border(if (isSelected) 3.dp else 0.dp, if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
    ) {
        FirebaseImage(
            storagePath = post.mediaUrls.firstOrNull(),
            contentDescription = post.comment.ifBlank { "Anı" },
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
    }
}

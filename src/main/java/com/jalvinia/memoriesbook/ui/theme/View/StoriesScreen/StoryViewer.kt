package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.Model.StoryLayoutType
import com.jalvinia.memoriesbook.ui.theme.Model.StoryViewer
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.StoryRepository
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.View.Components.ReportBottomSheet
import com.jalvinia.memoriesbook.ui.theme.Util.formatTimeAgo
import com.jalvinia.memoriesbook.ui.theme.Util.StoryMediaSaver
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val STORY_DURATION_MS = 5_000L

private typealias Singletons = `ComposableSingletons$StoryViewerScreenKt`

/**
 * A user's stories, one after another with a progress bar each. A tap on the left goes back, on
 * the right goes on; holding pauses. After the last story the next group of the tray opens (then
 * the app's own stories), or the viewer closes. The owner sees who viewed a story, and from its
 * menu saves it to the gallery or deletes it after asking; others can reply, mute the user or
 * report the story.
 */
@Composable
fun StoryViewerScreen(navController: NavController, userId: String, initialStoryId: String?, groupIds: List<String>) {
    val context = LocalContext.current
    val app = context.applicationContext as Application
    val model: StoryViewerViewModel = viewModel(
        key = "story_viewer_$userId",
        factory = StoryViewerViewModelFactory(app, AppSettingsDataStore(app), ChatRepository(), StoryRepository())
    )
    val uiState = model.uiState.collectAsState()
    val state by uiState
    val progress by model.progressState.collectAsState()
    LaunchedEffect(userId) { model.loadStoriesForUser(userId) }

    val group = state.storyGroup
    if (state.isLoading || group == null || group.stories.isEmpty()) {
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            if (state.isLoading) CircularProgressIndicator() else TextButton(onClick = { navController.popBackStack() }) { Text("Hikaye yok", color = Color.White) }
        }
        return
    }
    StoryGroupPager(navController, model, uiState, group, initialStoryId, groupIds, progress)
}

@Composable
private fun StoryGroupPager(
    navController: NavController,
    model: StoryViewerViewModel,
    uiState: State<StoryViewerState>,
    group: StoryGroup,
    initialStoryId: String?,
    groupIds: List<String>,
    progress: Float
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val me = FirebaseAuth.getInstance().currentUser?.uid
    val isOwn = group.user.uid == me
    val isSystemGroup = group.stories.first().isSystemStory
    val pagerState = rememberPagerState(initialPage = group.stories.indexOfFirst { it.storyId == initialStoryId }.coerceAtLeast(0)) { group.stories.size }
    val nextGroupId = groupIds.getOrNull(groupIds.indexOf(group.groupId) + 1)
    val goNext = remember(group, nextGroupId) { NextStoryFromTrayAction(pagerState, group, scope, nextGroupId, isSystemGroup, navController, groupIds, uiState) }
    val goBack = remember(pagerState) { PreviousStoryAction(pagerState, scope) }
    val story = group.stories[pagerState.currentPage]
    var reply by remember { mutableStateOf("") }
    var showViewers by remember { mutableStateOf(false) }
    var reporting by remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }

    LaunchedEffect(story.storyId) {
        model.markStoryAsViewed(story)
        model.startProgressTimer(STORY_DURATION_MS) { goNext() }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        HorizontalPager(state = pagerState, userScrollEnabled = false, modifier = Modifier.fillMaxSize()) { page ->
            val shown = group.stories[page]
            if (shown.parsedMediaItems.isNotEmpty()) {
                StoryMediaCanvas(mediaItems = shown.parsedMediaItems, layoutType = StoryLayoutType.fromKey(shown.layoutType), modifier = Modifier.fillMaxSize())
            } else {
                FirebaseImage(storagePath = shown.storyUrl, contentDescription = "Hikaye", contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
            }
            shown.parsedOverlays.forEach { overlay -> StoryOverlayLayer(overlay) }
        }
        Box(
            Modifier.fillMaxSize().pointerInput(group.groupId) {
                detectTapGestures(
                    onPress = { offset -> handlePress(model::pauseProgress, model::resumeProgress, offset) },
                    onTap = { offset -> if (offset.x < size.width / 3f) goBack() else goNext() }
                )
            }
        )
        Column(Modifier.fillMaxWidth().padding(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                group.stories.indices.forEach { index ->
                    LinearProgressIndicator(
                        progress = { if (index < pagerState.currentPage) 1f else if (index == pagerState.currentPage) progress else 0f },
                        modifier = Modifier.weight(1f).height(3.dp),
                        color = Color.White,
                        trackColor = Color.White.copy(alpha = 0.3f)
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 8.dp)) {
                FirebaseImage(
                    storagePath = group.displayAvatarUrl,
                    contentDescription = group.displayName,
                    isDefaultUser = true,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(32.dp).clip(CircleShape)
                )
                Spacer(Modifier.width(8.dp))
                Text(group.displayName, color = Color.White, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(8.dp))
                Text(formatTimeAgo(story.timestamp), color = Color.White.copy(alpha = 0.7f))
                Spacer(Modifier.weight(1f))
                if (isOwn) {
                    Box {
                        IconButton(onClick = { model.pauseProgress(); showMenu = true }, content = Singletons.moreOptionsIcon)
                        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false; model.resumeProgress() }) {
                            DropdownMenuItem(text = { Text("Galeriye kaydet") }, onClick = {
                                showMenu = false
                                StoryMediaSaver.saveStoryToGallery(context, story)
                                    .onSuccess { showToast(context, "Galerine kaydediliyor...") }
                                    .onFailure { showToast(context, it.message ?: "Hikaye kaydedilemedi.") }
                                model.resumeProgress()
                            })
                            DropdownMenuItem(text = { Text("Sil") }, onClick = { showMenu = false; confirmDelete = true })
                        }
                    }
                }
                IconButton(onClick = { navController.popBackStack() }, content = Singletons.closeIcon)
            }
        }
        Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            if (isOwn) {
                TextButton(onClick = { model.pauseProgress(); model.fetchStoryViewers(story.storyId); showViewers = true }) { Text("Görenler", color = Color.White) }
            } else if (!isSystemGroup) {
                OutlinedTextField(reply, { reply = it }, placeholder = { Text("Yanıt gönder…") }, modifier = Modifier.weight(1f))
                IconButton(onClick = {
                    if (reply.isNotBlank()) {
                        model.replyToStory(group, story, reply.trim())
                        reply = ""
                        showToast(context, "Yanıt gönderildi.")
                    }
                }) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Yanıtla", tint = Color.White) }
                TextButton(onClick = {
                    model.toggleStoryMute(group.user.uid) { done ->
                        if (done) showToast(context, if (uiState.value.isStoryMuted) "Hikayeler sessize alındı." else "Hikayelerin sesi açıldı.")
                    }
                }) {
                    Text(if (uiState.value.isStoryMuted) "Sesi aç" else "Sessize al", color = Color.White)
                }
                TextButton(onClick = { model.pauseProgress(); reporting = true }) { Text("Bildir", color = Color.White) }
            }
        }
    }

    if (reporting) {
        ReportBottomSheet("Hikayeyi bildir", onDismiss = { reporting = false; model.resumeProgress() }, onSubmit = { reason, details, block ->
            reporting = false
            model.reportStory(story, reason, details, block)
            showToast(context, "Bildirimin alındı.")
            model.resumeProgress()
        })
    }
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false; model.resumeProgress() },
            title = Singletons.deleteStoryTitle,
            text = Singletons.deleteStoryQuestion,
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    model.deleteStory(story) { if (group.stories.size <= 1) navController.popBackStack() else goNext() }
                }, content = Singletons.confirmDeleteButtonText)
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false; model.resumeProgress() }, content = Singletons.cancelButtonText) }
        )
    }
    if (showViewers) {
        ModalBottomSheet(onDismissRequest = { showViewers = false; model.resumeProgress() }) {
            val viewers = uiState.value.viewers
            Text("Görenler (${viewers.size})", fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            if (viewers.isEmpty()) Singletons.noViewersYetText()
            val content = StoryViewerItemContent(viewers)
            LazyColumn { items(count = viewers.size, key = { viewers[it].user.uid }) { index -> content.invoke(this, index) } }
        }
    }
}

/** Someone who saw the story, and when. */
@Composable
fun StoryViewerRow(viewer: StoryViewer) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        FirebaseImage(
            storagePath = viewer.user.photoUrl,
            contentDescription = viewer.user.username,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(40.dp).clip(CircleShape)
        )
        Spacer(Modifier.width(12.dp))
        Text(viewer.user.username, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        Text(formatTimeAgo(viewer.viewedAt))
    }
}

/**
 * The next story of this group, else the next group of the tray, else (after a user's group) the
 * app's own stories, else back to where the viewer was opened.
 */
internal fun goToNextStory(
    pagerState: PagerState,
    storyGroup: StoryGroup,
    scope: CoroutineScope,
    nextGroupIdInTray: String?,
    isSystemGroup: Boolean,
    navController: NavController,
    orderedGroupIds: List<String>,
    uiState: State<StoryViewerState>
) {
    when {
        pagerState.currentPage < storyGroup.stories.lastIndex -> scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
        nextGroupIdInTray != null -> navController.navigate(AppDeepLinkRoutes.buildStoryViewerRoute(nextGroupIdInTray, groupIds = orderedGroupIds)) {
            popUpTo(navController.currentBackStackEntry?.destination?.route ?: "story_viewer") { inclusive = true }
        }
        !isSystemGroup && uiState.value.nextStoryGroup != null -> navController.navigate(AppDeepLinkRoutes.buildStoryViewerRoute("__system__")) {
            popUpTo(navController.currentBackStackEntry?.destination?.route ?: "story_viewer") { inclusive = true }
        }
        else -> navController.popBackStack()
    }
}

/** The previous story of this group; on the first one nothing happens. */
internal fun goToPreviousStory(pagerState: PagerState, scope: CoroutineScope) {
    if (pagerState.currentPage > 0) scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
}

/*
 * Runs one conversation screen: ChatDetailViewModel (one instance per friend, through its key)
 * supplies messages, status, settings and the active game, and every user action goes back to it.
 * Side channels feed the same screen. Picker and preview screens return results through this
 * entry's savedStateHandle, keyboard or pasted images come in through a content receiver, and
 * voice notes come from a VoiceRecorder whose start runs as a deferred job that sending waits on.
 * Local state chooses which single overlay is showing: the long-press context overlay, the edit
 * dialog, the GIF sheets, the memory book sheet, the reaction details, the wallpaper picker or the
 * clear-chat dialog. sharedMessageRoute maps a shared message to the route it opens.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.MessageContextOverlay
import androidx.compose.foundation.content.MediaType
import androidx.compose.foundation.content.ReceiveContentListener
import androidx.compose.foundation.content.consume
import androidx.compose.foundation.content.contentReceiver
import androidx.compose.foundation.content.hasMediaType
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.VisualTransformation
import com.jalvinia.memoriesbook.ui.theme.Util.ChatIncomingMediaImportResult
import com.jalvinia.memoriesbook.ui.theme.Util.ChatIncomingMediaKind
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.importIncomingMediaResult
import androidx.compose.foundation.background
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.TypingStatusDisposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.graphics.isSpecified
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.ChatOptionsPopup
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.SearchAppBar
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.WallpaperPickerSheet
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.chatWallpaperColor
import android.app.Application
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Util.FeatureGuideCard
import com.jalvinia.memoriesbook.ui.theme.Util.FeatureGuideIds
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.MediaPreparingSurface
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.GifManagementToastCollector
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.dialogs.EditMessageDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.rememberUpdatedState
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.MemoryBookSaveSheet
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.SelectedMessageRenderState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel
import android.Manifest
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.filled.Mic
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.VoiceRecorderDisposableEffect
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.VoiceRecordingUiState
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.VoiceSession
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.discardVoiceSession
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.handleVoiceStart
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.resetVoiceState
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.VoiceRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.Firebase.ActiveChatSession
import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import com.jalvinia.memoriesbook.ui.theme.Model.GifSheetItem
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.ChatGifPickerSheet
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.DeletedMessageItem
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.GifActionsSheet
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.ReplyPreview
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.SwipeableMessageBox
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModelFactory
import com.jalvinia.memoriesbook.ui.theme.ViewModel.GifViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MEMORY_GAME_MODE_CHALLENGE
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

/**
 * A conversation with [friendId]: the friend's status or typing, the messages newest at the
 * bottom (older ones load on scrolling up), a swipe or long press to reply, react, edit or
 * delete, and the box to write in.
 */
@Composable
fun ChatScreen(navController: NavController, friendId: String, homeViewModel: HomeViewModel, targetMessageId: String? = null) {
    // The application context is passed to the view-model factory and to the media import.
    val app = LocalContext.current.applicationContext as Application
    val context = LocalContext.current
    // The key includes friendId, so each friend gets its own model instance, and switching chats
    // never reuses another conversation's messages.
    val model: ChatDetailViewModel = viewModel(key = "chat_$friendId", factory = ChatDetailViewModelFactory(friendId, homeViewModel, app))
    // Held as State rather than delegated, so the same State object can be passed to callbacks
    // that read the current list when they run.
    val messages = model.messages.collectAsState()
    val replyingTo by model.replyingToMessage.collectAsState()
    val status by model.userStatus.collectAsState()
    val activity by model.friendActivityStatus.collectAsState()
    val isJumpMode = model.isJumpModeActive.collectAsState()
    val isLoadingMore = model.isLoadingMore.collectAsState()
    val allLoaded = model.allMessagesLoaded.collectAsState()
    // Loaded once per friendId. Any failure gives null, and the title then shows an empty name.
    val friend by produceState<com.jalvinia.memoriesbook.ui.theme.Model.Users?>(null, friendId) { value = runCatching { UserRepository().getUserProfile(friendId) }.getOrNull() }
    // May be null when no user is signed in; then no message counts as the current user's own.
    val me = FirebaseAuth.getInstance().currentUser?.uid
    val listState = rememberLazyListState()
    // Set by the image and shared-content openers, so a return can find the message the user left
    // from.
    val returnToMessageId = remember { mutableStateOf<String?>(null) }
    val openShared = remember(navController) { SharedMessageOpener(navController, returnToMessageId) }
    val inputState = rememberTextFieldState()
    val input = inputState.text.toString()
    val inputInteraction = remember { MutableInteractionSource() }
    var editing by remember { mutableStateOf<Message?>(null) }
    val gifViewModel: GifViewModel = viewModel(key = "chat_gifs")
    var showGifs by remember { mutableStateOf(false) }
    val selectedGifForActions = remember { mutableStateOf<GifSheetItem?>(null) }
    val memoryBook: MemoryBookViewModel = viewModel()
    val settingsStore = remember { AppSettingsDataStore(context) }
    val completeGifGuide = remember { FeatureGuideCompleter(settingsStore) }
    // Null until the settings store first emits.
    val completedGuides = settingsStore.completedFeatureGuides.collectAsState(initial = null).value
    // A null set counts as already completed, so the guide card and the hint stay hidden until the
    // stored state is known.
    val gifGuideDone = completedGuides?.contains(FeatureGuideIds.CHAT_GIF_BUTTON) ?: true
    val memoryBookHintDone = completedGuides?.contains(FeatureGuideIds.CHAT_MEMORY_BOOK_MENU_HINT) ?: true
    val snackbarHostState = remember { SnackbarHostState() }
    val latestSnackbarHostState = rememberUpdatedState(snackbarHostState)
    val activeGame by model.activeMemoryGame.collectAsState()
    // A counter rather than a flag, so two imports that overlap keep the preparing surface visible
    // until both have finished.
    var preparingMedia by remember { mutableIntStateOf(0) }
    val selectedForMemoryBook = remember { mutableStateOf<SelectedMessageRenderState?>(null) }
    val memoryBookDraft = remember { mutableStateOf<Message?>(null) }
    val existingMemoryBookEntry = remember { mutableStateOf<MemoryBookEntry?>(null) }
    val showMemoryBookSheet = remember { mutableStateOf(false) }
    // Other screens hand results back through this back stack entry's savedStateHandle under the
    // keys read below.
    val results = navController.currentBackStackEntry?.savedStateHandle
    val picked = results?.getStateFlow<ArrayList<String>?>("media_picker_result", null)?.collectAsState()
    val previewed = results?.getStateFlow<String?>("image_result", null)?.collectAsState()
    val scope = rememberCoroutineScope()
    // Marks the memory book hint as completed from a coroutine, because the store write suspends.
    val completeMemoryBookHint: () -> Unit = { scope.launch { settingsStore.markFeatureGuideCompleted(FeatureGuideIds.CHAT_MEMORY_BOOK_MENU_HINT) } }
    val clipboard = LocalClipboardManager.current
    val voiceRecorder = remember { VoiceRecorder(context) }
    val voiceSession = remember { VoiceSession() }
    val voiceUiState = remember { mutableStateOf(VoiceRecordingUiState.Idle) }
    val recordingDurationMs = remember { mutableLongStateOf(0L) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is added again only when the owner changes.
    DisposableEffect(lifecycleOwner) {
        // When the app goes to the background during a recording, the recording is cancelled and
        // the UI drops back to idle.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP && voiceRecorder.isRecording) {
                voiceRecorder.cancel()
                resetVoiceState(voiceSession, voiceUiState, recordingDurationMs)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // This call's result is the effect's dispose step, as DisposableEffect requires one.
        VoiceRecorderDisposableEffect(lifecycleOwner, observer, voiceRecorder)
    }
    // Switches the UI to recording before the recorder has started, and starts the recorder off
    // the main thread.
    val startVoice = {
        voiceUiState.value = VoiceRecordingUiState.Recording
        val start = scope.async(Dispatchers.IO) { voiceRecorder.start() }
        voiceSession.startDeferred = start
        scope.launch { handleVoiceStart(start, voiceSession, voiceRecorder, voiceUiState, recordingDurationMs) }
        Unit
    }
    // Only a granted result starts recording; a refusal shows a toast and leaves the UI idle.
    val askMicrophone = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startVoice() else showToast(context, "Sesli mesaj için mikrofon izni gerekli.")
    }
    // Restarts whenever the voice state changes and loops only while it is Recording, updating the
    // elapsed time every 200 ms.
    LaunchedEffect(voiceUiState.value) {
        while (voiceUiState.value == VoiceRecordingUiState.Recording) {
            // Skipped while the start time is still 0, so the timer does not show a huge value
            // before the recorder reports its start.
            if (voiceSession.startElapsedMs > 0) recordingDurationMs.longValue = SystemClock.elapsedRealtime() - voiceSession.startElapsedMs
            delay(200)
        }
    }

    // Marks this friend as the active chat for as long as the screen shows them; a change of
    // friendId disposes the old effect and runs the new one.
    DisposableEffect(friendId) {
        ActiveChatSession.setActiveChat(friendId)
        // The object returned here is the effect's dispose step, as DisposableEffect requires one.
        ClearActiveChatOnDispose(model)
    }
    // Keyed on Unit, so this collection runs for the screen's whole lifetime.
    LaunchedEffect(Unit) { model.userMessages.collect(ChatDetailToastCollector(context)) }
    LaunchedEffect(memoryBook) { memoryBook.events.collect { showToast(context, it) } }
    // One collector for the GIF picker and the GIF actions sheet, so each message shows once.
    LaunchedEffect(gifViewModel) { gifViewModel.eventFlow.collect(GifManagementToastCollector(context)) }
    // A photo from the gallery goes to its preview first (caption, HD), then is sent.
    LaunchedEffect(picked?.value) {
        // Uses the first picked entry and keeps only the text after its first "|"; an entry with
        // no "|" is used whole.
        val uri = picked?.value?.firstOrNull()?.substringAfter("|") ?: return@LaunchedEffect
        // Cleared before navigating, so coming back to this screen does not open the preview a
        // second time.
        results["media_picker_result"] = null
        navController.navigate("image_preview?uri=${Uri.encode(uri)}")
    }
    LaunchedEffect(previewed?.value) {
        // The preview returns "encodedUri|caption|hd". The caption may itself contain "|".
        val parts = previewed?.value?.split("|") ?: return@LaunchedEffect
        // Cleared first so that the same result is not sent again on recomposition.
        results["image_result"] = null
        val uri = Uri.parse(java.net.URLDecoder.decode(parts.first(), "UTF-8"))
        // The middle parts are joined again, so "u|a|b|true" sends the caption "a|b" with the HD
        // flag true, and "u|true" sends an empty caption.
        model.sendMessage(parts.subList(1, parts.size - 1).joinToString("|"), uri, "image", parts.last().toBoolean())
    }
    // Runs only when a target id was given, for example when the screen is opened to show a
    // specific message.
    LaunchedEffect(targetMessageId) { targetMessageId?.let(model::jumpToMessage) }
    LaunchedEffect(listState) {
        // Every layout change reaches the collector together with the jump, loading and all-loaded
        // states, which it needs to decide when to load more.
        snapshotFlow { listState.layoutInfo }.collect(ChatDetailScrollCollector(listState, model, isJumpMode, isLoadingMore, allLoaded))
    }
    val chatSettings by model.chatSettings.collectAsState()
    // Where each message sits in the list, read when asked, so a reply's target found after loading
    // older messages is looked up in the list as it is then.
    val messagePositions = remember(messages) {
        object : AbstractMap<String, Int>() {
            /**
             * Rebuilt from the current list on each read. If two messages share an id, associate
             * keeps the later index.
             */
            override val entries get() = messages.value.withIndex().associate { (index, message) -> message.messageId to index }.entries
        }
    }
    val highlightedMessageId = remember { mutableStateOf<String?>(null) }
    val reactionDetailsSheetState = remember { mutableStateOf(ReactionDetailsSheetState()) }
    val friendLastSeen by model.friendLastSeenTimestamp.collectAsState()
    // Index 0 is the newest message, so this is the latest message the current user sent. It is
    // shown as seen only if the friend's last-seen time is at or after it; a null last-seen time
    // shows nothing.
    val seenMessage = messages.value.firstOrNull { it.senderId == me }?.takeIf { mine -> friendLastSeen?.let { mine.timestamp <= it } == true }
    var showOptions by remember { mutableStateOf(false) }
    var showWallpapers by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf<String?>(null) }
    var searchIndex by remember { mutableIntStateOf(0) }
    // Indices of non-deleted messages whose text holds the query in any case; a null or blank
    // query gives no matches.
    val searchMatches = searchQuery?.takeIf { it.isNotBlank() }?.let { query ->
        messages.value.indices.filter { !messages.value[it].deleted && messages.value[it].text.contains(query, ignoreCase = true) }
    }.orEmpty()
    // getOrNull does nothing when the index is past the list, for example right after the matches
    // shrink.
    LaunchedEffect(searchMatches, searchIndex) { searchMatches.getOrNull(searchIndex)?.let { listState.animateScrollToItem(it) } }
    // An image pasted or sent from the keyboard is copied into the cache and sent as a photo or GIF.
    val receiveMedia = remember(model) {
        // Remembered per model, so the field keeps one listener instead of a new one on each
        // recomposition.
        ReceiveContentListener { content ->
            if (!content.hasMediaType(MediaType.Image)) return@ReceiveContentListener content
            val description = content.clipMetadata.clipDescription
            // The MIME types the clip declares are passed to the import to help tell a GIF from a
            // photo.
            val declaredTypes = (0 until description.mimeTypeCount).map(description::getMimeType)
            // Items with no uri stay unconsumed, and each item with a uri is consumed now but
            // imported later in a coroutine.
            content.consume { item ->
                val uri = item.uri ?: return@consume false
                scope.launch {
                    // Incremented before the file work and decremented after it, so the surface
                    // hides only once every running import has finished.
                    preparingMedia++
                    val result = withContext(Dispatchers.IO) { importIncomingMediaResult(app, uri, declaredTypes, content) }
                    preparingMedia--
                    when (result) {
                        is ChatIncomingMediaImportResult.Success ->
                            model.sendMessage("", result.media.uri, if (result.media.kind == ChatIncomingMediaKind.GIF) "gif" else "image")
                        is ChatIncomingMediaImportResult.Failure -> showToast(context, result.userMessage)
                    }
                }
                // The item is claimed as soon as its import is launched, before the import
                // succeeds; a failure later only shows a toast.
                true
            }
        }
    }
    // Tied to the room id, so typing status is handled again if the room changes.
    DisposableEffect(model.chatRoomId) { TypingStatusDisposable(model.chatRoomId, homeViewModel) }
    // Runs on every change of the text: blank text reports idle, anything else reports typing.
    LaunchedEffect(input) {
        model.let { homeViewModel.setTypingStatus(if (input.isBlank()) ChatActivityStatus.IDLE else ChatActivityStatus.TYPING, it.chatRoomId) }
    }

    // The Box lets the long-press overlay and the edit dialog draw above the Scaffold.
    Box(Modifier.fillMaxSize()) {
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            if (searchQuery == null) TopAppBar(
                title = {
                    Column {
                        // Empty until the profile has loaded, or if it failed to load.
                        Text(friend?.username.orEmpty())
                        Text(
                            when {
                                // Typing takes priority over online; otherwise the line stays
                                // empty.
                                activity == ChatActivityStatus.TYPING -> "yazıyor…"
                                status.isOnline -> "çevrimiçi"
                                else -> ""
                            },
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") }
                },
                actions = {
                    TextButton(onClick = {
                        // A room holds one pending game at a time.
                        if (activeGame.isPending) scope.launch { showMemoryGameBlockedSnackbar("Bu sohbette zaten bekleyen bir oyun var.", latestSnackbarHostState) }
                        else navController.navigate(AppDeepLinkRoutes.buildMemoryGameSelectRoute(friendId, MEMORY_GAME_MODE_CHALLENGE))
                    }) { Text("Oyun") }
                    Box {
                        IconButton(onClick = { showOptions = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "Sohbet seçenekleri") }
                        // The popup exists only while showOptions is true; dismissing it clears
                        // the flag.
                        if (showOptions) ChatOptionsPopup(
                            isMuted = chatSettings.notificationsMuted,
                            onDismiss = { showOptions = false },
                            onSearch = { searchQuery = "" },
                            onToggleMute = model::toggleNotificationsMuted,
                            onViewMedia = { navController.navigate("chat_media/${model.chatRoomId}") },
                            onWallpaper = { showWallpapers = true },
                            onClearChat = { confirmClear = true }
                        )
                    }
                }
            )
            // Searching swaps the title bar for the search bar; the arrows step through the
            // loaded messages that hold the query, newest first.
            else SearchAppBar(searchQuery.orEmpty(), { searchQuery = it; searchIndex = 0 }, { searchQuery = null }, { next ->
                if (searchMatches.isNotEmpty()) searchIndex = (searchIndex + if (next) -1 else 1).mod(searchMatches.size)
            }, searchMatches.size, searchIndex)
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            // Only a specified colour paints a background, so the default wallpaper leaves the
            // list transparent.
            val wallpaper = chatWallpaperColor(chatSettings.wallpaperId)
            // reverseLayout puts index 0 at the bottom, which is why the first message in the list
            // is the newest.
            LazyColumn(state = listState, reverseLayout = true, modifier = Modifier.weight(1f).fillMaxWidth().then(if (wallpaper.isSpecified) Modifier.background(wallpaper) else Modifier)) {
                // A message not yet given a server id is keyed by its client id, which keeps its
                // row stable until the id arrives.
                items(count = messages.value.size, key = { index -> messages.value[index].let { it.messageId.ifBlank { "client:${it.clientMessageId}" } } }) { index ->
                    val message = messages.value[index]
                    val isMine = message.senderId == me
                    // A deleted message keeps its place and shows a placeholder that depends on
                    // who sent it.
                    if (message.deleted) {
                        DeletedMessageItem(if (isMine) "Bir mesaj sildiniz" else "Bir mesaj silindi", isMine)
                    } else Column(if (message.messageId == highlightedMessageId.value) Modifier.background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)) else Modifier) {
                        // Every callback gets its own handler object built from the model or from
                        // shared state, so the row itself holds no chat logic.
                        SwipeableMessageBox(
                            message = message,
                            isMine = isMine,
                            onReply = StartReplyHandler(model),
                            onLongPress = SelectedMessageRenderStateSetter(selectedForMemoryBook),
                            onDoubleClick = ReactionToggler(model),
                            onRetryMessage = MessageRetrier(model),
                            onDiscardFailedVoiceMessage = VoiceMessageDiscarder(model),
                            onMemoryGameClick = MemoryGameResponseOpener(navController, model),
                            onOpenImage = { url -> FullScreenImageOpener(message, navController, returnToMessageId)(Uri.encode(url)) },
                            onOpenSharedContent = openShared,
                            onGifTap = GifActionSelector(selectedGifForActions),
                            onReactionChipClick = ReactionSelectionHandler(reactionDetailsSheetState),
                            onRepliedMessageClick = RepliedMessageClickHandler(messagePositions, scope, listState, highlightedMessageId, context, model, messages),
                            isGroupChat = false,
                            isEditing = editing?.messageId == message.messageId
                        )
                        // Only the one message picked as seenMessage shows the seen label.
                        if (message == seenMessage) Text(
                            "Görüldü",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color.Gray,
                            textAlign = TextAlign.End,
                            modifier = Modifier.fillMaxWidth().padding(end = 12.dp)
                        )
                    }
                }
            }
            // The GIF button's first-use guide, until it is skipped or the button is used.
            if (!gifGuideDone) {
                // Either skipping the card or tapping the GIF button marks the guide as completed.
                FeatureGuideCard(
                    "GIF gönder",
                    "GIF düğmesiyle GIF arayıp gönderebilir, beğendiklerini favorilerine ve koleksiyonlarına ekleyebilirsin.",
                    1,
                    1,
                    onSkip = { scope.launch { completeGifGuide() } },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
                )
            }
            // Visible while at least one keyboard or pasted image is still being imported.
            AnimatedVisibility(visible = preparingMedia > 0) { MediaPreparingSurface() }
            // Shows the message being answered above the input; cancelling clears it in the model.
            replyingTo?.let { ReplyPreview(message = it, onCancel = model::onCancelReply) }
            // While recording, the normal input row is replaced by a timer, a cancel button and a
            // send button.
            if (voiceUiState.value == VoiceRecordingUiState.Recording) Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // For example, 75 400 ms gives 75 s, shown as 1:15.
                val seconds = recordingDurationMs.longValue / 1000
                Text("Kaydediliyor  %d:%02d".format(seconds / 60, seconds % 60), color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                // The recorder is thrown away off the main thread while the UI resets at once.
                TextButton(onClick = {
                    scope.launch(Dispatchers.IO) { discardVoiceSession(voiceRecorder) }
                    resetVoiceState(voiceSession, voiceUiState, recordingDurationMs)
                }) { Text("İptal") }
                IconButton(onClick = {
                    scope.launch {
                        // Waits for the start job so that stop never runs on a recorder that has
                        // not started yet.
                        voiceSession.startDeferred?.await()
                        val (uri, durationMs) = withContext(Dispatchers.IO) { voiceRecorder.stop() }
                        resetVoiceState(voiceSession, voiceUiState, recordingDurationMs)
                        // Sends only when stop returned a file uri with a path; otherwise nothing
                        // is sent.
                        uri?.path?.let { model.sendVoiceMessage(java.io.File(it), durationMs) }
                    }
                }) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Sesli mesajı gönder") }
            } else Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Opens the picker for a single photo, with video turned off; the result comes
                // back through media_picker_result.
                IconButton(onClick = { navController.navigate("media_picker?mode=chat&max=1&allowVideo=false") }) {
                    Icon(Icons.Filled.Image, contentDescription = "Fotoğraf gönder")
                }
                // Opening the GIF sheet also completes the GIF guide the first time.
                TextButton(onClick = { showGifs = true; if (!gifGuideDone) scope.launch { settingsStore.markChatGifFeatureGuideCompleted() } }) { Text("GIF") }
                // A TextFieldState field, so that it can take media pasted or sent from the keyboard.
                BasicTextField(
                    state = inputState,
                    modifier = Modifier.weight(1f).contentReceiver(receiveMedia),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    interactionSource = inputInteraction,
                    decorator = { field ->
                        OutlinedTextFieldDefaults.DecorationBox(
                            value = input,
                            innerTextField = field,
                            enabled = true,
                            singleLine = false,
                            visualTransformation = VisualTransformation.None,
                            interactionSource = inputInteraction,
                            placeholder = { Text("Mesaj yaz…") },
                            container = { OutlinedTextFieldDefaults.Container(enabled = true, isError = false, interactionSource = inputInteraction) }
                        )
                    }
                )
                // With the permission already granted, recording starts at once; otherwise the
                // permission is asked for first.
                IconButton(onClick = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) startVoice()
                    else askMicrophone.launch(Manifest.permission.RECORD_AUDIO)
                }) { Icon(Icons.Filled.Mic, contentDescription = "Sesli mesaj") }
                // Sends the trimmed text. Blank input sends nothing and keeps the field as it is;
                // the field is cleared only after a send.
                IconButton(onClick = {
                    val text = input.trim()
                    if (text.isNotEmpty()) {
                        model.sendMessage(text)
                        inputState.clearText()
                    }
                }) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Gönder") }
            }
        }
    }

    // A long-pressed message: drawn again above a dimmed screen, with reactions and its actions.
    selectedForMemoryBook.value?.let { selected ->
        val message = selected.message
        // Every action below runs its work first and then closes the overlay.
        val closeOverlay = { selectedForMemoryBook.value = null }
        // Overlay for the long-pressed message, with reactions, reply, copy, save to memory book,
        // edit and delete.
        MessageContextOverlay(
            renderState = selected,
            currentUserId = me,
            onDismiss = closeOverlay,
            onReaction = { emoji -> model.toggleReaction(message, emoji); closeOverlay() },
            onReply = { model.onStartReply(message); closeOverlay() },
            onCopy = { clipboard.setText(AnnotatedString(message.text)); closeOverlay() },
            onSaveToMemoryBook = {
                if (!memoryBookHintDone) completeMemoryBookHint()
                scope.launch { memoryBook.loadMemoryBookEntryForOverlay(selectedForMemoryBook, memoryBookDraft, existingMemoryBookEntry, showMemoryBookSheet) }
            },
            onEdit = { editing = message; closeOverlay() },
            onDelete = { model.deleteMessage(message); closeOverlay() },
            showGuide = !memoryBookHintDone,
            onSkipGuide = completeMemoryBookHint
        )
    }
    // The edited text is trimmed before it goes to the model, and the dialog then closes.
    editing?.let { message ->
        EditMessageDialog(message.text, onDismiss = { editing = null }) { text ->
            model.editMessage(message, text.trim())
            editing = null
        }
    }
    }

    // Picking a GIF closes the sheet and sends it by its remote URL, with empty text.
    if (showGifs) {
        ChatGifPickerSheet(gifViewModel, onDismiss = { showGifs = false }) { gif ->
            showGifs = false
            model.sendMessage("", mediaType = "gif", remoteMediaUrl = gif.gifUrl)
        }
    }
    // Opened by tapping a GIF in a message; dismissing clears the selection.
    selectedGifForActions.value?.let { gif -> GifActionsSheet(gifViewModel, gif, onDismiss = { selectedGifForActions.value = null }) }

    // Needs both a draft and the show flag. A media-only message with blank text gets a fallback
    // title.
    memoryBookDraft.value?.takeIf { showMemoryBookSheet.value }?.let { message ->
        MemoryBookSaveSheet(message.text.ifBlank { "Medya mesajı" }, existingMemoryBookEntry.value, onDismiss = { showMemoryBookSheet.value = false }) { note, periods ->
            memoryBook.saveMessageEntry(message, friend, note, periods)
            showMemoryBookSheet.value = false
        }
    }

    // The sheet shows only while its message is still in the list and an emoji is chosen.
    // Resetting to a default state closes it.
    val reactionDetails = reactionDetailsSheetState.value
    val reactedMessage = messages.value.firstOrNull { it.messageId == reactionDetails.messageId }
    if (reactedMessage != null && reactionDetails.emoji != null) {
        val closeReactionDetails = { reactionDetailsSheetState.value = ReactionDetailsSheetState() }
        ReactionDetailsSheet(reactedMessage, reactionDetails.emoji, onDismiss = closeReactionDetails) {
            // Toggles the current user's reaction with that emoji on the message, then closes the
            // sheet.
            model.toggleReaction(reactedMessage, reactionDetails.emoji)
            closeReactionDetails()
        }
    }
    // Choosing a wallpaper saves it through the model and closes the picker.
    if (showWallpapers) {
        WallpaperPickerSheet(chatSettings.wallpaperId, onSelect = { model.setWallpaper(it); showWallpapers = false }, onDismiss = { showWallpapers = false })
    }
    // Clearing runs only after this confirmation.
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = { Text("Sohbet temizlensin mi?") },
            text = { Text("Mesajlar yalnızca senin için silinir.") },
            confirmButton = { TextButton(onClick = { model.clearChat(); confirmClear = false }) { Text("Temizle", color = MaterialTheme.colorScheme.error) } },
            dismissButton = { TextButton(onClick = { confirmClear = false }) { Text("Vazgeç") } }
        )
    }

}

/** Where a shared message leads: the shared post (or its comment), or the shared profile. */
internal fun sharedMessageRoute(message: Message): String? = when {
    // A shared comment comes first and opens the post with comments open at that comment. A plain
    // post comes next, then a profile, and a message with none of these gives null.
    message.sharedPostId != null && message.sharedCommentId != null ->
        AppDeepLinkRoutes.buildPostRoute(message.sharedPostId, openComments = true, targetCommentId = message.sharedCommentId, targetParentCommentId = message.sharedCommentParentId)
    message.sharedPostId != null -> AppDeepLinkRoutes.buildPostRoute(message.sharedPostId)
    message.sharedProfileId != null -> AppDeepLinkRoutes.buildProfileRoute(message.sharedProfileId)
    else -> null
}

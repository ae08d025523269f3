package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.ui.theme.Model.CommentPrivacyRules
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.View.MediaPicker.MediaCropPicker
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CreatePostViewModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private typealias PostTexts = `ComposableSingletons$CreatePostScreenKt`

/** Route createPost_screen: the picked media, caption, tags, category, place, audience, share. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreatePostScreen(navController: NavController, createPostViewModel: CreatePostViewModel) {
    val context = LocalContext.current
    val state by createPostViewModel.uiState.collectAsState()
    val friends by createPostViewModel.friends.collectAsState()
    val followers by createPostViewModel.followers.collectAsState()
    var showFriendSelector by remember { mutableStateOf(false) }
    var showVisibility by remember { mutableStateOf(false) }
    var showCropPicker by remember { mutableStateOf(false) }
    val draggingIndex = remember { mutableStateOf<Int?>(null) }
    val dragOffsetX = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) { createPostViewModel.loadPeople() }

    Scaffold(topBar = {
        CenterAlignedTopAppBar(
            title = PostTexts.titleText,
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = PostTexts.backIcon) },
            actions = PostTexts.actionsSpacer
        )
    }) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    draggableImagesGrid(
                        draggableImages = state.selectedImages,
                        imageUris = state.selectedImages,
                        onReorderImages = { from, to ->
                            createPostViewModel.update { s -> s.copy(selectedImages = s.selectedImages.toMutableList().apply { add(to, removeAt(from)) }) }
                        },
                        draggingIndex = draggingIndex,
                        dragOffsetX = dragOffsetX,
                        onRemoveImage = { uri -> createPostViewModel.update { s -> s.copy(selectedImages = s.selectedImages - uri) } }
                    )
                    state.selectedVideo?.let {
                        item {
                            Box(Modifier.size(90.dp).clickable { navController.navigate("thumbnail_selector") }) {
                                AsyncImage(model = state.thumbnailUri ?: it, contentDescription = "Video kapağı", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                                Box(Modifier.align(Alignment.BottomStart)) { `lambda-1205797536`() }
                            }
                        }
                    }
                    if (state.selectedVideo == null && state.selectedImages.size < 6) {
                        item { OutlinedButton(onClick = { showCropPicker = true }, content = PostTexts.addMediaButtonContent) }
                    }
                }
            }
            item {
                OutlinedTextField(
                    value = state.caption,
                    onValueChange = { text -> createPostViewModel.update { it.copy(caption = text) } },
                    placeholder = PostTexts.captionPlaceholder,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp)
                )
            }
            item { Box(Modifier.clickable { showFriendSelector = true }) { PostTexts.addPersonRow() } }
            items(count = state.taggedUsers.size, key = TaggedUsersKeySelector({ it.uid }, state.taggedUsers), contentType = TaggedUsersContentTypeSelector(TaggedUsersNoContentType, state.taggedUsers)) { index ->
                TaggedUserItem(state.taggedUsers, index) { user -> createPostViewModel.update { s -> s.copy(taggedUsers = s.taggedUsers - user) } }
            }
            item {
                OptionRow(PostTexts.visibilityIcon, "Görünürlük", if (state.visibility.type == "public") "Herkes" else "${state.visibility.allowedUserIds.size} kişi") { showVisibility = true }
                OptionRow(PostTexts.categoryIcon, "Kategori", state.categories.joinToString(", ").ifEmpty { "Seçilmedi" }) { navController.navigate("category_selector") }
                OptionRow(PostTexts.locationIcon, "Konum", state.location?.let { listOfNotNull(state.venue?.name, it.city).distinct().joinToString(", ") } ?: "Konum yok") { navController.navigate("location_picker") }
                OptionRow(PostTexts.commentPrivacyIcon, "Yorum Gizliliği", state.commentPrivacy) { navController.navigate("other_options") }
            }
            item {
                Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { navController.navigate("other_options") }, content = PostTexts.settingsButtonText)
                    Button(
                        onClick = {
                            createPostViewModel.share(context)
                            navController.navigate("home_screen") { popUpTo("home_screen") { inclusive = true } }
                        },
                        modifier = Modifier.weight(1f),
                        content = PostTexts.shareButtonText
                    )
                }
            }
        }
    }
    if (showCropPicker) {
        MediaCropPicker(onDismiss = { showCropPicker = false }, onCropped = { uri ->
            showCropPicker = false
            createPostViewModel.update { s -> s.copy(selectedImages = s.selectedImages + uri) }
        })
    }
    if (showFriendSelector) {
        FriendSelectorBottomSheet(friends, followers, state.taggedUsers, onDismiss = { showFriendSelector = false }) { chosen ->
            showFriendSelector = false
            createPostViewModel.update { it.copy(taggedUsers = chosen) }
        }
    }
    if (showVisibility) {
        VisibilitySettingsBottomSheet(friends, followers, state.visibility, onDismiss = { showVisibility = false }) { visibility ->
            showVisibility = false
            createPostViewModel.update { it.copy(visibility = visibility) }
        }
    }
}

@Composable
private fun OptionRow(icon: @Composable () -> Unit, title: String, value: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        icon()
        Spacer(Modifier.width(12.dp))
        Text(title, modifier = Modifier.weight(1f))
        Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
    HorizontalDivider()
}

/** The people to tag: mutual friends and followers in tabs, searched by name, confirmed at once. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FriendSelectorBottomSheet(friends: List<Users>, followers: List<Users>, initial: List<Users>, onDismiss: () -> Unit, onConfirm: (List<Users>) -> Unit) {
    var tab by remember { mutableStateOf(FriendListTab.FRIENDS) }
    var query by remember { mutableStateOf("") }
    val selected = remember { mutableStateOf(initial.map { it.uid }.toSet()) }
    val shown = (if (tab == FriendListTab.FRIENDS) friends else followers).filter { query.isBlank() || it.username.contains(query, ignoreCase = true) }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onDismiss, content = lambda_CancelChangeIcon)
                Text("Kişileri Etiketle", modifier = Modifier.weight(1f))
                IconButton(onClick = { onConfirm((friends + followers).distinctBy { it.uid }.filter { it.uid in selected.value }) }, content = lambda_ConfirmChangeIcon)
            }
            TabRow(selectedTabIndex = tab.ordinal) {
                FriendListTab.entries.forEach { entry -> Tab(selected = tab == entry, onClick = { tab = entry }, text = { Text(entry.title) }) }
            }
            OutlinedTextField(value = query, onValueChange = { query = it }, placeholder = lambda_SearchPlaceholder, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp))
            val row = AudiencePickerItemContent(shown, selected)
            LazyColumn(Modifier.heightIn(max = 320.dp)) {
                items(count = shown.size, key = AudiencePickerItemKey({ it.uid }, shown), contentType = AudiencePickerItemContentType(AudiencePickerDefaultItemLambda, shown)) { index -> row(this, index) }
            }
        }
    }
}

/** Route location_picker: no place, a venue near the device, or a city of Türkiye. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationPickerScreen(navController: NavController, createPostViewModel: CreatePostViewModel) {
    val context = LocalContext.current
    val state by createPostViewModel.uiState.collectAsState()
    val places by createPostViewModel.nearbyPlaces.collectAsState()
    var mode by remember { mutableStateOf(LocationMode.NONE) }
    var cityQuery by remember { mutableStateOf("") }
    var servicesOn by remember { mutableStateOf(isLocationServiceOn(context)) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Location services may be turned on in the system settings and the user come back.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) servicesOn = isLocationServiceOn(context) }
        lifecycleOwner.lifecycle.addObserver(observer)
        LocationServicesObserverDisposable(lifecycleOwner, observer)
    }
    val currentMode by rememberUpdatedState(mode)
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted && currentMode == LocationMode.NEARBY) lastKnownLocation(context)?.let { createPostViewModel.searchNearby(it.first, it.second) }
    }
    LaunchedEffect(mode, servicesOn) {
        if (mode != LocationMode.NEARBY) return@LaunchedEffect
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            lastKnownLocation(context)?.let { createPostViewModel.searchNearby(it.first, it.second) }
        }
    }
    Scaffold(topBar = {
        CenterAlignedTopAppBar(
            title = LocationPickerSingletons.konumLabel,
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = LocationPickerSingletons.backIcon) },
            actions = LocationPickerSingletons.topBarSpacer
        )
    }) { padding ->
        val cities = turkishCities.filter { cityQuery.isBlank() || it.contains(cityQuery, ignoreCase = true) }
        LazyColumn(Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp)) {
            state.location?.let { location ->
                item {
                    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(listOfNotNull(state.venue?.name, location.city, location.country).distinct().joinToString(", "), modifier = Modifier.weight(1f))
                        IconButton(onClick = { createPostViewModel.update { it.copy(location = null, venue = null) } }, content = LocationPickerSingletons.closeIcon)
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(LocationMode.NONE to "Konum Yok", LocationMode.NEARBY to "Mevcut Konum", LocationMode.CITY to "Şehir").forEach { (entry, label) ->
                        FilterChip(selected = mode == entry, onClick = { mode = entry }, label = { Text(label) })
                    }
                }
            }
            when (mode) {
                LocationMode.NONE -> item(content = LocationPickerSingletons.emptyLocationHint)
                LocationMode.NEARBY -> {
                    item(content = LocationPickerSingletons.nearbyHeader)
                    val found = places
                    when {
                        !servicesOn -> item { EmptyHint("Konum servisleri kapalı.") }
                        found == null -> item(content = LocationPickerSingletons.loadingRow)
                        found.isEmpty() -> item(content = LocationPickerSingletons.emptyNearbyHint)
                        else -> {
                            val row = PlaceItemContent(found, createPostViewModel, navController)
                            items(found.size) { index -> row.invoke(this, index) }
                        }
                    }
                }
                LocationMode.CITY -> {
                    item(content = LocationPickerSingletons.citySectionHeader)
                    item {
                        OutlinedTextField(value = cityQuery, onValueChange = { cityQuery = it }, leadingIcon = LocationPickerSingletons.searchIcon,
                            placeholder = LocationPickerSingletons.citySearchPlaceholder, singleLine = true, keyboardActions = KeyboardActions(), modifier = Modifier.fillMaxWidth())
                    }
                    val row = CityItemContent(cities, createPostViewModel, navController)
                    items(cities.size) { index -> row.invoke(this, index) }
                }
            }
        }
    }
}

private fun isLocationServiceOn(context: Context): Boolean =
    (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled

@SuppressLint("MissingPermission")
private fun lastKnownLocation(context: Context): Pair<Double, Double>? {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { it.latitude to it.longitude }
}

private val turkishCities = listOf(
    "Adana", "Ankara", "Antalya", "Bursa", "Diyarbakır", "Erzurum", "Eskişehir", "Gaziantep", "İstanbul", "İzmir",
    "Kayseri", "Konya", "Mersin", "Muğla", "Samsun", "Trabzon"
)

@Composable
internal fun LocationListRow(title: String, subtitle: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp)) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    HorizontalDivider()
}

@Composable
internal fun SectionHeader(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 16.dp, bottom = 8.dp))
}

@Composable
internal fun LoadingRow(text: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(20.dp))
        Spacer(Modifier.width(12.dp))
        Text(text)
    }
}

@Composable
internal fun EmptyHint(text: String) {
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(vertical = 16.dp))
}

/** Route category_selector: the default categories and the user's own new ones, several at once. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategorySelectorScreen(navController: NavController, createPostViewModel: CreatePostViewModel) {
    val state by createPostViewModel.uiState.collectAsState()
    val defaults by createPostViewModel.defaultCategories.collectAsState()
    var newCategory by remember { mutableStateOf("") }
    LaunchedEffect(Unit) { createPostViewModel.loadCategories() }
    val toggle = { name: String ->
        createPostViewModel.update { s -> s.copy(categories = if (name in s.categories) s.categories - name else s.categories + name) }
    }
    Scaffold(topBar = {
        CenterAlignedTopAppBar(
            title = lambda_CategoryTitleText,
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = lambda_BackIconButton) },
            actions = lambda_Spacer
        )
    }) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp)) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(value = newCategory, onValueChange = { newCategory = it }, placeholder = lambda_NewCategoryTextField, singleLine = true, modifier = Modifier.weight(1f))
                    TextButton(onClick = {
                        newCategory.trim().takeIf { it.isNotEmpty() && it !in state.categories }?.let(toggle)
                        newCategory = ""
                    }, content = lambda_NewCategoryAddButton)
                }
            }
            items((defaults + state.categories).distinct()) { name ->
                Row(Modifier.fillMaxWidth().clickable { toggle(name) }.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(name, modifier = Modifier.weight(1f))
                    RadioButton(selected = name in state.categories, onClick = { toggle(name) })
                }
            }
            item { Button(onClick = { navController.popBackStack() }, modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), content = PostTexts.okButtonText) }
        }
    }
}

/** Route thumbnail_selector: frames of the picked video, one of which becomes its cover. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThumbnailSelectorScreen(navController: NavController, createPostViewModel: CreatePostViewModel) {
    val context = LocalContext.current
    val state by createPostViewModel.uiState.collectAsState()
    val video = rememberUpdatedState(state.selectedVideo)
    val extraction by produceState<ThumbnailExtractionResult?>(null, state.selectedVideo) {
        // Decoding eight frames takes long; it runs off the main thread.
        value = withContext(Dispatchers.IO) { extractThumbnailFrames(context, video) }
    }
    var chosen by remember { mutableStateOf<ThumbnailFrame?>(null) }
    Scaffold(topBar = {
        CenterAlignedTopAppBar(
            title = `lambda-551006136`,
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = `lambda-2059013913`) }
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            val frames = extraction?.frames
            when {
                frames == null -> LoadingRow("Kareler hazırlanıyor...")
                frames.isEmpty() -> EmptyHint("Videodan kare alınamadı.")
                else -> LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(frames) { frame ->
                        Image(frame.bitmap.asImageBitmap(), contentDescription = "Kare ${frame.timeMs / 1000} sn", contentScale = ContentScale.Crop,
                            modifier = Modifier.size(72.dp, 110.dp).clickable { chosen = frame }
                                .then(if (chosen == frame) Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp)) else Modifier))
                    }
                }
            }
            Button(enabled = chosen != null, modifier = Modifier.fillMaxWidth(), onClick = {
                chosen?.let { frame -> createPostViewModel.update { it.copy(thumbnailUri = saveThumbnail(context, frame.bitmap)) } }
                navController.popBackStack()
            }, content = `lambda-505840257`)
        }
    }
}

private fun extractThumbnailFrames(context: Context, video: androidx.compose.runtime.State<Uri?>): ThumbnailExtractionResult {
    val uri = video.value ?: return ThumbnailExtractionResult(emptyList(), 0)
    val durationMs = runCatching {
        MediaMetadataRetriever().run {
            try { setDataSource(context, uri); extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() } finally { release() }
        }
    }.getOrNull() ?: 0L
    // Eight frames spread over the video, the first at its start.
    val times = (0 until 8).map { durationMs * it / 8 }.distinct()
    return ThumbnailExtractionResult(times.mapNotNull { t -> loadVideoThumbnail(context, t, video)?.let { ThumbnailFrame(t, it) } }, durationMs)
}

private fun saveThumbnail(context: Context, bitmap: Bitmap): Uri {
    val file = File(File(context.cacheDir, "thumbnails").apply { mkdirs() }, "cover_${System.currentTimeMillis()}.jpg")
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return Uri.fromFile(file)
}

/** Route other_options: who may comment, and whether photos keep their full size. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostOptionsScreen(navController: NavController, createPostViewModel: CreatePostViewModel) {
    val state by createPostViewModel.uiState.collectAsState()
    Scaffold(topBar = {
        CenterAlignedTopAppBar(
            title = { Text("Diğer Seçenekler") },
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = PostTexts.backIcon) }
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp)) {
            SectionHeader("Yorum Gizliliği")
            listOf(CommentPrivacyRules.PUBLIC, CommentPrivacyRules.FRIENDS, CommentPrivacyRules.FOLLOWERS, CommentPrivacyRules.DISABLED).forEach { option ->
                Row(Modifier.fillMaxWidth().clickable { createPostViewModel.update { it.copy(commentPrivacy = option) } }, verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = state.commentPrivacy == option, onClick = { createPostViewModel.update { it.copy(commentPrivacy = option) } })
                    Text(option)
                }
            }
            Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("HD yükle", modifier = Modifier.weight(1f))
                Switch(checked = state.isHd, onCheckedChange = { hd -> createPostViewModel.update { it.copy(isHd = hd) } })
            }
            Spacer(Modifier.height(8.dp))
            Button(onClick = { navController.popBackStack() }, modifier = Modifier.fillMaxWidth(), content = PostTexts.okButtonText)
        }
    }
}

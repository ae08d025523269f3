/*
 * Builds the story-creation screen: when camera and microphone are both granted it shows a CameraX
 * preview with a shutter that takes a photo on tap and records video while held, plus a strip of
 * recent device media; otherwise it shows a permission screen that still offers the gallery. Every
 * route to content ends in openStoryPreview, which navigates to the preview route and marks the
 * guide done. Those routes are a thumbnail tap, the media picker result read back from the saved
 * state handle, and a list emitted by the view model's events. A three-step coachmark tour anchors
 * to the shutter bounds that CameraView reports, and stays hidden once "story_creation" is stored
 * as a completed guide.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import com.jalvinia.memoriesbook.ui.theme.Util.Animation.CoachmarkGesture
import com.jalvinia.memoriesbook.ui.theme.Util.Animation.CoachmarkOverlay
import com.jalvinia.memoriesbook.ui.theme.Util.Animation.coachmarkTarget
import com.jalvinia.memoriesbook.ui.theme.Util.MediaCreationPermissionScreen
import com.jalvinia.memoriesbook.ui.theme.Util.MediaPermissionFeature
import com.jalvinia.memoriesbook.ui.theme.Util.encodeStoryMediaPayload
import com.jalvinia.memoriesbook.ui.theme.Util.openAppSettings
import com.jalvinia.memoriesbook.ui.theme.Util.resolveVisualMediaPermissionState
import com.jalvinia.memoriesbook.ui.theme.Util.VisualMediaPermissionState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CreateStoryViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Collects view-model state and settings, and asks for camera and microphone once on first
 * composition. It switches between CameraView and the permission screen by whether both are
 * granted. The coachmark overlay is drawn last inside the Box, so it sits above whichever branch
 * is showing.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CreateStoryScreen(
    navController: NavController,
    model: CreateStoryViewModel = viewModel()
) {
    val context = LocalContext.current
    // Keyed on context, so the same AppSettingsDataStore wrapper is reused across recompositions.
    val dataStore = remember(context) { AppSettingsDataStore(context) }
    val uiState by model.uiState.collectAsState()

    // Starts as an empty set, so until the store emits, the guide counts as not completed.
    val completedGuides by dataStore.completedFeatureGuides.collectAsState(initial = emptySet())

    val coroutineScope = rememberCoroutineScope()

    // --- TUR STATE'İ ---
    var guideStep by rememberSaveable { mutableIntStateOf(0) }

    // guideStep indexes this list; with three entries the last index is 2, so the overlay shows
    // steps 1 to 3 and the third action ends the tour.
    val guideSteps = remember {
        listOf(
            "Tek dokunuşla fotoğraf çekebilir veya galeriden seçim yapabilirsin.",
            "Uzun basınca video kaydı başlar; bırakınca önizlemeye geçersin.",
            "Galeriden birden çok foto seçip kolaj gibi hikaye akışı da hazırlayabilirsin."
        )
    }
    // -------------------

    // Hareketi azalt ayarı tura iletilir.
    val reduceMotion by dataStore.getReduceMotion.collectAsState(initial = false)

    // Turda vurgulanacak çekim düğmesinin konumu
    var recordGuideRect by remember { mutableStateOf<Rect?>(null) }

    // This key must match the one written by dismissStoryGuide, or the overlay would never hide.
    val isGuideCompleted = completedGuides.contains("story_creation")

    // Turu tamamlandı olarak işaretler
    fun dismissStoryGuide() {
        // The write runs in the composition's coroutine scope; once it lands, completedGuides
        // contains the key and the overlay's visible flag turns false.
        coroutineScope.launch {
            dataStore.markFeatureGuideCompleted("story_creation")
        }
    }

    // Keyed only on navController, so the lambda is kept across recompositions. An empty list does
    // nothing and leaves the guide open. One item goes through the mediaUri/mediaType query, with
    // the source URI-encoded so characters such as & or ? cannot break the route. Two or more
    // items are packed by encodeStoryMediaPayload. Both non-empty branches mark the guide
    // completed before navigating.
    val openStoryPreview: (List<StoryMediaItem>) -> Unit = remember(navController) {
        { mediaItems ->
            if (mediaItems.isNotEmpty()) {
                if (mediaItems.size == 1) {
                    dismissStoryGuide()
                    val item = mediaItems.first()
                    navController.navigate(
                        "story_preview?mediaUri=${Uri.encode(item.source)}&mediaType=${item.mediaType}"
                    )
                } else {
                    dismissStoryGuide()
                    navController.navigate(
                        "story_preview?mediaPayload=${encodeStoryMediaPayload(mediaItems)}"
                    )
                }
            }
        }
    }

    // Medya seçiciden dönen sonucu yakala
    val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle
    // Reads the picker's answer from this entry's saved state under "media_picker_result". If
    // there is no current back stack entry, a remembered state holding null is used instead, so
    // the effect below still has a key and never acts.
    val galleryResultState: State<ArrayList<String>?> = savedStateHandle
        ?.getStateFlow<ArrayList<String>?>("media_picker_result", null)
        ?.collectAsState()
        ?: remember { mutableStateOf<ArrayList<String>?>(null) }

    // Restarts whenever a new list value arrives in the saved state.
    LaunchedEffect(galleryResultState.value) {
        val result = galleryResultState.value
        if (result != null) {
            // İşlendikten sonra sıfırlıyoruz ki tekrar tetiklenmesin
            savedStateHandle?.set("media_picker_result", null)

            // An empty selection is dropped only after the reset, so it neither reopens the picker
            // result nor opens a preview.
            if (result.isEmpty()) return@LaunchedEffect

            // Her öğe "tür|kaynak" biçiminde gelir
            val selectedMedia = result.map { rawItem ->
                val isVideo = rawItem.substringBefore("|") == "video"
                // For "video|abc" the prefix is video and the source is "abc". An entry without
                // "|" keeps the whole string for both parts, so "abc" becomes an image with source
                // "abc".
                val source = rawItem.substringAfter("|")

                StoryMediaItem(
                    source = source,
                    mediaType = if (isVideo) "video" else "image"
                )
            }
            // Takes the same single/multi routing as thumbnail taps and view-model events.
            openStoryPreview(selectedMedia)
        }
    }

    // The camera branch needs both permissions; RECORD_AUDIO covers sound in recorded video.
    val cameraPermissionsState = rememberMultiplePermissionsState(
        listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    )

    // The read permissions depend on the running API level. Level 33 and up asks for images and
    // video separately, 34 and up also asks for the partial user-selected access, and older levels
    // ask for external storage read.
    val mediaPermissions = remember {
        buildList {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.READ_MEDIA_IMAGES)
                add(Manifest.permission.READ_MEDIA_VIDEO)
                if (Build.VERSION.SDK_INT >= 34) {
                    add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                }
            } else {
                add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }
    // Requested only from the "Galeri İzni Ver" button in CameraView, never automatically.
    val mediaPermissionsState = rememberMultiplePermissionsState(mediaPermissions)
    var hasRequestedCapturePermissions by rememberSaveable { mutableStateOf(false) }
    // Keyed on every media permission's current status, so granting or denying any of them
    // recomputes the state. That in turn re-keys the recent-media query in CameraView.
    val visualPermissionState = remember(context, mediaPermissionsState.permissions.map { it.permission to it.status }) {
        resolveVisualMediaPermissionState(context)
    }

    // Asks for camera and microphone once when the screen enters composition, and records that a
    // request was made; the permanent-denial check below relies on that flag.
    LaunchedEffect(Unit) {
        hasRequestedCapturePermissions = true
        cameraPermissionsState.launchMultiplePermissionRequest()
    }

    LaunchedEffect(Unit) {
        // Each list the view model emits is routed through openStoryPreview, so captured photos
        // and videos reach the preview the same way as gallery picks.
        model.events.collectLatest { mediaItems ->
            openStoryPreview(mediaItems)
        }
    }

    // Opens the picker in story mode with at most four items and videos allowed; the selection
    // comes back through the saved-state key read above.
    val openGallery = {
        navController.navigate("media_picker?mode=story&max=4&allowVideo=true")
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Both camera and microphone must be granted; with either one missing, the permission
        // screen is shown instead.
        if (cameraPermissionsState.allPermissionsGranted) {
            CameraView(
                navController = navController,
                model = model,
                lensFacing = uiState.lensFacing,
                recording = uiState.isRecording,
                visualPermissionState = visualPermissionState,
                onRequestPermissions = {
                    if (mediaPermissions.isNotEmpty()) {
                        mediaPermissionsState.launchMultiplePermissionRequest()
                    }
                },
                onPickFromGallery = openGallery,
                onPhotosFetched = openStoryPreview,
                onRecordingButtonPositioned = { rect -> recordGuideRect = rect }
            )
        } else {
            // Gallery picking stays available here because it needs no camera access.
            // permissionDeniedPermanently is true only after a request has been made and the
            // system no longer asks for a rationale; the settings shortcut is offered in that
            // case.
            MediaCreationPermissionScreen(
                title = "Hikaye oluşturmaya hazır",
                description = "Kamera ve mikrofon izniyle tek dokunuşta hikaye çekebilir, istersen galeriden kolaj da hazırlayabilirsin.",
                primaryActionLabel = "Kamerayı Aç",
                onPrimaryAction = {
                    hasRequestedCapturePermissions = true
                    cameraPermissionsState.launchMultiplePermissionRequest()
                },
                secondaryActionLabel = "Galeriden Seç",
                onSecondaryAction = openGallery,
                permissionDeniedPermanently = hasRequestedCapturePermissions && !cameraPermissionsState.shouldShowRationale,
                onOpenSettings = { openAppSettings(context) },
                supportText = "İzin onaylandığında kamera görünümü otomatik açılır.",
                features = listOf(
                    MediaPermissionFeature(R.drawable.ic_camera_rotate, "Anında çekim", "Fotoğraf çek veya uzun basıp video kaydet."),
                    MediaPermissionFeature(R.drawable.ic_mic, "Sesli hikaye", "Video hikayelerinde ses kaydı için mikrofon kullanılır."),
                    MediaPermissionFeature(R.drawable.ic_collections, "Kolaj desteği", "İzin vermesen de galeriden seçim yapıp çoklu hikaye tasarlayabilirsin.")
                )
            ) {
                Spacer(modifier = Modifier.height(4.dp))
                // compact keeps its default of false here, so the text prompt and labelled buttons
                // are drawn.
                StoryGalleryActions(
                    onCameraClick = openGallery,
                    onGalleryClick = openGallery
                )
            }
        }

        // Destek turu: çekim düğmesinin konumu bilindiğinde ve tur tamamlanmadıysa gösterilir
        CoachmarkOverlay(
            visible = !isGuideCompleted && recordGuideRect != null,
            targetRect = recordGuideRect,
            title = "Hikaye oluşturmayı keşfet",
            description = guideSteps[guideStep],
            stepNo = guideStep + 1,
            totalSteps = guideSteps.size,
            onSkip = ::dismissStoryGuide,
            gesture = CoachmarkGesture.TAP,
            actionLabel = if (guideStep == guideSteps.lastIndex) "Anladım" else "Sonraki",
            onAction = {
                if (guideStep == guideSteps.lastIndex) {
                    // Finishing the last step stores completion; guideStep itself is not reset.
                    dismissStoryGuide()
                } else {
                    // rememberSaveable keeps the current step across configuration changes.
                    guideStep += 1
                }
            },
            allowTargetInteraction = false,
            hideGesture = reduceMotion
        )
    }
}

/**
 * Binds CameraX preview, photo and video use cases to the lifecycle owner for the chosen lens. It
 * lays out the back button, recent-media strip, shutter, gallery and flip controls over the
 * preview. Capture actions go to the view model together with the use-case instances, while picked
 * thumbnails go to onPhotosFetched.
 */
@Composable
private fun CameraView(
    navController: NavController,
    model: CreateStoryViewModel,
    lensFacing: Int,
    recording: Boolean,
    visualPermissionState: VisualMediaPermissionState,
    onRequestPermissions: () -> Unit,
    onPickFromGallery: () -> Unit,
    onPhotosFetched: (List<StoryMediaItem>) -> Unit,
    onRecordingButtonPositioned: (Rect) -> Unit = {}
) {
    val context = LocalContext.current

    // Queried synchronously during composition and re-run only when the permission state changes;
    // without any access the list is empty and no query runs.
    val recentPhotos = remember(visualPermissionState) {
        if (!visualPermissionState.hasAnyAccess) emptyList()
        else queryRecentPhotos(
            context = context,
            limit = 20,
            canReadImages = visualPermissionState.canReadImages,
            canReadVideos = visualPermissionState.canReadVideos
        )
    }

    val lifecycleOwner = LocalLifecycleOwner.current

    // The provider future, the three use cases and the PreviewView are each remembered once, so
    // rebinding for another lens reuses the same instances.
    val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
    val previewUseCase = remember { Preview.Builder().build() }
    val imageCaptureUseCase = remember { ImageCapture.Builder().build() }
    val videoCaptureUseCase = remember {
        val recorder = Recorder.Builder().build()
        VideoCapture.withOutput(recorder)
    }
    val previewView = remember { PreviewView(context) }

    // Re-runs whenever lensFacing changes. unbindAll first releases the previous binding, so these
    // same use cases can be bound to the newly selected camera. The surface provider is attached
    // after binding, so preview frames reach previewView.
    LaunchedEffect(lensFacing) {
        // get() waits until the provider future has completed.
        val cameraProvider = cameraProviderFuture.get()
        cameraProvider.unbindAll()
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        cameraProvider.bindToLifecycle(
            lifecycleOwner, cameraSelector,
            previewUseCase, imageCaptureUseCase, videoCaptureUseCase
        )
        previewUseCase.setSurfaceProvider(previewView.surfaceProvider)
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier.size(40.dp).background(Color.Black.copy(alpha = 0.3f), CircleShape)
                ) {
                    Icon(painterResource(R.drawable.ic_back), contentDescription = "Geri", tint = Color.White)
                }
            }
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // There are three outcomes: thumbnails when any recent media exists, a grant
                // button when there is no access at all, and nothing when access exists but the
                // query found no items.
                if (recentPhotos.isNotEmpty()) {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Each item is a (content URI, isVideo) pair built by queryRecentPhotos.
                        items(recentPhotos) { (uri, isVideo) ->
                            Box(contentAlignment = Alignment.BottomEnd) {
                                AsyncImage(
                                    model = uri,
                                    contentDescription = "Son medya",
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .size(48.dp)
                                        .border(1.dp, Color.White, RoundedCornerShape(12.dp))
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable {
                                            // A thumbnail tap sends a one-item list, so the
                                            // single-media route is taken.
                                            onPhotosFetched(
                                                listOf(
                                                    StoryMediaItem(
                                                        source = uri.toString(),
                                                        mediaType = if (isVideo) "video" else "image"
                                                    )
                                                )
                                            )
                                        }
                                )
                                // Videos get a small play badge in the bottom-end corner; images
                                // show only the thumbnail.
                                if (isVideo) {
                                    Icon(
                                        Icons.Default.PlayArrow, contentDescription = "Video",
                                        tint = Color.White,
                                        modifier = Modifier.padding(2.dp).size(12.dp).background(Color.Black.copy(alpha = 0.5f), CircleShape)
                                    )
                                }
                            }
                        }
                    }
                } else if (!visualPermissionState.hasAnyAccess) {
                    // After the request resolves, the new statuses re-key the permission state and
                    // the strip is queried again.
                    OutlinedButton(onClick = onRequestPermissions, shape = RoundedCornerShape(18.dp)) {
                        Text("Galeri İzni Ver")
                    }
                }

                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // A tap takes a photo and a hold records video. The modifier reports the
                    // button's bounds upward so the tour can highlight it.
                    ShutterButton(
                        recording = recording,
                        progress = model.uiState.collectAsState().value.recordingProgress,
                        onTap = { model.takePhoto(imageCaptureUseCase) },
                        onLongPressStart = { model.startRecording(videoCaptureUseCase) },
                        onLongPressStop = { model.stopRecording() },
                        modifier = Modifier.coachmarkTarget(onBounds = { onRecordingButtonPositioned(it) })
                    )

                    // Aligned to the start edge so it sits left of the centred shutter.
                    IconButton(
                        onClick = onPickFromGallery,
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .size(48.dp)
                            .background(Color.Black.copy(alpha = 0.3f), CircleShape)
                    ) {
                        Icon(Icons.Default.Collections, contentDescription = "Galeri", tint = Color.White)
                    }

                    // When the view model's state carries a new lensFacing, the binding effect
                    // above runs again for that lens.
                    IconButton(
                        onClick = { model.onFlipCamera() },
                        modifier = Modifier.align(Alignment.CenterEnd)
                    ) {
                        Icon(painterResource(R.drawable.ic_camera_rotate), contentDescription = "Kamerayı Çevir")
                    }
                }
            }
        },
        containerColor = Color.Transparent
    ) { _ ->
        AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
    }
}

/**
 * Offers camera and gallery actions, either as a compact icon row or as a text prompt above
 * labelled buttons. The compact form returns early so the column is not drawn as well.
 */
@Composable
private fun StoryGalleryActions(
    onCameraClick: () -> Unit,
    onGalleryClick: () -> Unit,
    compact: Boolean = false
) {
    if (compact) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            IconButton(
                onClick = onCameraClick,
                modifier = Modifier.size(40.dp).background(Color.Black.copy(alpha = 0.3f), CircleShape)
            ) { Icon(painterResource(R.drawable.ic_camera_filled), contentDescription = "Kamera", tint = Color.White) }
            IconButton(
                onClick = onGalleryClick,
                modifier = Modifier.size(40.dp).background(Color.Black.copy(alpha = 0.3f), CircleShape)
            ) { Icon(Icons.Default.Collections, contentDescription = "Galeri", tint = Color.White) }
        }
        return
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "İstersen doğrudan galeriden de hikâye hazırlayabilirsin.",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Button(onClick = onCameraClick) { Text("Kamerayı Aç") }
            OutlinedButton(onClick = onGalleryClick) { Text("Galeriden Seç") }
        }
    }
}

// En yeni görsel ve videoları tarihe göre azalan sırada döndürür; izin yoksa boş liste.
private fun queryRecentPhotos(
    context: Context,
    limit: Int,
    canReadImages: Boolean,
    canReadVideos: Boolean
): List<Pair<Uri, Boolean>> {
    // Local type holding only what the merge needs: row id, modification date, and which
    // collection the row came from.
    data class MediaEntry(val id: Long, val date: Long, val isVideo: Boolean)

    // Only SecurityException is caught and turned into an empty list; any other failure propagates
    // to the caller.
    return try {
        val entries = mutableListOf<MediaEntry>()

        /**
         * Each collection is read only when its flag allows it. The whole table is loaded with no
         * selection and no sort order; ordering happens in memory after both tables are merged.
         */
        if (canReadImages) {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf("_id", "date_modified"),
                null, null, null
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow("_id")
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
                // and that exception is not caught by the handler below.
                val dateColumn = cursor.getColumnIndexOrThrow("date_modified")
                while (cursor.moveToNext()) {
                    entries.add(MediaEntry(cursor.getLong(idColumn), cursor.getLong(dateColumn), false))
                }
            }
        }

        if (canReadVideos) {
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf("_id", "date_modified"),
                null, null, null
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow("_id")
                val dateColumn = cursor.getColumnIndexOrThrow("date_modified")
                while (cursor.moveToNext()) {
                    entries.add(MediaEntry(cursor.getLong(idColumn), cursor.getLong(dateColumn), true))
                }
            }
        }

        /**
         * Sorting the merged list puts the newest first regardless of type. For example, images
         * dated 300 and 100 and a video dated 200, with a limit of 2, give the image at 300 and
         * then the video at 200.
         */
        entries.sortedByDescending { it.date }.take(limit).map { entry ->
            val baseUri = if (entry.isVideo) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // The id is appended to the collection URI the row came from, giving a per-item
            // content URI that both the thumbnail loader and the preview route receive.
            ContentUris.withAppendedId(baseUri, entry.id) to entry.isVideo
        }
    } catch (e: SecurityException) {
        emptyList()
    }
}

/**
 * Draws an 80 dp white ring around a 60 dp disc that turns red and scales to 1.2 while recording,
 * with a red progress ring around it. Pointer input is turned into tap and press-and-hold
 * callbacks.
 */
@Composable
private fun ShutterButton(
    recording: Boolean,
    progress: Float,
    onTap: () -> Unit,
    onLongPressStart: () -> Unit,
    onLongPressStop: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Animates smoothly between 1 and 1.2 rather than jumping, driven by the recording flag.
    val targetSize by animateFloatAsState(targetValue = if (recording) 1.2f else 1f, label = "ShutterScale")

    val config = LocalViewConfiguration.current

    Box(modifier = modifier.size(80.dp), contentAlignment = Alignment.Center) {

        if (recording) {
            // Shown only while recording; progress is read through a lambda, and the indicator
            // treats it as a 0 to 1 fraction.
            CircularProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxSize(),
                color = Color.Red,
                strokeWidth = 4.dp
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .scale(targetSize)
                .pointerInput(Unit) {
                    // Kısa dokunuş fotoğraf çeker, uzun basış video kaydını başlatıp bırakınca durdurur
                    awaitEachGesture {
                        // awaitEachGesture waits for every pointer to lift before starting the
                        // next round, so one press never yields two actions.
                        awaitFirstDown()

                        // A release within the system long-press timeout counts as a tap; if the
                        // timeout elapses first the result is null and the press becomes a video
                        // recording. A short press cancelled before the timeout does nothing.
                        var cancelled = false
                        // longPressTimeoutMillis comes from the platform view configuration, so
                        // the tap/hold threshold follows the device setting.
                        val up = withTimeoutOrNull(config.longPressTimeoutMillis) {
                            waitForUpOrCancellation().also { cancelled = it == null }
                        }
                        if (cancelled) return@awaitEachGesture

                        if (up == null) {
                            onLongPressStart()
                            // The result of this wait is ignored, so onLongPressStop runs whether
                            // the finger lifts or the gesture is cancelled; every recording start
                            // is paired with a stop.
                            waitForUpOrCancellation()
                            onLongPressStop()
                        } else {
                            onTap()
                        }
                    }
                }
                .border(BorderStroke(4.dp, Color.White), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The disc's colour follows the recording flag, matching the red progress ring.
            Box(
                modifier = Modifier.size(60.dp).clip(CircleShape)
                    .background(if (recording) Color.Red else Color.White)
            )
        }
    }
}

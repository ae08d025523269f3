/*
 * Runs the camera step of post creation. It first asks for camera and microphone permissions, and
 * once they are granted it shows a live CameraX preview. The shutter takes a photo on tap and
 * records video while held, and a strip of recent gallery items sits above it. Every capture or
 * pick goes to CreatePostViewModel through onImagesSelected or onVideoSelected, then navigates to
 * "createPost_screen". Results from the full media picker come back through the current back stack
 * entry's savedStateHandle and take the same path. Recording state lives in Compose state holders
 * made in CameraPickerContent, which the top-level startRecording and stopRecording helpers change
 * from callbacks and a coroutine.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FlipCameraIos
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.MediaCreationPermissionScreen
import com.jalvinia.memoriesbook.ui.theme.Util.MediaPermissionFeature
import com.jalvinia.memoriesbook.ui.theme.Util.VisualMediaPermissionState
import com.jalvinia.memoriesbook.ui.theme.Util.openAppSettings
import com.jalvinia.memoriesbook.ui.theme.Util.resolveVisualMediaPermissionState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CreatePostViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Log tag shared by the photo and video capture helpers.
 */
private const val CAMERA_TAG = "CameraPickerScreen"

/**
 * Gerçek CameraX tabanlı foto / video çekim ekranı.
 * - Tek tıklamada fotoğraf çeker
 * - Basılı tutunca video kaydeder (mikrofon izni dahil)
 * - Lens çevirme desteklenir
 * - Çekim sonrası URI ile otomatik olarak gönderi ekranına döner
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CameraPickerScreen(
  navController: NavController,
  createPostViewModel: CreatePostViewModel
) {
  // Remembered so that rememberMultiplePermissionsState gets the same list instance on every
  // recomposition.
  val cameraPermissions = remember {
    listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
  }
  // Picks read permissions by API level. On 33 and above it uses the separate image and video
  // permissions, plus the partial "user selected" permission on 34 and above. Below 33 it uses the
  // single legacy storage read permission. No branch yields an empty list.
  val mediaPermissions = remember {
    buildList {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        add(Manifest.permission.READ_MEDIA_IMAGES)
        add(Manifest.permission.READ_MEDIA_VIDEO)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        }
      } else {
        add(Manifest.permission.READ_EXTERNAL_STORAGE)
      }
    }
  }
  val context = LocalContext.current
  // Runs once when the screen enters composition and clears the view model's previous selection,
  // so media from an earlier post does not carry over.
  LaunchedEffect(Unit) {
    createPostViewModel.resetForNewPost()
  }

  val capturePermissionsState = rememberMultiplePermissionsState(cameraPermissions)
  val mediaPermissionsState = rememberMultiplePermissionsState(mediaPermissions)
  var hasRequestedCapturePermissions by rememberSaveable { mutableStateOf(false) }
  // The key includes each media permission with its current status. A grant or denial therefore
  // re-runs resolveVisualMediaPermissionState, and the new state re-keys recentMedia in
  // CameraPickerContent, which reloads the thumbnails.
  val visualState = remember(
    context,
    mediaPermissionsState.permissions.map { it.permission to it.status }
  ) {
    resolveVisualMediaPermissionState(context)
  }

  // Media picker'dan dönen URI listesini dinle
  val tag = "media_picker_result"
  // Observes this entry's own savedStateHandle, which a destination popping back here can write a
  // result into. With no current entry, a remembered null state is used, so the effect below
  // returns at once.
  val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle
  val mediaPickerResult = savedStateHandle
    ?.getStateFlow<ArrayList<String>?>(tag, null)
    ?.collectAsState()
    ?: remember { mutableStateOf<ArrayList<String>?>(null) }

  LaunchedEffect(mediaPickerResult.value) {
    val paths = mediaPickerResult.value ?: return@LaunchedEffect
    // Clearing the key at once stops the same result from being handled again on recomposition or
    // on a later return to this screen.
    savedStateHandle?.set(tag, null)
    if (paths.isEmpty()) return@LaunchedEffect
    val first = paths.first()
    if (first.startsWith("video|")) {
      createPostViewModel.onVideoSelected(Uri.parse(first.substringAfter("|")))
    } else {
      val uris = paths.map { Uri.parse(it.substringAfter("|")) }
      createPostViewModel.onImagesSelected(uris)
    }
    navController.navigate("createPost_screen")
  }

  // İlk açılışta izin iste
  LaunchedEffect(Unit) {
    // Set before the request so that permanentlyDenied below can tell "never asked" apart from
    // "asked and blocked".
    hasRequestedCapturePermissions = true
    capturePermissionsState.launchMultiplePermissionRequest()
  }

  // Branches only on capture permissions. Media read permissions are optional here and only affect
  // the recent-media strip.
  if (capturePermissionsState.allPermissionsGranted) {
    val onRequestMediaPermissions = remember(mediaPermissions, mediaPermissionsState) {
      {
        if (mediaPermissions.isNotEmpty()) {
          mediaPermissionsState.launchMultiplePermissionRequest()
        }
      }
    }
    CameraPickerContent(
      navController = navController,
      model = createPostViewModel,
      state = visualState,
      onRequestPermission = onRequestMediaPermissions
    )
  } else {
    val onRequestCapturePermissions = remember(capturePermissionsState) {
      {
        hasRequestedCapturePermissions = true
        capturePermissionsState.launchMultiplePermissionRequest()
      }
    }
    val onOpenGallery = remember(navController) {
      {
        // Same route as the gallery button in CameraPickerContent: post mode, at most 6 items,
        // video allowed.
        navController.navigate("media_picker?mode=post&max=6&allowVideo=true")
      }
    }
    // shouldShowRationale is false both before the first request and once further prompts are
    // blocked. Only when the flag shows a request was made is a false rationale treated as
    // permanent, and the permission screen then offers app settings.
    val permanentlyDenied = hasRequestedCapturePermissions &&
      !capturePermissionsState.shouldShowRationale
    val onOpenSettings = remember(context) { { openAppSettings(context) } }

    MediaCreationPermissionScreen(
      title = "Paylaşımını hazırlayalım",
      description = "Kamera ve mikrofon izniyle fotoğraf ya da video çekip doğrudan paylaşım akışına geçebilirsin.",
      primaryActionLabel = "Kamerayı Etkinleştir",
      onPrimaryAction = onRequestCapturePermissions,
      secondaryActionLabel = "Galeriden Devam Et",
      onSecondaryAction = onOpenGallery,
      permissionDeniedPermanently = permanentlyDenied,
      onOpenSettings = onOpenSettings,
      supportText = "İzin verdiğinde bu ekran otomatik olarak kamera akışına geçer.",
      features = listOf(
        MediaPermissionFeature(
          iconRes = R.drawable.ic_camera_rotate,
          title = "Hızlı çekim",
          description = "Fotoğraf çek veya basılı tutup video kaydet."
        ),
        MediaPermissionFeature(
          iconRes = R.drawable.ic_mic,
          title = "Sesli video",
          description = "Video kayıtlarında mikrofonu kesintisiz kullan."
        ),
        MediaPermissionFeature(
          iconRes = R.drawable.ic_photo,
          title = "Galeriye alternatif yol",
          description = "İstersen izin vermeden de doğrudan galeriden seçim yapabilirsin."
        )
      )
    )
  }
}

/**
 * Shows the preview and capture controls once camera access is granted. state decides whether
 * recent thumbnails load or a permission button appears, and onRequestPermission asks for the
 * media read permissions.
 */
@Composable
private fun CameraPickerContent(
  navController: NavController,
  model: CreatePostViewModel,
  state: VisualMediaPermissionState,
  onRequestPermission: () -> Unit
) {
  val context = LocalContext.current
  val lifecycleOwner = LocalLifecycleOwner.current
  val scope = rememberCoroutineScope()

  // Kamera durumu
  val lensFacing = remember { mutableStateOf(CameraSelector.LENS_FACING_BACK) }
  // True from the moment startRecording runs until the Finalize event. The timer loop polls it on
  // every tick to exit early.
  val isRecording = remember { mutableStateOf(false) }
  // Fraction from 0 to 1 of the 20 second cap, drawn as the red ring around the shutter.
  val recordingProgress = remember { mutableFloatStateOf(0f) }
  // Handle of the running recording. stopRecording stops it through this holder, and Finalize
  // clears it.
  val activeRecording = remember { mutableStateOf<Recording?>(null) }
  // Timer coroutine of the current recording, kept so that a new recording or a Finalize event can
  // cancel it.
  val recordingJob = remember { mutableStateOf<Job?>(null) }

  // Toplu fotoğraf seçim state'i
  val selectedUris = remember { mutableStateOf<List<Uri>>(emptyList()) }

  // Son eklenen galeri medyalarını yükle
  val recentMedia = remember(state) {
    // A synchronous MediaStore query during composition, re-run only when state changes because
    // state is the remember key. It returns at most 20 items across images and videos.
    if (state.hasAnyAccess) {
      queryRecentPostMedia(context, limit = 20, state.canReadImages, state.canReadVideos)
    } else {
      emptyList()
    }
  }

  // CameraX instance'ları
  val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
  // The use cases are built once and rebound on each lens change, so the capture helpers always
  // act on the instances that are bound.
  val preview = remember { Preview.Builder().build() }
  val imageCapture = remember { ImageCapture.Builder().build() }
  // A Recorder with default settings wrapped as a use case. startRecording reaches the Recorder
  // through videoCapture.output.
  val videoCapture = remember {
    val recorder = Recorder.Builder().build()
    VideoCapture.withOutput(recorder)
  }
  // This one PreviewView is also the AndroidView factory result, so the surface provider set in
  // the binding effect feeds the view that is on screen.
  val previewView = remember { PreviewView(context) }

  // Kamerayı bağla
  LaunchedEffect(lensFacing.value) {
    // get() waits for the provider the first time and then returns at once. unbindAll drops the
    // previous lens's binding before the new selector is bound.
    val cameraProvider = cameraProviderFuture.get()
    cameraProvider.unbindAll()
    val cameraSelector = CameraSelector.Builder()
      .requireLensFacing(lensFacing.value)
      .build()
    // All three use cases are bound to the composition's lifecycle owner, so the camera opens and
    // closes with that lifecycle.
    cameraProvider.bindToLifecycle(
      lifecycleOwner,
      cameraSelector,
      preview,
      imageCapture,
      videoCapture
    )
    // Set after every binding so the newly bound preview stream reaches previewView.
    preview.setSurfaceProvider(previewView.surfaceProvider)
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
        // Leaves the camera by popping this destination.
        IconButton(
          onClick = { navController.popBackStack() },
          modifier = Modifier
            .size(40.dp)
            .background(Color.Black.copy(alpha = 0.3f), CircleShape)
        ) {
          Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Kapat",
            tint = Color.White
          )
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
        verticalArrangement = Arrangement.spacedBy(12.dp)
      ) {
        // Seçim varsa devam butonu
        if (selectedUris.value.isNotEmpty()) {
          // Sends the gathered photos, in the order they were tapped, as one batch. The label
          // shows the list size, so three picked thumbnails read "Devam Et (3)".
          Button(
            onClick = {
              model.onImagesSelected(selectedUris.value)
              navController.navigate("createPost_screen")
            },
            modifier = Modifier
              .align(Alignment.End)
              .padding(end = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(
              containerColor = Color.White
            )
          ) {
            Text(
              text = "Devam Et (${selectedUris.value.size})",
              color = Color.Black,
              style = MaterialTheme.typography.labelLarge
            )
          }
        }

        // Son medyalar
        if (recentMedia.isNotEmpty()) {
          LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
          ) {
            // Each item is a Pair destructured into uri and isVideo. A video tap leaves at once
            // with that single video and ignores any photos already picked. A photo tap toggles
            // its membership in selectedUris, so tapping A, then B, then A again leaves [B].
            itemsIndexed(recentMedia) { _, (uri, isVideo) ->
              SubcomposeAsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier
                  .size(64.dp)
                  .clip(RoundedCornerShape(10.dp))
                  .border(
                    width = if (selectedUris.value.any { it == uri }) 2.dp else 1.dp,
                    color = if (selectedUris.value.any { it == uri }) Color.White.copy(0.8f) else Color.White.copy(0.15f),
                    shape = RoundedCornerShape(10.dp)
                  )
                  .clickable {
                    if (isVideo) {
                      model.onVideoSelected(uri)
                      navController.navigate("createPost_screen")
                    } else {
                      selectedUris.value = if (selectedUris.value.any { it == uri }) {
                        selectedUris.value.filter { it != uri }
                      } else {
                        selectedUris.value + uri
                      }
                    }
                  },
                contentScale = ContentScale.Crop
              )
            }
          }
        } else if (!state.hasAnyAccess) {
          // Shown only when there is no read access at all. With access but no media found,
          // neither the strip nor this button appears.
          OutlinedButton(
            onClick = onRequestPermission,
            shape = RoundedCornerShape(18.dp)
          ) {
            Text(text = "Son medyalar için izin ver")
          }
        }

        // The shutter is centred, the gallery button sits at the start and the lens toggle at the
        // end. Changing lensFacing re-keys the binding effect, which rebinds the camera with the
        // other lens.
        Box(
          modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
          contentAlignment = Alignment.Center
        ) {
          // Merkez — Çekim butonu
          PostShutterButton(
            isRecording = isRecording.value,
            progress = recordingProgress.floatValue,
            onTap = {
              takePhoto(context, imageCapture, model, navController)
            },
            onLongPressStart = {
              startRecording(
                context, recordingJob, scope, activeRecording, videoCapture,
                isRecording, recordingProgress, model, navController
              )
            },
            onLongPressStop = {
              stopRecording(activeRecording)
            }
          )

          // Sol — galeri (sadece tam picker'a git)
          IconButton(
            onClick = {
              navController.navigate("media_picker?mode=post&max=6&allowVideo=true")
            },
            modifier = Modifier
              .align(Alignment.CenterStart)
              .size(48.dp)
              .background(Color.Black.copy(alpha = 0.3f), CircleShape)
          ) {
            Icon(
              imageVector = Icons.Default.Image,
              contentDescription = "Galeri",
              tint = Color.White
            )
          }

          // Sağ — lens çevir
          IconButton(
            onClick = {
              lensFacing.value =
                if (lensFacing.value == CameraSelector.LENS_FACING_BACK)
                  CameraSelector.LENS_FACING_FRONT
                else
                  CameraSelector.LENS_FACING_BACK
            },
            modifier = Modifier.align(Alignment.CenterEnd)
          ) {
            Icon(
              imageVector = Icons.Default.FlipCameraIos,
              contentDescription = "Lens Çevir",
              tint = Color.White,
              modifier = Modifier.size(28.dp)
            )
          }
        }
      }
    },
    containerColor = Color.Transparent
  ) { _ ->
    // Kamera önizleme — tam ekran
    AndroidView(
      factory = { previewView },
      modifier = Modifier
        .fillMaxSize()
    )
  }
}

// ── Fotoğraf çekme ────────────────────────────────────────────────────────────
private fun takePhoto(
  context: Context,
  imageCapture: ImageCapture,
  model: CreatePostViewModel,
  navController: NavController
) {
  // Writes the JPEG straight into the shared MediaStore images table. The name embeds the current
  // millisecond clock, so a clock value of 123 gives "Ani_123.jpg".
  val contentValues = ContentValues().apply {
    put(
      MediaStore.MediaColumns.DISPLAY_NAME,
      "Ani_${System.currentTimeMillis()}.jpg"
    )
    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
    // RELATIVE_PATH exists only from API 29, hence the check above P. On older versions the column
    // is not set.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/MemoriesBook")
    }
  }

  val outputOptions = ImageCapture.OutputFileOptions
    .Builder(
      context.contentResolver,
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      contentValues
    )
    .build()

  // The callback runs on the main executor, so the view model call and navigation happen on the
  // main thread. A null savedUri does nothing, and an error is only logged, leaving the user on
  // the camera.
  imageCapture.takePicture(
    outputOptions,
    ContextCompat.getMainExecutor(context),
    object : ImageCapture.OnImageSavedCallback {
      override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        val savedUri = output.savedUri ?: return
        model.onImagesSelected(listOf(savedUri))
        navController.navigate("createPost_screen")
      }

      override fun onError(exc: ImageCaptureException) {
        Log.e(CAMERA_TAG, "Fotoğraf çekilemedi: ${exc.message}", exc)
      }
    }
  )
}

// ── Video çekme ──────────────────────────────────────────────────────────────
private fun startRecording(
  context: Context,
  recordingJob: MutableState<Job?>,
  scope: CoroutineScope,
  activeRecording: MutableState<Recording?>,
  videoCapture: VideoCapture<Recorder>,
  isRecording: MutableState<Boolean>,
  recordingProgress: MutableFloatState,
  model: CreatePostViewModel,
  navController: NavController
) {
  // Set first so the shutter turns red and shows the ring at once, and so the timer loop below
  // sees true from its first tick.
  isRecording.value = true
  val contentValues = ContentValues().apply {
    put(
      MediaStore.MediaColumns.DISPLAY_NAME,
      "Ani_Video_${System.currentTimeMillis()}.mp4"
    )
    put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
    // Same API 29 check as for photos, placing videos under Movies/MemoriesBook.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/MemoriesBook")
    }
  }

  // The Recorder inserts the MediaStore row itself and writes the MP4 into it.
  val mediaStoreOutput = MediaStoreOutputOptions
    .Builder(context.contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
    .setContentValues(contentValues)
    .build()

  // Maksimum 20 saniye video süresi
  recordingJob.value?.cancel()
  // Any earlier timer is cancelled first, so two timers never run together. 200 ticks of 100 ms
  // give the 20 second cap, and after tick i progress is (i+1)/200, so it reads 0.5 at 10 s.
  recordingJob.value = scope.launch {
    val total = 200
    for (i in 0 until total) {
      delay(100)
      if (!isRecording.value) return@launch
      recordingProgress.floatValue = (i + 1).toFloat() / total
    }
    // 20 saniyeye ulaştı — otomatik durdur
    if (isRecording.value) {
      // At the cap, the recording stops through the same handle as a finger lift. The Finalize
      // event then resets the state and navigates.
      stopRecording(activeRecording)
    }
  }

  // withAudioEnabled needs RECORD_AUDIO, which CameraPickerScreen requires before this content is
  // shown. Events are delivered on the main executor.
  val recording = videoCapture.output
    .prepareRecording(context, mediaStoreOutput)
    .withAudioEnabled()
    .start(ContextCompat.getMainExecutor(context)) { event ->
    when (event) {
      is VideoRecordEvent.Start -> {
        Log.d(CAMERA_TAG, "Video kaydı başladı")
      }

      is VideoRecordEvent.Finalize -> {
        // Finalize follows a stop from either the timer or the finger, and also ends a failed
        // recording. It resets the timer, flag and ring every time, but only a success passes
        // outputUri to the view model and navigates.
        recordingJob.value?.cancel()
        isRecording.value = false
        recordingProgress.floatValue = 0f
        if (!event.hasError()) {
          val uri = event.outputResults.outputUri
          model.onVideoSelected(uri)
          navController.navigate("createPost_screen")
        } else {
          Log.e(CAMERA_TAG, "Video kaydı hatası: ${event.error}")
        }
        activeRecording.value = null
      }
    }
  }
  // Assigned after start returns. stopRecording reads the recording through this holder.
  activeRecording.value = recording
}

/**
 * Stops the current recording, if any, and clears the handle. With no recording the handle is null
 * and nothing happens. The result arrives later as the Finalize event in startRecording.
 */
private fun stopRecording(activeRecording: MutableState<Recording?>) {
  activeRecording.value?.stop()
  activeRecording.value = null
}

// ── Shutter butonu ────────────────────────────────────────────────────────────
@Composable
private fun PostShutterButton(
  isRecording: Boolean,
  progress: Float,
  onTap: () -> Unit,
  onLongPressStart: () -> Unit,
  onLongPressStop: () -> Unit
) {
  // The outer ring grows to 1.2 times its size while recording, animated between the two values.
  val ringScale by animateFloatAsState(
    targetValue = if (isRecording) 1.2f else 1f,
    label = "shutter"
  )
  // Supplies the platform long-press timeout that separates a tap from a hold.
  val viewConfig = LocalViewConfiguration.current

  Box(
    modifier = Modifier.size(80.dp),
    contentAlignment = Alignment.Center
  ) {
    // İlerleme halkası
    if (isRecording) {
      // progress is read through a lambda, so the ring follows recordingProgress as it changes.
      CircularProgressIndicator(
        progress = { progress },
        modifier = Modifier.fillMaxSize(),
        color = Color.Red,
        strokeWidth = 4.dp
      )
    }

      // Buton
      Box(
        modifier = Modifier
          .fillMaxSize()
          .scale(ringScale)
          .pointerInput(Unit) {
            // Each gesture starts with a finger down and has three outcomes. A lift within the
            // timeout counts as a tap, and a cancellation within it does nothing. If the finger is
            // still down when the timeout expires, the button records until lift or cancel. With a
            // 500 ms timeout, a 200 ms press takes a photo and a 3 s press records about 3 s.
            awaitEachGesture {
              awaitFirstDown()
              // Uzun basma süresi dolmadan bırakılırsa dokunma, dolarsa kayıt; a short press
              // cancelled before the timeout does nothing.
              var cancelled = false
              // withTimeoutOrNull yields null both on timeout and when the inner wait returns
              // null. The cancelled flag tells these two cases apart.
              val up = withTimeoutOrNull(viewConfig.longPressTimeoutMillis) {
                waitForUpOrCancellation().also { cancelled = it == null }
              }
              if (cancelled) return@awaitEachGesture
              if (up != null) {
                onTap()
              } else {
                onLongPressStart()
                // Either a lift or a cancellation ends the hold, so a hold that slides off the
                // button still stops the recording.
                waitForUpOrCancellation()
                onLongPressStop()
              }
            }
          }
          .border(4.dp, Color.White, CircleShape),
        contentAlignment = Alignment.Center
      ) {
        // The inner disc turns red while recording and is white otherwise.
        Box(
          modifier = Modifier
            .size(60.dp)
            .clip(CircleShape)
            .background(if (isRecording) Color.Red else Color.White)
        )
      }
  }
}

// ── Yardımcı: son medyalar ────────────────────────────────────────────────────
private data class MediaEntry(val id: Long, val date: Long, val isVideo: Boolean)

/**
 * Reads IDs and modification dates from the image and video tables, merges them newest first,
 * keeps at most limit entries, and builds content URIs. The Boolean in each Pair marks a video.
 * Whole tables are read and then sorted in memory.
 */
private fun queryRecentPostMedia(
  context: Context,
  limit: Int,
  canReadImages: Boolean,
  canReadVideos: Boolean
): List<Pair<Uri, Boolean>> {
  return try {
    val entries = mutableListOf<MediaEntry>()

    // Each table is queried only when its read access is present, so with neither flag the result
    // is empty.
    if (canReadImages) {
      context.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED),
        null, null, null
      )?.use { cursor ->
        val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        // Both tables store DATE_MODIFIED in the same unit, so image and video dates interleave
        // correctly in one sort.
        val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
        while (cursor.moveToNext()) {
          entries.add(MediaEntry(cursor.getLong(idCol), cursor.getLong(dateCol), false))
        }
      }
    }

    if (canReadVideos) {
      context.contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_MODIFIED),
        null, null, null
      )?.use { cursor ->
        val idCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
        val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
        while (cursor.moveToNext()) {
          entries.add(MediaEntry(cursor.getLong(idCol), cursor.getLong(dateCol), true))
        }
      }
    }

    // With images dated 30 and 10, a video dated 20 and a limit of 2, the result is [image 30,
    // video 20]. The sort is stable, so ties keep images ahead of videos.
    entries.sortedByDescending { it.date }.take(limit).map {
      // Each ID is appended to the table it came from. Image and video IDs can overlap, so isVideo
      // picks the base URI.
      val uri = if (it.isVideo)
        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it.id)
      else
        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.id)
      Pair(uri, it.isVideo)
    }
  } catch (e: SecurityException) {
    // A SecurityException from either query returns an empty list for the whole call, which hides
    // the strip.
    emptyList()
  }
}

/*
 * Lets the user pick one of the device's photos and crop it to a frame. MediaCropPicker loads the
 * photo list once, keeps the chosen Uri in state, and shows either a three-column grid or
 * CropStage for that Uri; choosing a photo and going back only flip that state. CropStage loads
 * the bitmap through DecodeBitmap and follows the frame width, zoom and pan from gestures. On save
 * it hands a CropAndNotify built from those states to the picker, which runs it in its own
 * coroutine scope. cropAndSaveToCache turns the same numbers into a rectangle of the bitmap and
 * writes it as a JPEG into the cache directory, and decodeCappedBitmap reads a photo at a reduced
 * sample size.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.jalvinia.memoriesbook.ui.theme.Repository.MediaStoreRepository
import com.jalvinia.memoriesbook.ui.theme.Util.MediaVariantUploader
import com.jalvinia.memoriesbook.ui.theme.Util.resolveVisualMediaPermissionState
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Picks a photo from the device and crops it: the recent photos, then the chosen one in a square
 * frame that pinches and pans; saving hands back the cropped copy in the app's cache.
 */
@Composable
fun MediaCropPicker(onDismiss: () -> Unit, onCropped: (Uri) -> Unit, square: Boolean = true) {
    val context = LocalContext.current
    // This scope belongs to the picker's composition, not to CropStage's, so a running save is not
    // cancelled just because the crop stage leaves.
    val scope = rememberCoroutineScope()
    // Null shows the grid and a Uri shows the crop stage. CropStage leaves composition whenever
    // this returns to null, so its zoom, pan and saving state start fresh for each photo.
    val selected = remember { mutableStateOf<Uri?>(null) }
    // Runs once in a coroutine started with the first composition. Any exception from loadAllMedia
    // leaves an empty list, and videos are dropped so only photo Uris reach the grid.
    val photos by produceState(initialValue = emptyList<Uri>()) {
        val access = resolveVisualMediaPermissionState(context)
        value = runCatching { MediaStoreRepository(context).loadAllMedia(access) }.getOrDefault(emptyList())
            .filter { !it.isVideo }
            .map { it.uri }
    }
    // Turning off the platform default width lets the black column fill the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(Color.Black)) {
            Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                TextButton(onClick = onDismiss, content = MediaCropPickerSingletons.cancelButtonLabel)
            }
            val uri = selected.value
            if (uri == null) {
                // The list starts empty, so this message also shows until loading finishes; the
                // grid below it then has no rows.
                if (photos.isEmpty()) {
                    Text("Gösterilecek fotoğraf yok.", color = Color.White, modifier = Modifier.padding(16.dp))
                }
                // One read of the list for the rows and their keys: the state may change between reads.
                val shown = photos
                val content = MediaItemContent(shown, selected)
                LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize()) {
                    // The Uri strings serve as keys, so a cell keeps its state when the list
                    // reorders. The index given to MediaItemContent refers to the same snapshot it
                    // was built from.
                    items(count = shown.size, key = { shown[it].toString() }) { index -> content.Content(index) }
                }
            } else {
                // CropStage never starts the save itself. It passes a CropAndNotify to this
                // lambda, which launches it in the picker's scope. Going back only clears the
                // selection.
                CropStage(context, uri, square, onCancel = { selected.value = null }, onCropped = onCropped) { crop -> scope.launch { crop() } }
            }
        }
    }
}

/**
 * Shows the chosen photo in a frame of the given width over height and lets the user pinch and pan
 * it. The transform is kept in state, so the save can reproduce what the frame shows.
 */
@Composable
private fun CropStage(context: Context, uri: Uri, square: Boolean, onCancel: () -> Unit, onCropped: (Uri) -> Unit, run: (CropAndNotify) -> Unit) {
    // Keyed on uri, so a different Uri restarts the load. The value stays null until DecodeBitmap
    // produces one, which keeps the spinner showing and Save disabled.
    val bitmap by produceState<Bitmap?>(initialValue = null, uri) { value = DecodeBitmap(context, uri)(this) }
    // Frame width in pixels, updated on each layout. It stays 0 until the first measure, and
    // cropAndSaveToCache returns null for 0 or less.
    val viewportPx = remember { mutableStateOf(0) }
    // At 1 the image just fills the frame. Gestures keep it between 1 and 5, so the photo can
    // never get smaller than the frame.
    val zoom = remember { mutableStateOf(1f) }
    // Pan in frame pixels, with no bound here. cropAndSaveToCache clamps the resulting rectangle
    // to the bitmap instead.
    val offset = remember { mutableStateOf(Offset.Zero) }
    // Set before the save is handed off, so a second tap finds the button disabled.
    val isSaving = remember { mutableStateOf(false) }
    val image = bitmap
    // For a 400 px wide frame, the portrait height is 400 / 0.8 = 500 px.
    val aspect = if (square) 1f else 0.8f
    Column(Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspect)
                .onSizeChanged { viewportPx.value = it.width }
                .pointerInput(Unit) {
                    detectTransformGestures { _, pan, gestureZoom, _ ->
                        zoom.value = (zoom.value * gestureZoom).coerceIn(1f, 5f)
                        // Pan is added in screen pixels whatever the zoom; the crop converts it
                        // through its scale.
                        offset.value += pan
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            if (image == null) {
                CircularProgressIndicator()
            } else {
                Image(
                    bitmap = image.asImageBitmap(),
                    contentDescription = "Kırpılacak fotoğraf",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize().graphicsLayer {
                        // The layer scales about its center, and translation then shifts it.
                        // cropAndSaveToCache mirrors this by moving the crop center against the
                        // offset.
                        scaleX = zoom.value
                        scaleY = zoom.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    }
                )
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = onCancel) { Text("Geri", color = Color.White) }
            // The button is disabled while image is null, so image?.let only serves the null check
            // inside the lambda.
            TextButton(enabled = image != null && !isSaving.value, onClick = {
                isSaving.value = true
                image?.let { run(CropAndNotify(onCropped, context, it, viewportPx, zoom, offset, isSaving, aspect)) }
            }) { Text("Kaydet", color = Color.White) }
        }
    }
}

/** Reads the photo at [uri], scaled down so its longer side stays within [maxSide] pixels. */
internal fun decodeCappedBitmap(context: Context, uri: Uri, maxSide: Int = 2048): Bitmap? = runCatching {
    // The first pass reads only the size. If no stream opens, the bounds stay 0, the loop leaves
    // sample at 1, and the second decode finds no stream either.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    // Doubles until the longer side fits. For a 5000 x 3000 photo and maxSide 2048, 5000 and 2500
    // are too big, 1250 fits, so sample is 4.
    while (max(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
    // A fresh stream is needed because the bounds pass used up the first. Any exception along the
    // way ends in null through runCatching.
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
        ?.let { MediaVariantUploader.upright(it) { context.contentResolver.openInputStream(uri) } }
}.getOrNull()

/**
 * Cuts out what the frame shows — [viewportPx] wide, [aspect] its width over its height; the image
 * fills the frame (crop), then [zoom] and [offset] move it — and saves it as a JPEG in the cache;
 * null if it can't be written.
 */
internal fun cropAndSaveToCache(context: Context, bitmap: Bitmap, viewportPx: Int, zoom: Float, offset: Offset, aspect: Float): Uri? = runCatching {
    // This return leaves the whole function with null. The width is divided by below, so zero must
    // not get further.
    if (viewportPx <= 0) return null
    // A 100 px wide frame at aspect 0.8 is 125 px high.
    val viewportHeight = viewportPx / aspect
    // Bitmap pixels per viewport pixel once the image fills the frame at zoom 1.
    val fill = minOf(bitmap.width / viewportPx.toFloat(), bitmap.height / viewportHeight)
    // Zooming in shows fewer bitmap pixels: at zoom 2 the same example gives 4.
    val scale = fill / zoom
    // In the example this gives 800 x 1000 at zoom 1 and 400 x 500 at zoom 2. The cap keeps
    // createBitmap within the bitmap.
    val width = (viewportPx * scale).roundToInt().coerceAtMost(bitmap.width)
    val height = (viewportHeight * scale).roundToInt().coerceAtMost(bitmap.height)
    // Dragging right moves the image right, so the crop center moves left. An offset of 10 px at
    // scale 4 puts centerX at 500 - 40 = 460.
    val centerX = bitmap.width / 2f - offset.x * scale
    val centerY = bitmap.height / 2f - offset.y * scale
    // The clamps keep the rectangle inside the bitmap however far it was panned. In the zoom-1
    // example, left is 500 - 400 = 100 and top is 0.
    val left = (centerX - width / 2f).roundToInt().coerceIn(0, bitmap.width - width)
    val top = (centerY - height / 2f).roundToInt().coerceIn(0, bitmap.height - height)
    val cropped = Bitmap.createBitmap(bitmap, left, top, width, height)
    // The file is named by the millisecond clock. A failure to create or write it throws, and
    // runCatching turns that into null.
    val file = File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
    FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    Uri.fromFile(file)
}.getOrNull()

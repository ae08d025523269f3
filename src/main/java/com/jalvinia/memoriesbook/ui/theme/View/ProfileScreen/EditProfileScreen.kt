/*
 * Shows a screen where the signed-in user edits a username and a profile photo, either as a
 * first-time setup step or as a later edit. EditProfileScreen keeps the typed name, the picked
 * photo and a picker flag in remembered local state. It seeds the name and photo from the current
 * FirebaseAuth user and sends the save to ProfileViewModel. It watches the view model's update
 * state to show a toast and then leave the screen. The private composables below only draw pieces
 * of the screen and report taps and edits back through callbacks, so every piece of state lives in
 * EditProfileScreen.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.View.MediaPicker.MediaCropPicker
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileViewModelFactory
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UpdateProfileUiState
import com.google.firebase.auth.FirebaseAuth

/**
 * Shared palette used by every composable in this file for gradients, borders, shadows and tints.
 */
private val BrandPrimary = Color(0xFF6C63FF)
private val BrandSecondary = Color(0xFF9C88FF)
private val BrandAccent = Color(0xFF43C6AC)

@Composable
fun EditProfileScreen(
    navController: NavController,
    isSetup: Boolean = false,
    onCompleted: (() -> Unit)? = null,
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same
    // ProfileViewModel and its update state survive recomposition.
    val profileViewModel: ProfileViewModel = viewModel(factory = ProfileViewModelFactory("me"))
    val uiState by profileViewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Read on every composition; with no signed-in user the name falls back to an empty string and
    // the photo to null.
    val currentUser = FirebaseAuth.getInstance().currentUser
    val initialName = currentUser?.displayName ?: ""
    val initialPhotoUrl = currentUser?.photoUrl

    // remember keeps only the first composition's initialName, so later changes to the account
    // name do not overwrite what the user typed.
    var username by remember { mutableStateOf(initialName) }
    var selectedPhoto by remember { mutableStateOf<Uri?>(null) }
    var showPhotoPicker by remember { mutableStateOf(false) }
    // Starts false and is flipped after the first frame so that the AnimatedVisibility below and
    // the photo scale spring have a change to animate from.
    var isAnimated by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { isAnimated = true }

    // Keyed on the update state, so the block restarts each time the view model moves to a new
    // state; states other than Success and Error fall through to the empty else branch.
    LaunchedEffect(uiState.updateProfileState) {
        when (val state = uiState.updateProfileState) {
            is UpdateProfileUiState.Success -> {
                showToast(context, "Profil başarıyla güncellendi!")
                // Clears the handled outcome in the view model so the toast and navigation are not
                // repeated for the same result.
                profileViewModel.resetUpdateState()
                // invoke() returns Unit, which is non-null, so popBackStack runs only when no
                // onCompleted callback was passed.
                onCompleted?.invoke() ?: navController.popBackStack()
            }
            is UpdateProfileUiState.Error -> {
                showToast(context, state.message, true)
                profileViewModel.resetUpdateState()
            }
            else -> {}
        }
    }

    // While a save is in flight, canSave is false, which disables the button and blocks a second
    // submit.
    val isLoading = uiState.updateProfileState is UpdateProfileUiState.Loading
    // Needs a non-blank name and at least one change. For example, initial name "ali" with the
    // text unchanged and no photo picked gives false; picking a photo or typing "ali_2" gives
    // true.
    val canSave = username.isNotBlank() &&
            (username != initialName || selectedPhoto != null) && !isLoading

    // The picker is composed only while the flag is set. The first lambda closes it without a
    // result, and the second stores the chosen Uri before closing it.
    if (showPhotoPicker) {
        MediaCropPicker(
            { showPhotoPicker = false },
            { uri -> selectedPhoto = uri; showPhotoPicker = false },
            true
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        MaterialTheme.colorScheme.surface,
                        MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
                        BrandPrimary.copy(alpha = 0.08f)
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        DecorativeBackground()

        // The inset and keyboard paddings come before verticalScroll, so the scrollable area ends
        // above the system bars and the on-screen keyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Setup mode offers only Skip and edit mode offers only Back. Skip follows the same
            // completion rule as a successful save.
            EditProfileTopBar(
                isSetup = isSetup,
                onBack = if (!isSetup) { { navController.popBackStack() } } else null,
                onSkip = if (isSetup) {
                    { onCompleted?.invoke() ?: navController.popBackStack() }
                } else null
            )

            Spacer(modifier = Modifier.height(20.dp))

            AnimatedVisibility(
                visible = isAnimated,
                enter = fadeIn(tween(600)) + slideInVertically(tween(600)) { -24 }
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = if (isSetup) "Profilinizi tamamlayın" else "Profilinizi düzenleyin",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = if (isSetup) "Fotoğrafınızı ve kullanıcı adınızı ekleyerek\nprofilinizi özelleştirin."
                        else "Profilinizin görünümünü istediğiniz zaman\ndeğiştirebilirsiniz.",
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(36.dp))

            // Tapping the photo only raises the picker flag; the chosen Uri comes back through the
            // picker's callback into selectedPhoto.
            ProfilePhotoSection(
                initialUri = initialPhotoUrl,
                selectedUri = selectedPhoto,
                isAnimated = isAnimated,
                onClick = { showPhotoPicker = true }
            )

            Spacer(modifier = Modifier.height(36.dp))

            // The form reports already-filtered text, so username never holds characters the
            // filter rejects once the user has edited it.
            EditProfileForm(
                username = username,
                onUsernameChange = { username = it }
            )

            Spacer(modifier = Modifier.height(32.dp))

            // The name is trimmed because the initial value comes straight from the account
            // display name and never passes through the input filter.
            SaveButton(
                isLoading = isLoading,
                canSave = canSave,
                isSetup = isSetup,
                onSave = { profileViewModel.updateUserProfile(context, username.trim(), selectedPhoto) }
            )

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}


/**
 * Lays out a three-slot row: an optional back button, a centred title that takes the remaining
 * width, and an optional skip button.
 */
@Composable
private fun EditProfileTopBar(
    isSetup: Boolean,
    onBack: (() -> Unit)?,
    onSkip: (() -> Unit)?
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Geri",
                    tint = MaterialTheme.colorScheme.onSurface)
            }
        } else Spacer(modifier = Modifier.size(48.dp))

        Text(
            text = if (isSetup) "Profili Tamamla" else "Profili Düzenle",
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )

        if (onSkip != null) {
            TextButton(onClick = onSkip) {
                Text("Şimdi değil",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                    fontSize = 13.sp)
            }
        } else Spacer(modifier = Modifier.size(48.dp))
    }
}

/**
 * Draws the tappable round avatar with a glow, a gradient ring and a camera badge, plus a status
 * line beneath it.
 */
@Composable
private fun ProfilePhotoSection(
    initialUri: Uri?,
    selectedUri: Uri?,
    isAnimated: Boolean,
    onClick: () -> Unit
) {
    // dampingRatio below 1 makes the spring overshoot, so the avatar grows from 0.7 past 1 and
    // settles back in a short bounce.
    val scale by animateFloatAsState(
        targetValue = if (isAnimated) 1f else 0.7f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
        label = "photo_scale"
    )

    // A newly picked photo takes precedence over the account photo; hasPhoto is true if either
    // exists.
    val displayUri = selectedUri ?: initialUri
    val hasPhoto = displayUri != null

    Box(contentAlignment = Alignment.Center) {
        // Dış glow
        Box(
            modifier = Modifier
                .size(140.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            BrandPrimary.copy(if (hasPhoto) 0.18f else 0.06f),
                            Color.Transparent
                        )
                    )
                )
        )

        // scale is applied first, so the shadow, clip, ring and tap area all grow together.
        // indication = null removes the press ripple.
        Box(
            modifier = Modifier
                .scale(scale)
                .size(112.dp)
                .shadow(if (hasPhoto) 14.dp else 4.dp, CircleShape,
                    ambientColor = BrandPrimary.copy(0.3f),
                    spotColor = BrandPrimary.copy(0.3f))
                .clip(CircleShape)
                .border(2.5.dp, Brush.sweepGradient(
                    listOf(BrandPrimary, BrandSecondary, BrandAccent, BrandPrimary)), CircleShape)
                .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // Coil's AsyncImage loads the Uri, whether it is a local pick or the account's remote
            // photo, and crops it to fill the circle.
            if (displayUri != null) {
                AsyncImage(
                    model = displayUri,
                    contentDescription = "Profil fotoğrafı",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Placeholder shown when neither a picked photo nor an account photo exists.
                Box(modifier = Modifier.fillMaxSize().background(Brush.linearGradient(
                    listOf(BrandPrimary.copy(0.12f), BrandSecondary.copy(0.08f)))),
                    contentAlignment = Alignment.Center) {
                    Icon(Icons.Filled.Person, null, Modifier.size(52.dp),
                        tint = BrandPrimary.copy(0.55f))
                }
            }

            // Kamera rozeti
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp)
                    .size(32.dp)
                    .shadow(4.dp, CircleShape)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(BrandPrimary, BrandSecondary))),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.CameraAlt, "Fotoğraf değiştir", Modifier.size(16.dp), tint = Color.White)
            }
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    // Depends only on selectedUri, so a user who already has an account photo still sees the tap
    // prompt until a new one is picked.
    Text(
        text = if (selectedUri != null) "Fotoğraf seçildi" else "Fotoğraf eklemek için dokun",
        color = if (selectedUri != null) BrandAccent
        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
        fontSize = 13.sp,
        fontWeight = if (selectedUri != null) FontWeight.SemiBold else FontWeight.Normal
    )
}


/**
 * Holds the username field with its label and hint. The typed text is owned by the caller and
 * updated through onUsernameChange.
 */
@Composable
private fun EditProfileForm(
    username: String,
    onUsernameChange: (String) -> Unit
) {
    // Used by the Done key action to drop focus from the field.
    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "KULLANICI ADI",
            modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
            color = BrandPrimary.copy(alpha = 0.8f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.2.sp
        )

        // Characters are filtered before they reach the caller. For example, typing "ali veli!"
        // yields "aliveli". isLetterOrDigit accepts any Unicode letter or digit, not only ASCII
        // ones.
        OutlinedTextField(
            value = username,
            onValueChange = { value ->
                // Sadece harf, rakam ve _ kabul et
                val filtered = value.filter { it.isLetterOrDigit() || it == '_' }
                onUsernameChange(filtered)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text("kullanici_adi",
                    color = MaterialTheme.colorScheme.onSurface.copy(0.3f),
                    fontSize = 14.sp)
            },
            leadingIcon = {
                Icon(Icons.Filled.AlternateEmail, null,
                    modifier = Modifier.size(18.dp),
                    tint = BrandPrimary.copy(0.7f))
            },
            trailingIcon = {
                AnimatedVisibility(
                    visible = username.isNotBlank(),
                    enter = fadeIn(tween(200)),
                    exit = fadeOut(tween(200))
                ) {
                    Icon(Icons.Filled.CheckCircle, null,
                        modifier = Modifier.size(18.dp),
                        tint = BrandAccent)
                }
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = BrandPrimary.copy(alpha = 0.04f),
                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                focusedBorderColor = BrandPrimary,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(0.4f)
            )
        )

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = "Harf, rakam ve alt çizgi (_) kullanabilirsiniz",
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            fontSize = 11.sp
        )
    }
}


/**
 * The button's look follows canSave, its enabled state also checks isLoading, and the label gives
 * way to a spinner while a save runs.
 */
@Composable
private fun SaveButton(
    isLoading: Boolean,
    canSave: Boolean,
    isSetup: Boolean,
    onSave: () -> Unit
) {
    // Animates toward 8dp when saving becomes possible, but the shadow modifier below is attached
    // only while canSave is true.
    val elevation by animateDpAsState(
        targetValue = if (canSave) 8.dp else 0.dp,
        animationSpec = tween(300),
        label = "btn_elevation"
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.dp)
            .height(54.dp)
            .then(if (canSave) Modifier.shadow(elevation, RoundedCornerShape(16.dp),
                ambientColor = BrandPrimary.copy(0.3f)) else Modifier),
        contentAlignment = Alignment.TopStart
    ) {
        // The transparent container and zero contentPadding let the inner gradient Box fill the
        // whole button shape.
        Button(
            onClick = onSave,
            modifier = Modifier.fillMaxSize(),
            enabled = canSave && !isLoading,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                disabledContainerColor = MaterialTheme.colorScheme.outline.copy(0.15f)
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // When saving is not possible, both gradient stops are the same outline tint, giving a
            // flat grey fill.
            Box(
                modifier = Modifier.fillMaxSize().background(
                    if (canSave) Brush.horizontalGradient(listOf(BrandPrimary, BrandSecondary))
                    else Brush.horizontalGradient(
                        listOf(
                            MaterialTheme.colorScheme.outline.copy(0.15f),
                            MaterialTheme.colorScheme.outline.copy(0.15f)
                        )
                    )
                ),
                contentAlignment = Alignment.Center
            ) {
                // isLoading forces canSave to false, so the white spinner is drawn on the grey
                // fill of a disabled button.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp),
                        color = Color.White, strokeWidth = 2.5.dp)
                } else {
                    Text(
                        text = if (isSetup) "Profili Tamamla" else "Değişiklikleri Kaydet",
                        color = if (canSave) Color.White
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Draws two faint radial-gradient circles behind the content, one near the top-end corner and one
 * near the bottom-start corner.
 */
@Composable
private fun DecorativeBackground() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // graphicsLayer translation is in pixels and moves only the drawing, not the layout, so
        // the circle is pushed partly past the top-end corner without affecting its siblings.
        Box(
            modifier = Modifier
                .size(300.dp)
                .align(Alignment.TopEnd)
                .graphicsLayer { translationX = 120f; translationY = -80f }
                .background(
                    Brush.radialGradient(listOf(BrandPrimary.copy(0.07f), Color.Transparent)),
                    CircleShape
                )
        )
        // Offset the other way, so this circle spills past the bottom-start corner.
        Box(
            modifier = Modifier
                .size(200.dp)
                .align(Alignment.BottomStart)
                .graphicsLayer { translationX = -80f; translationY = 60f }
                .background(
                    Brush.radialGradient(listOf(BrandAccent.copy(0.06f), Color.Transparent)),
                    CircleShape
                )
        )
    }
}

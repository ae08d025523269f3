/*
 * Shows a full-screen preview of an image given as a URI string and lets the user add a caption,
 * toggle an HD flag and send the result back to the previous screen. The caption, HD flag and
 * emoji-keyboard visibility live in remembered state that the bottom bar and top bar read and
 * change. On send, the three values are packed into one "uri|caption|hd" string and written to the
 * previous back stack entry's savedStateHandle under "image_result" before popping. The back arrow
 * pops without writing anything.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.ui.theme.Util.AvatarEmojiInputField
import com.jalvinia.memoriesbook.ui.theme.Util.MemoriesEmojiKeyboard
import com.google.firebase.auth.FirebaseAuth
import java.net.URLEncoder

/**
 * The image arrives as a plain string, such as a navigation argument, and is parsed here rather
 * than by the caller.
 */
@Composable
fun ImagePreviewScreen(
    navController: NavController,
    imageUriString: String
) {
    // The parsed Uri is used both for the on-screen preview and for building the send result.
    val uri = Uri.parse(imageUriString)
    // Plain remember keeps the caption across recompositions but not across configuration changes.
    var text by remember { mutableStateOf("") }

    // HD State'i
    var isHd by remember { mutableStateOf(false) }

    // --- EMOJİ KLAVYESİ KONTROLÜ ---
    var showEmojiKeyboard by remember { mutableStateOf(false) }
    // These are taken from composition locals so the emoji button's callback can close the system
    // keyboard and drop focus before opening the in-app keyboard.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // imePadding lifts the bottom bar above the system keyboard; the in-app emoji keyboard sits
    // inside the bottom bar's Column, so it pushes the input row up on its own.
    Scaffold(
        // 1. EN ÜST KATMAN: imePadding (Klavye devredeyken yukarı kaydırma işini yapar)
        modifier = Modifier.imePadding(),
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // This path only pops, so the previous screen finds no "image_result"
                        // entry and treats the preview as cancelled.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            "Geri",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                },
                actions = {
                    // --- HD BUTONU ---
                    FilterChip(
                        selected = isHd,
                        onClick = { isHd = !isHd },
                        label = { Text("HD") },
                        leadingIcon = {
                            if (isHd) {
                                // The check mark appears only while HD is selected; otherwise the
                                // leadingIcon lambda emits nothing.
                                androidx.compose.material3.Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = "HD Seçili",
                                    modifier = Modifier.size(FilterChipDefaults.IconSize)
                                )
                            }
                        }
                    )
                    Spacer(Modifier.width(8.dp))
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // --- GİRİŞ ALANI (AvatarEmojiInputField KULLANILDI) ---
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Avatar URL'i oturumdaki kullanıcıdan alınıyor
                    val currentUser = FirebaseAuth.getInstance().currentUser
                    // Read from the current Firebase session at composition time; it is null when
                    // no user is signed in or the user has no photo, and is passed on unchanged.
                    val myPhotoUrl = currentUser?.photoUrl?.toString()

                    // The emoji button hides the system keyboard and clears focus before flipping
                    // the flag, and gaining focus closes the in-app keyboard, so these two paths
                    // do not leave both keyboards open together.
                    AvatarEmojiInputField(
                        value = text,
                        onValueChange = { text = it },
                        onEmojiClick = {
                            keyboardController?.hide()
                            focusManager.clearFocus(force = true)
                            showEmojiKeyboard = !showEmojiKeyboard
                        },
                        modifier = Modifier.weight(1f),
                        placeholder = "Mesaj...",
                        avatarUrl = myPhotoUrl,
                        onFocusChanged = { isFocused ->
                            if (isFocused) showEmojiKeyboard = false
                        }
                    )

                    FloatingActionButton(
                        onClick = {
                            val encodedUriStr = URLEncoder.encode(uri.toString(), "UTF-8")
                            // HD bilgisini de ekliyoruz
                            val resultString = "$encodedUriStr|$text|$isHd"

                            navController.previousBackStackEntry
                                ?.savedStateHandle
                                ?.set("image_result", resultString)

                            navController.popBackStack()
                        },
                        containerColor = MaterialTheme.colorScheme.primary
                    ) {
                        // The icon has a null content description.
                        Icon(
                            Icons.AutoMirrored.Filled.Send,
                            null,
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    }
                }

                // --- EMOJİ KLAVYESİ ---
                if (showEmojiKeyboard) {
                    // Emojis are always appended at the end of the caption. Backspace removes one
                    // Char from the end, and the empty check makes it do nothing on an empty
                    // caption.
                    MemoriesEmojiKeyboard(
                        onEmojiSelected = { emoji ->
                            text += emoji // Emojiyi ekle
                        },
                        onBackspace = {
                            if (text.isNotEmpty()) text = text.dropLast(1) // Silme işlemi
                        }
                    )
                }
            }
        },
        containerColor = Color.Black
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Fit shows the whole image against the Scaffold's black background, and
            // innerPadding keeps it clear of the top and bottom bars.
            AsyncImage(
                model = uri,
                contentDescription = "Gönderilecek Fotoğraf",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/*
 * Builds the account-registration form and sends its two sign-up paths through a
 * RegisterViewModel. The typed fields live in local Compose state. The click handler validates
 * them before it calls registerUser. The Google path gets an ID token through the credential
 * manager and passes it to signInWithGoogle. The view model's uiState flow drives the screen in
 * return: Loading disables both buttons and shows a spinner, while a LaunchedEffect keyed on that
 * state calls the success callback on Success and shows a toast on Error.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Enterance

import android.util.Log
import android.util.Patterns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.AuthBottomLink
import com.jalvinia.memoriesbook.ui.theme.Util.AuthButton
import com.jalvinia.memoriesbook.ui.theme.Util.AuthCheckboxRow
import com.jalvinia.memoriesbook.ui.theme.Util.AuthScreenLayout
import com.jalvinia.memoriesbook.ui.theme.Util.AuthSecondaryButton
import com.jalvinia.memoriesbook.ui.theme.Util.AuthSectionSpacer
import com.jalvinia.memoriesbook.ui.theme.Util.AuthSupportText
import com.jalvinia.memoriesbook.ui.theme.Util.AuthTextField
import com.jalvinia.memoriesbook.ui.theme.Util.GoogleSignInCredentialHelper
import com.jalvinia.memoriesbook.ui.theme.Util.PasswordTextField
import com.jalvinia.memoriesbook.ui.theme.Util.Separator
import com.jalvinia.memoriesbook.ui.theme.Util.authDanger
import com.jalvinia.memoriesbook.ui.theme.Util.authSubtleInk
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.ViewModel.RegisterViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.RegistrationUiState
import kotlinx.coroutines.launch

/**
 * Callers supply both navigation callbacks. The view model defaults to the one scoped to the
 * current ViewModelStoreOwner unless another instance is passed in.
 */
@Composable
fun RegisterScreen(
    onRegisterSuccess: () -> Unit,
    onNavigateToLogin: () -> Unit,
    registerViewModel: RegisterViewModel = viewModel(),
) {
    val context = LocalContext.current
    val uiState by registerViewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    // Created once when the composable enters composition and reused by every Google attempt,
    // instead of being rebuilt on each recomposition.
    val credentialManager = remember { CredentialManager.create(context) }

    // Each field is held as a MutableState delegate, so the remembered click lambdas below read
    // the current text when invoked, even though their remember keys do not include these values.
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // Starts checked, so the terms check in the register handler passes unless the user unticks
    // the box.
    var termsAccepted by remember { mutableStateOf(true) }

    // Restarts whenever uiState changes to a different value. Loading and any other states fall
    // through without effect.
    LaunchedEffect(uiState) {
        when (val state = uiState) {
            is RegistrationUiState.Success -> onRegisterSuccess()
            is RegistrationUiState.Error -> showToast(context, state.message, true)
            else -> {}
        }
    }

    // Rebuilt only if the scope, view model, context or credential manager changes. The coroutine
    // runs in the composition's scope, so it is cancelled when this screen leaves composition.
    val onGoogleSignInClick: () -> Unit = remember(scope, registerViewModel, context, credentialManager) {
        {
            scope.launch {
                try {
                    // Suspends until the credential request returns or throws. The view model is
                    // called only when a token comes back.
                    val idToken = GoogleSignInCredentialHelper.requestIdToken(context, credentialManager)
                    registerViewModel.signInWithGoogle(idToken)
                } catch (e: GetCredentialException) {
                    // A missing credential gets a specific toast and a cancelled picker is ignored
                    // silently. Any other credential error gets a generic toast plus a log entry
                    // carrying the exception.
                    when (e) {
                        is NoCredentialException ->
                            showToast(
                                context,
                                "Cihazda kullanılabilir Google hesabı bulunamadı veya Google Play Hizmetleri kullanılamıyor.",
                                true,
                            )

                        is GetCredentialCancellationException -> Unit
                        else -> {
                            showToast(context, "Google ile kayıt başarısız oldu.", true)
                            Log.e("GoogleSignUp", "Google register hatası", e)
                        }
                    }
                }
            }
        }
    }

    // The checks run in a fixed order, and only the first failing one shows a toast, so a single
    // tap produces at most one message.
    val onRegisterClick = remember(context, registerViewModel) {
        {
            when {
                !termsAccepted -> {
                    showToast(context, "Devam etmek için koşulları kabul etmelisin.")
                }
                // Blank means empty or whitespace only, so a field holding just spaces counts as
                // unfilled.
                username.isBlank() || email.isBlank() || password.isBlank() || confirmPassword.isBlank() -> {
                    showToast(context, "Tüm alanları doldur.")
                }
                !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                    showToast(context, "Geçerli bir e-posta gir.")
                }
                // The mismatch check comes before the length check. For example, a password
                // "abc12" with confirmation "abc12" passes here, then fails the next check because
                // 5 is less than 6.
                password != confirmPassword -> {
                    showToast(context, "Şifreler eşleşmiyor.")
                }
                password.length < 6 -> {
                    showToast(context, "Şifre en az 6 karakter olmalı.")
                }
                else -> {
                    // Email and username are trimmed before being sent, but the password goes
                    // exactly as typed.
                    registerViewModel.registerUser(email.trim(), password, username.trim())
                }
            }
        }
    }

    AuthScreenLayout(
        title = "Hesabını oluştur",
        subtitle = "Sana özel anı akışını, mesajları ve Anı Defteri deneyimini başlat.",
        pillLabel = "Yeni başlangıç",
    ) {
        // The isValid flags are recomputed from the current text on every recomposition and are
        // separate from the checks in onRegisterClick. For example, the username needs three
        // characters here but only non-blank text to submit.
        AuthTextField(
            value = username,
            onValueChange = { username = it },
            label = "Kullanıcı adı",
            leadingDrawableRes = R.drawable.ic_people,
            isValid = username.length >= 3,
        )

        AuthSectionSpacer()

        AuthTextField(
            value = email,
            onValueChange = { email = it },
            label = "E-posta",
            keyboardType = KeyboardType.Email,
            leadingDrawableRes = R.drawable.ic_email,
            isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches(),
        )

        AuthSectionSpacer()

        PasswordTextField(
            value = password,
            onValueChange = { password = it },
            label = "Şifre",
            isValid = password.length >= 6,
            leadingDrawableRes = R.drawable.ic_lock_keyhole_minimalistic,
        )

        AuthSectionSpacer()

        PasswordTextField(
            value = confirmPassword,
            onValueChange = { confirmPassword = it },
            label = "Şifreyi doğrula",
            isValid = confirmPassword.isNotBlank() && confirmPassword == password,
            leadingDrawableRes = R.drawable.ic_lock,
        )

        Spacer(modifier = Modifier.height(8.dp))

        AuthCheckboxRow(
            checked = termsAccepted,
            onCheckedChange = { termsAccepted = it },
            text = "Kullanım koşullarını ve gizlilik tercihlerimi kabul ediyorum",
        )

        AuthSupportText(
            text = "Hesap açtığında bildirimler, mesaj izinleri ve profil görünürlüğü ayarlardan değiştirilebilir.",
            color = if (termsAccepted) authSubtleInk else authDanger,
        )

        Spacer(modifier = Modifier.height(10.dp))

        AuthButton(
            text = "Kayıt ol",
            onClick = onRegisterClick,
            enabled = uiState !is RegistrationUiState.Loading,
        )

        // The spinner row is composed only while the state is Loading and disappears when the
        // state moves on.
        if (uiState is RegistrationUiState.Loading) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.height(18.dp),
                    strokeWidth = 2.dp,
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        Separator("veya")

        Spacer(modifier = Modifier.height(8.dp))
        AuthSecondaryButton(
            text = "Google ile hızlı kayıt ol",
            drawableId = R.drawable.google_ico,
            onClick = onGoogleSignInClick,
            enabled = uiState !is RegistrationUiState.Loading,
        )

        Spacer(modifier = Modifier.height(10.dp))

        // Moving to the login screen is left entirely to the caller's callback; this screen clears
        // none of its own field state first.
        AuthBottomLink(
            supportingText = "Zaten hesabın var mı?",
            actionText = "Giriş yap",
            onActionClick = onNavigateToLogin,
        )
    }
}

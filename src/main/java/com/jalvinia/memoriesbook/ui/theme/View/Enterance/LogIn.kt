/*
 * Renders the sign-in screen and passes email/password logins, Google ID tokens and password-reset
 * requests to LogInViewModel, then reacts to the state it publishes. Form fields live in
 * remembered mutable states local to the composable, while the view model's uiState flow is
 * collected and drives a LaunchedEffect. That effect turns Success into the onLoginSuccess
 * callback, and turns Error or PasswordResetEmailSent into a toast followed by resetUiState.
 * Google sign-in runs in a composition-scoped coroutine: GoogleSignInCredentialHelper first
 * obtains an ID token through CredentialManager, and only then is the view model called. While the
 * state is Loading, both sign-in buttons are disabled and a small spinner is shown.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Enterance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.jalvinia.memoriesbook.ui.theme.Util.TextFieldDialogMargin
import com.jalvinia.memoriesbook.ui.theme.Util.TextFieldDialogProperties
import com.jalvinia.memoriesbook.ui.theme.Util.AuthButton
import com.jalvinia.memoriesbook.ui.theme.Util.AuthCheckboxRow
import com.jalvinia.memoriesbook.ui.theme.Util.AuthInlineAction
import com.jalvinia.memoriesbook.ui.theme.Util.AuthScreenLayout
import com.jalvinia.memoriesbook.ui.theme.Util.AuthSecondaryButton
import com.jalvinia.memoriesbook.ui.theme.Util.AuthSectionSpacer
import com.jalvinia.memoriesbook.ui.theme.Util.AuthTextField
import com.jalvinia.memoriesbook.ui.theme.Util.GoogleSignInCredentialHelper
import com.jalvinia.memoriesbook.ui.theme.Util.PasswordTextField
import com.jalvinia.memoriesbook.ui.theme.Util.Separator
import com.jalvinia.memoriesbook.ui.theme.Util.authBackgroundBottom
import com.jalvinia.memoriesbook.ui.theme.Util.authInk
import com.jalvinia.memoriesbook.ui.theme.Util.authSubtleInk
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.ViewModel.LogInViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.LoginUiState
import kotlinx.coroutines.launch

/**
 * The navigation callbacks are owned by the caller. The view model defaults to the one scoped to
 * the current ViewModelStoreOwner, so a caller can pass its own instance to share state or
 * substitute one.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    logInViewModel: LogInViewModel = viewModel()
) {
    // This context is used for every toast and for creating the CredentialManager. It is captured
    // inside the Google coroutine, so it must stay valid while that coroutine runs.
    val currentContext = LocalContext.current
    // Coroutines launched here are cancelled when LoginScreen leaves the composition, which also
    // abandons a pending Google credential request.
    val coroutineScope = rememberCoroutineScope()
    // Each new value emitted by uiState triggers a recomposition and becomes the new key of the
    // LaunchedEffect below.
    val uiFlowState by logInViewModel.uiState.collectAsState()
    // remember keeps a single CredentialManager across recompositions. It has no key, so it stays
    // bound to the context seen at first composition.
    val credentialManager = remember { CredentialManager.create(currentContext) }

    // These form values survive recomposition only. They are plain remember rather than
    // rememberSaveable, so a configuration change that recreates the composition clears them.
    val emailInput = remember { mutableStateOf("") }
    val passwordInput = remember { mutableStateOf("") }
    // "Remember me" starts checked, and its value is passed only to loginUser.
    val rememberMeChecked = remember { mutableStateOf(true) }
    val isPasswordResetDialogVisible = remember { mutableStateOf(false) }
    val passwordResetEmailInput = remember { mutableStateOf("") }

    // The effect restarts only when the state value changes; an equal value emitted again does not
    // re-run it. Each branch that shows a toast then calls resetUiState, which hands the handled
    // event back to the view model.
    LaunchedEffect(key1 = uiFlowState) {
        when (val stateValue = uiFlowState) {
            is LoginUiState.Success -> onLoginSuccess()
            is LoginUiState.Error -> {
                showToast(currentContext, stateValue.message, isLengthLong = true)
                logInViewModel.resetUiState()
            }
            is LoginUiState.PasswordResetEmailSent -> {
                showToast(currentContext, "Şifre sıfırlama bağlantısı gönderildi.", isLengthLong = true)
                // The reset dialog closes only after a confirmed send. A failed reset arrives as
                // Error, so the toast appears while the dialog stays open.
                isPasswordResetDialogVisible.value = false
                logInViewModel.resetUiState()
            }
            else -> Unit
        }
    }

    // The dialog is driven by a local flag. Tapping outside, pressing back or the cancel button
    // all clear the flag, and the typed reset email is kept for the next time the dialog opens.
    if (isPasswordResetDialogVisible.value) {
        AlertDialog(
            onDismissRequest = {
                isPasswordResetDialogVisible.value = false
            },
            modifier = TextFieldDialogMargin,
            properties = TextFieldDialogProperties,
            confirmButton = {
                TextButton(
                    onClick = {
                        logInViewModel.sendPasswordResetEmail(passwordResetEmailInput.value)
                    }
                ) {
                    Text("Gönder")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        isPasswordResetDialogVisible.value = false
                    }
                ) {
                    Text("Vazgeç")
                }
            },
            title = {
                Text("Şifremi Unuttum")
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    Text(
                        text = "Hesabına bağlı e-posta adresini gir, sana sıfırlama bağlantısını gönderelim.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    AuthTextField(
                        value = passwordResetEmailInput.value,
                        onValueChange = {
                            passwordResetEmailInput.value = it
                        },
                        label = "E-posta adresi",
                        keyboardType = KeyboardType.Email,
                        leadingDrawableRes = R.drawable.ic_email,
                        isValid = passwordResetEmailInput.value.contains("@")
                    )
                }
            },
            containerColor = authBackgroundBottom,
            titleContentColor = authInk,
            textContentColor = authSubtleInk
        )
    }

    // The handler only launches a coroutine, so the click returns at once. The whole Google flow
    // runs asynchronously in coroutineScope.
    val onGoogleSignInClick: () -> Unit = {
        coroutineScope.launch {
            try {
                android.util.Log.d("GoogleSignIn", "Google ile giriş akışı başlatıldı (kullanıcı butona bastı).")
                // requestIdToken suspends until a token is resolved or throws. On failure the code
                // never reaches signInWithGoogle and falls into the catch blocks.
                val resolvedIdToken = GoogleSignInCredentialHelper.requestIdToken(
                    context = currentContext,
                    credentialManager = credentialManager
                )

                android.util.Log.d("GoogleSignIn", "idToken alındı, signInWithGoogle çağrılıyor.")
                // Google sign-in always asks to be remembered, whatever the checkbox shows.
                logInViewModel.signInWithGoogle(
                    idToken = resolvedIdToken,
                    rememberMe = true
                )
            } catch (googleException: GetCredentialException) {
                // Credential failures are split three ways. No available account shows a toast, a
                // cancellation may be a silent user cancel or a reauth failure, and any other
                // GetCredentialException shows a generic failure toast.
                when (googleException) {
                    is NoCredentialException -> {
                        android.util.Log.e("GoogleSignIn", "Kullanılabilir Google hesabı yok (NoCredentialException).", googleException)
                        showToast(
                            currentContext,
                            "Cihazda kullanılabilir Google hesabı bulunamadı veya Google Play Hizmetleri kullanılamıyor.",
                            isLengthLong = true
                        )
                    }
                    is GetCredentialCancellationException -> {
                        // A reauth failure comes back looking like a cancellation. The helper
                        // tells the two apart, so a genuine user cancel is only logged and shows
                        // no toast.
                        if (GoogleSignInCredentialHelper.isReauthFailure(googleException)) {
                            android.util.Log.e("GoogleSignIn", "GMS reauth hatası (iptal gibi döndü): ${googleException.message}", googleException)
                            showToast(
                                currentContext,
                                "Google hesabının yeniden doğrulanması gerekiyor. " +
                                    "Cihaz ayarlarından Google hesabını kaldırıp tekrar ekleyin, " +
                                    "Play Hizmetlerini güncelleyin ve tekrar deneyin.",
                                isLengthLong = true
                            )
                        } else {
                            android.util.Log.d("GoogleSignIn", "Kullanıcı Google giriş diyaloğunu iptal etti.")
                        }
                    }
                    else -> {
                        showToast(
                            currentContext,
                            "Google ile giriş başarısız oldu.",
                            isLengthLong = true
                        )
                        android.util.Log.e("GoogleSignIn", "GetCredentialException: type=${googleException.type}, message=${googleException.message}", googleException)
                    }
                }
            } catch (error: Exception) {
                // Any other exception from the token request or from signInWithGoogle ends here,
                // is logged with its class name and shows the generic failure toast.
                android.util.Log.e("GoogleSignIn", "Google giriş akışında beklenmeyen hata. class=${error.javaClass.name}, message=${error.message}", error)
                showToast(
                    currentContext,
                    "Google ile giriş başarısız oldu.",
                    isLengthLong = true
                )
            }
        }
    }

    // Only the Loading state blocks input. Every other state, including Error before it is reset,
    // leaves both buttons enabled, and the text fields are never disabled.
    val isInputInteractive = uiFlowState !is LoginUiState.Loading

    AuthScreenLayout(
        title = "Tekrar hoş geldin",
        subtitle = "Anılarına, sohbetlerine ve sana özel akışa kaldığın yerden devam et.",
        pillLabel = "Güvenli giriş"
    ) {
        AuthTextField(
            value = emailInput.value,
            onValueChange = {
                emailInput.value = it
            },
            label = "E-posta",
            keyboardType = KeyboardType.Email,
            leadingDrawableRes = R.drawable.ic_email,
            isValid = emailInput.value.contains("@")
        )

        AuthSectionSpacer()

        PasswordTextField(
            value = passwordInput.value,
            onValueChange = {
                passwordInput.value = it
            },
            label = "Şifre",
            isValid = passwordInput.value.length >= 6,
            leadingDrawableRes = R.drawable.ic_lock_keyhole_minimalistic
        )

        AuthSectionSpacer()

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AuthCheckboxRow(
                checked = rememberMeChecked.value,
                onCheckedChange = {
                    rememberMeChecked.value = it
                },
                text = "Beni hatırla"
            )
            // Opening the reset dialog copies the current login email into the reset field,
            // overwriting anything typed there before.
            AuthInlineAction(
                text = "Şifremi unuttum",
                onClick = {
                    passwordResetEmailInput.value = emailInput.value
                    isPasswordResetDialogVisible.value = true
                }
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        AuthButton(
            text = "Giriş yap",
            onClick = {
                if (emailInput.value.isNotBlank() && passwordInput.value.isNotBlank()) {
                    logInViewModel.loginUser(
                        email = emailInput.value.trim(),
                        pass = passwordInput.value,
                        remember = rememberMeChecked.value
                    )
                } else {
                    // Uses the default toast length, unlike the long toasts used for errors.
                    showToast(
                        currentContext,
                        "E-posta ve şifre alanlarını doldur."
                    )
                }
            },
            enabled = isInputInteractive
        )

        // The spinner row takes up space only while Loading, so the layout below shifts down
        // during a request.
        if (!isInputInteractive) {
            Spacer(modifier = Modifier.height(5.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.height(18.dp),
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.height(0.dp))
            }
        }

        Spacer(modifier = Modifier.height(5.dp))

        Separator("veya")

        Spacer(modifier = Modifier.height(5.dp))

        // Shares the Loading gate with the main button, so a Google flow cannot start while a
        // request is in flight.
        AuthSecondaryButton(
            text = "Google ile devam et",
            drawableId = R.drawable.google_ico,
            onClick = onGoogleSignInClick,
            enabled = isInputInteractive
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Navigation to registration is delegated entirely to the caller, and no form state is
        // passed along.
        AuthBottomLink(
            supportingText = "Yeni misin?",
            actionText = "Hesap oluştur",
            onActionClick = onNavigateToRegister
        )
    }
}

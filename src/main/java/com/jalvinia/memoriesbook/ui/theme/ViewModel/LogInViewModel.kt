/*
 * Drives the sign-in screen through one LoginUiState flow. Each action sets Loading and runs its
 * Firebase Auth call in viewModelScope. It ends in Success, PasswordResetEmailSent, or an Error
 * carrying the text from authErrorMessage. After a successful sign-in, recordSignIn merges the
 * user's profile into the Users collection before the remember-me choice is stored in
 * AppSettingsDataStore. The top-level helpers are internal, so they are visible across the module.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Sign-in with e-mail and password or with a Google id token. The remember-me choice is stored,
 * and the next start opens signed in only when it was set.
 */
class LogInViewModel(application: Application) : AndroidViewModel(application) {
    private val auth = Firebase.auth
    private val settings = AppSettingsDataStore(application)

    /**
     * Starts Idle. resetUiState returns it to Idle after the UI has handled a result.
     */
    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun loginUser(email: String, pass: String, remember: Boolean) {
        _uiState.value = LoginUiState.Loading
        viewModelScope.launch {
            _uiState.value = try {
                // A user is expected after a successful sign-in. A null one throws here and
                // becomes an Error state.
                val user = auth.signInWithEmailAndPassword(email, pass).await().user!!
                // The profile is stamped before remember-me is saved. If the stamp fails, Firebase
                // has signed the user in, yet the state shows Error and the choice is not stored.
                recordSignIn(user)
                settings.setRememberMe(remember)
                LoginUiState.Success
            } catch (e: Exception) {
                LoginUiState.Error(authErrorMessage(e))
            }
        }
    }

    fun signInWithGoogle(idToken: String, rememberMe: Boolean) {
        _uiState.value = LoginUiState.Loading
        viewModelScope.launch {
            _uiState.value = try {
                // Same order as e-mail sign-in: the token sign-in and profile stamp come first,
                // then the remember-me flag.
                signInWithGoogleToken(idToken)
                settings.setRememberMe(rememberMe)
                LoginUiState.Success
            } catch (e: Exception) {
                LoginUiState.Error(authErrorMessage(e))
            }
        }
    }

    fun sendPasswordResetEmail(email: String) {
        if (email.isBlank()) {
            // A blank address fails locally, without a network call.
            _uiState.value = LoginUiState.Error("E-posta adresini gir.")
            return
        }
        _uiState.value = LoginUiState.Loading
        viewModelScope.launch {
            _uiState.value = try {
                // Surrounding spaces are removed before sending.
                auth.sendPasswordResetEmail(email.trim()).await()
                LoginUiState.PasswordResetEmailSent
            } catch (e: Exception) {
                LoginUiState.Error(authErrorMessage(e))
            }
        }
    }

    fun resetUiState() {
        _uiState.value = LoginUiState.Idle
    }
}

/** Stamps lastSignIn on the user's profile, creating the profile if it is missing. */
internal suspend fun recordSignIn(user: FirebaseUser, username: String? = null) {
    // Written with merge, so only uid, lastSignIn and the fields set below change. Fields already
    // on the profile, such as following and followers, are kept, and a missing document is
    // created.
    val profile = mutableMapOf<String, Any?>("uid" to user.uid, "lastSignIn" to Timestamp.now())
    // Email and username are added only when known, so a null never overwrites a stored value. An
    // explicit username wins over the account's display name.
    user.email?.let { profile["email"] = it }
    (username ?: user.displayName)?.let { profile["username"] = it }
    Firebase.firestore.collection("Users").document(user.uid).set(profile, SetOptions.merge()).await()
}

/** Signs in with a Google id token and makes sure the account has a profile. */
internal suspend fun signInWithGoogleToken(idToken: String): FirebaseUser {
    // The second argument is the access token, which an id-token credential does without.
    val credential = GoogleAuthProvider.getCredential(idToken, null)
    // Throws when Firebase rejects the token. Callers turn that into an Error state.
    val user = Firebase.auth.signInWithCredential(credential).await().user!!
    recordSignIn(user)
    return user
}

/** The Turkish text for an authentication failure. */
internal fun authErrorMessage(error: Exception): String = when (error) {
    is FirebaseAuthWeakPasswordException -> "Şifre en az 6 karakter olmalı."
    is FirebaseAuthInvalidUserException -> "Bu e-posta ile kayıtlı bir hesap bulunamadı."
    is FirebaseAuthInvalidCredentialsException -> "E-posta veya şifre hatalı."
    is FirebaseAuthUserCollisionException -> "Bu e-posta adresi zaten kullanılıyor."
    else -> error.localizedMessage ?: "Bir hata oluştu. Lütfen tekrar dene."
}

/*
 * Runs email sign-up and Google sign-in off the UI thread and reports each attempt through one
 * state flow: Loading as soon as a call starts, then Success or Error when its coroutine ends.
 * Email sign-up first queries the Users collection for the username, then creates the auth
 * account, sets its display name, records the sign-in and turns on remember-me. Google sign-in
 * does the same last step once the token has been handled.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.auth.userProfileChangeRequest
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Creates an account with its profile. A username that another profile already has is refused;
 * a new account stays signed in on the next start.
 */
class RegisterViewModel(application: Application) : AndroidViewModel(application) {
    private val auth = Firebase.auth
    private val settings = AppSettingsDataStore(application)

    private val _uiState = MutableStateFlow<RegistrationUiState>(RegistrationUiState.Idle)
    val uiState: StateFlow<RegistrationUiState> = _uiState.asStateFlow()

    fun registerUser(email: String, password: String, username: String) {
        // Set before the launch, so the screen shows Loading even before the coroutine starts.
        _uiState.value = RegistrationUiState.Loading
        viewModelScope.launch {
            _uiState.value = try {
                val taken = Firebase.firestore.collection("Users")
                    .whereEqualTo("username", username)
                    .limit(1)
                    .get()
                    .await()
                // One match is enough to refuse, and limit(1) keeps the query to a single
                // document.
                if (!taken.isEmpty) {
                    RegistrationUiState.Error("Bu kullanıcı adı alınmış.")
                } else {
                    val user = auth.createUserWithEmailAndPassword(email, password).await().user!!
                    user.updateProfile(userProfileChangeRequest { displayName = username }).await()
                    recordSignIn(user, username)
                    // Remember-me is set only after every earlier step has succeeded.
                    settings.setRememberMe(true)
                    RegistrationUiState.Success
                }
            } catch (e: Exception) {
                // An exception from any step, including the username query, ends as Error.
                RegistrationUiState.Error(authErrorMessage(e))
            }
        }
    }

    fun signInWithGoogle(idToken: String) {
        _uiState.value = RegistrationUiState.Loading
        viewModelScope.launch {
            _uiState.value = try {
                signInWithGoogleToken(idToken)
                settings.setRememberMe(true)
                RegistrationUiState.Success
            } catch (e: Exception) {
                RegistrationUiState.Error(authErrorMessage(e))
            }
        }
    }
}

/*
 * Backs a settings screen that draws on two stores: per-user privacy flags live in a Firestore
 * Users document, while device preferences come from AppSettingsDataStore. A snapshot listener
 * started at construction fills currentUser and privacyState. Each privacy setter edits the local
 * state first, then writes one field through updatePrivacyPreference, and on a failed write
 * restores the earlier state and emits errorEvent. Device setters only write to the data store,
 * and their StateFlows pick up the stored value from the store's own flows. Account actions report
 * back through one-shot SharedFlows or through an onResult callback.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.google.firebase.Firebase
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.firestore
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val auth: FirebaseAuth = Firebase.auth
    private val firestore = Firebase.firestore
    /**
     * Resolved once at construction from whoever is signed in at that moment. If nobody is, it
     * stays null, so the listener below is never attached and every privacy write passes through
     * the safe calls without doing anything.
     */
    private val currentUserDocument = auth.currentUser?.uid?.let { userId ->
        firestore.collection("Users").document(userId)
    }
    private val appSettingsDataStore = AppSettingsDataStore(application)
    private val homeRepository = HomeRepository(application)

    private val _privacyState = MutableStateFlow(SettingsPrivacyState())
    val privacyState: StateFlow<SettingsPrivacyState> = _privacyState.asStateFlow()

    private val _currentUser = MutableStateFlow<Users?>(null)
    val currentUser: StateFlow<Users?> = _currentUser.asStateFlow()

    /**
     * Built with no replay and no buffer, so emit waits for each active collector, and a value
     * emitted while nobody collects is dropped rather than kept for a later collector.
     */
    private val _signOutCompleted = MutableSharedFlow<Unit>()
    val signOutCompleted: SharedFlow<Unit> = _signOutCompleted.asSharedFlow()

    private val _errorEvent = MutableSharedFlow<String>()
    val errorEvent: SharedFlow<String> = _errorEvent.asSharedFlow()

    private val _successEvent = MutableSharedFlow<String>()
    val successEvent: SharedFlow<String> = _successEvent.asSharedFlow()

    /**
     * Derived from _privacyState instead of Firestore, so it follows optimistic edits and
     * rollbacks as well. It reads false until the first mapping, and it keeps the upstream alive
     * for 5000 ms after the last collector leaves.
     */
    val accountPrivateAccountEnabled: StateFlow<Boolean> = _privacyState
        .map { it.accountPrivate }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    /**
     * The stateIn initial values (false here and for reduce motion, true for remember-me, autoplay
     * and haptics) only show until the data store emits its first stored value.
     */
    val isSecureModeEnabled: StateFlow<Boolean> = appSettingsDataStore.getSecureMode
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    val rememberMeEnabled: StateFlow<Boolean> = appSettingsDataStore.getRememberMe
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), true)

    val autoPlayVideosEnabled: StateFlow<Boolean> = appSettingsDataStore.getAutoPlayVideos
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), true)

    val hapticFeedbackEnabled: StateFlow<Boolean> = appSettingsDataStore.getHapticFeedback
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), true)

    val reduceMotionEnabled: StateFlow<Boolean> = appSettingsDataStore.getReduceMotion
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    private var userListenerRegistration: ListenerRegistration? = null

    init {
        // The listener registration is kept and removed in onCleared. Every snapshot replaces the whole
        // privacy state, so any pending optimistic edit is overwritten by server data.
        userListenerRegistration = currentUserDocument?.addSnapshotListener { snapshot, error ->
            if (error != null) {
                // On a listener error, currentUser and the privacy state keep whatever values they
                // last had.
                Log.e("SettingsViewModel", "Error listening to user data", error)
                return@addSnapshotListener
            }

            // toObject yields null when the document does not exist, which clears currentUser and
            // resets every privacy field to the fallback defaults below.
            val users = snapshot?.toObject(Users::class.java)
            _currentUser.value = users
            _privacyState.value = SettingsPrivacyState(
                accountPrivate = users?.accountPrivate ?: false,
                privateNotifications = users?.privateNotifications ?: false,
                showActivityStatus = users?.showActivityStatus ?: true,
                allowMentions = users?.allowMentions ?: true,
                allowLocationTagging = users?.allowLocationTagging ?: true,
                directMessagePermission = users?.directMessagePermission ?: "everyone",
                disableThrowbackMemories = users?.disableThrowbackMemories ?: false
            )
        }
    }

    /**
     * Each privacy setter pairs a copy of the local state with a Firestore key of the same name,
     * so the key string must match the Users property the listener reads back.
     */
    fun setPrivateAccountEnabled(isEnabled: Boolean) {
        updatePrivacyPreference(
            optimisticUpdate = { it.copy(accountPrivate = isEnabled) },
            updateMap = mapOf("accountPrivate" to isEnabled),
            errorMessage = "Hesap gizliliği güncellenemedi."
        )
    }

    fun setPrivateNotificationsEnabled(isEnabled: Boolean) {
        updatePrivacyPreference(
            optimisticUpdate = { it.copy(privateNotifications = isEnabled) },
            updateMap = mapOf("privateNotifications" to isEnabled),
            errorMessage = "Bildirim gizliliği güncellenemedi."
        )
    }

    fun setActivityStatusEnabled(isEnabled: Boolean) {
        updatePrivacyPreference(
            optimisticUpdate = { it.copy(showActivityStatus = isEnabled) },
            updateMap = mapOf("showActivityStatus" to isEnabled),
            errorMessage = "Aktivite durumu güncellenemedi."
        )
    }

    fun setAllowMentionsEnabled(isEnabled: Boolean) {
        updatePrivacyPreference(
            optimisticUpdate = { it.copy(allowMentions = isEnabled) },
            updateMap = mapOf("allowMentions" to isEnabled),
            errorMessage = "Bahsedilme ayarı güncellenemedi."
        )
    }

    fun setAllowLocationTaggingEnabled(isEnabled: Boolean) {
        updatePrivacyPreference(
            optimisticUpdate = { it.copy(allowLocationTagging = isEnabled) },
            updateMap = mapOf("allowLocationTagging" to isEnabled),
            errorMessage = "Konum etiketleme ayarı güncellenemedi."
        )
    }

    /**
     * The permission string is written as given; when the field is absent, the listener falls back
     * to everyone.
     */
    fun setDirectMessagePermission(permission: String) {
        updatePrivacyPreference(
            optimisticUpdate = { it.copy(directMessagePermission = permission) },
            updateMap = mapOf("directMessagePermission" to permission),
            errorMessage = "Mesaj izinleri güncellenemedi."
        )
    }

    fun setDisableThrowbackMemories(isDisabled: Boolean) {
        updatePrivacyPreference(
            optimisticUpdate = { it.copy(disableThrowbackMemories = isDisabled) },
            updateMap = mapOf("disableThrowbackMemories" to isDisabled),
            errorMessage = "Anı hatırlatıcı ayarı güncellenemedi."
        )
    }

    /**
     * Device settings have no optimistic step and no error handling here; the matching StateFlow
     * changes only once the data store emits the new value.
     */
    fun setSecureMode(isEnabled: Boolean) {
        viewModelScope.launch {
            appSettingsDataStore.setSecureMode(isEnabled)
        }
    }

    fun setRememberMe(isEnabled: Boolean) {
        viewModelScope.launch {
            appSettingsDataStore.setRememberMe(isEnabled)
        }
    }

    fun setAutoPlayVideos(isEnabled: Boolean) {
        viewModelScope.launch {
            appSettingsDataStore.setAutoPlayVideos(isEnabled)
            // The success text is emitted only after the data store write returns, so an exception
            // from that write skips the event.
            _successEvent.emit(
                if (isEnabled) {
                    "Videolar otomatik oynatma için hazır."
                } else {
                    "Video otomatik oynatma kapatıldı."
                }
            )
        }
    }

    fun setHapticFeedback(isEnabled: Boolean) {
        viewModelScope.launch {
            appSettingsDataStore.setHapticFeedback(isEnabled)
        }
    }

    fun setReduceMotion(isEnabled: Boolean) {
        viewModelScope.launch {
            appSettingsDataStore.setReduceMotion(isEnabled)
        }
    }

    fun clearSeenStoryHistory() {
        viewModelScope.launch {
            appSettingsDataStore.clearSeenStoryIds()
            // Emitted after clearSeenStoryIds completes, so any collector sees it only once the
            // history is gone.
            _successEvent.emit("İzlenen hikâye geçmişi temizlendi.")
        }
    }

    fun signOut() {
        viewModelScope.launch {
            // Presence is cleared first, while auth still holds the current user. The completion
            // event follows both steps, so a collector can react once the session has ended.
            homeRepository.clearPresenceOnSignOut()
            auth.signOut()
            _signOutCompleted.emit(Unit)
        }
    }

    /**
     * A missing session, a blank current password or a new password under 6 characters makes
     * onResult run synchronously with false and no network call. For example, a 5-character new
     * password returns at once. Otherwise onResult runs later from the coroutine.
     */
    fun changePassword(
        currentPassword: String,
        newPassword: String,
        onResult: (Boolean, String) -> Unit
    ) {
        val firebaseUser = auth.currentUser
        val email = firebaseUser?.email
        if (firebaseUser == null || email.isNullOrBlank()) {
            onResult(false, "Oturum açmış kullanıcı bulunamadı.")
            return
        }

        if (currentPassword.isBlank()) {
            onResult(false, "Lütfen mevcut şifrenizi girin.")
            return
        }

        if (newPassword.length < 6) {
            onResult(false, "Yeni şifre en az 6 karakter olmalıdır.")
            return
        }

        viewModelScope.launch {
            try {
                val credential = EmailAuthProvider.getCredential(email, currentPassword)

                // Password changes require a recent sign-in, so re-authenticate first
                firebaseUser.reauthenticate(credential).await()
                firebaseUser.updatePassword(newPassword).await()
                onResult(true, "Şifreniz başarıyla güncellendi.")
            } catch (exception: Exception) {
                Log.e("SettingsViewModel", "Şifre değiştirme hatası", exception)
                val rawMessage = exception.localizedMessage ?: "Şifre güncellenemedi."
                // The exception message is checked by case-insensitive substring. Any of the
                // listed phrases maps to the wrong-current-password text, and any other message is
                // passed through unchanged.
                val friendlyMessage =
                    when {
                        rawMessage.contains("password is invalid", ignoreCase = true) ||
                        rawMessage.contains("wrong-password", ignoreCase = true) ||
                                rawMessage.contains("INVALID_PASSWORD", ignoreCase = true) ||
                                rawMessage.contains("credential", ignoreCase = true) ->
                            "Mevcut şifreniz yanlış."

                        else -> rawMessage
                    }
                onResult(false, friendlyMessage)
            }
        }
    }

    /**
     * The address comes from the signed-in user, not from input; if it is missing or blank, the
     * call ends at once with onResult(false, ...).
     */
    fun sendPasswordResetEmail(onResult: (Boolean, String) -> Unit) {
        val email = auth.currentUser?.email
        if (email.isNullOrBlank()) {
            onResult(false, "E-posta adresi bulunamadı.")
            return
        }

        viewModelScope.launch {
            try {
                // The callable receives a map holding the trimmed address under the key email.
                val data = hashMapOf("email" to email.trim())

                // Any exception from this call, whether it comes from lookup, the network or the
                // server function, sends control to the built-in fallback instead of failing the
                // request.
                FirebaseFunctions.getInstance("europe-west1")
                    .getHttpsCallable("sendCustomPasswordResetEmail")
                    .call(data)
                    .await()

                onResult(true, "$email adresine şifre sıfırlama e-postası gönderildi.")

            } catch (firebaseFunctionsException: Exception) {
                Log.e(
                    "SettingsViewModel",
                    "Özel şifre sıfırlama e-postası başarısız, standart yöntem deneniyor",
                    firebaseFunctionsException
                )

                // Fall back to the built-in Firebase Auth reset e-mail
                try {
                    auth.sendPasswordResetEmail(email.trim()).await()
                    onResult(true, "$email adresine şifre sıfırlama e-postası gönderildi.")
                } catch (authException: Exception) {
                    Log.e("SettingsViewModel", "Sıfırlama e-postası gönderilemedi", authException)
                    // The caller gets false only when the custom function and the built-in reset
                    // both fail. The text is the auth error's message when it has one.
                    onResult(
                        false,
                        authException.localizedMessage ?: "Sıfırlama e-postası gönderilemedi."
                    )
                }
            }
        }
    }

    /**
     * Shared by all privacy setters. The previous state is captured and the optimistic edit
     * applied synchronously, so the UI changes before the coroutine starts.
     */
    private fun updatePrivacyPreference(
        optimisticUpdate: (SettingsPrivacyState) -> SettingsPrivacyState,
        updateMap: Map<String, Any>,
        errorMessage: String
    ) {
        val previousState = _privacyState.value

        _privacyState.update { optimisticUpdate(it) }

        viewModelScope.launch {
            try {
                // With a null document the whole chain is null and nothing is awaited, so the
                // optimistic state stays in place without any write.
                currentUserDocument?.update(updateMap)?.await()
            } catch (exception: Exception) {
                // Roll back the optimistic change when the write fails
                Log.e("SettingsViewModel", errorMessage, exception)
                _privacyState.value = previousState
                // The user gets a generic message, while the per-setting errorMessage only goes to
                // the log.
                _errorEvent.emit("Bir hata oluştu, lütfen tekrar deneyin.")
            }
        }
    }

    override fun onCleared() {
        // Removing the registration stops snapshot callbacks from writing into the flows of a
        // cleared ViewModel.
        userListenerRegistration?.remove()
        userListenerRegistration = null
        super.onCleared()
    }
}

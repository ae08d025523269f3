/*
 * Backs an editor for a WelcomeMessage. `load` runs once at construction and fills a single
 * StateFlow of WelcomeMessageAdminState. The setters and photo methods then edit that state, and
 * `save` writes it back through the repository. Progress flags are raised and lowered around each
 * suspending repository call. One-off status texts go out on a SharedFlow of strings rather than
 * into the state.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.WelcomeMessage
import com.jalvinia.memoriesbook.ui.theme.Repository.WelcomeMessageRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WelcomeMessageAdminViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = WelcomeMessageRepository()

    private val _state = MutableStateFlow(WelcomeMessageAdminState())
    val state: StateFlow<WelcomeMessageAdminState> = _state.asStateFlow()

    /**
     * With no replay and no buffer, a text emitted while nothing collects is dropped, and `emit`
     * suspends until current collectors take it.
     */
    private val _events = MutableSharedFlow<String>()
    val events: SharedFlow<String> = _events.asSharedFlow()

    init { load() }

    private fun load() {
        viewModelScope.launch {
            // On null the default fields stay and only isLoading is cleared.
            repository.getWelcomeMessage().let { msg ->
                if (msg != null) {
                    _state.update { it.copy(
                        isLoading = false,
                        aktif = msg.aktif,
                        baslik = msg.baslik,
                        mesaj = msg.mesaj,
                        sure = msg.sure,
                        fotograflar = msg.fotograflar
                    ) }
                } else {
                    _state.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    fun setAktif(value: Boolean) = _state.update { it.copy(aktif = value) }
    fun setBaslik(value: String) = _state.update { it.copy(baslik = value) }
    fun setMesaj(value: String) = _state.update { it.copy(mesaj = value) }
    /**
     * Clamps the value into 3..120, so 1 becomes 3 and 500 becomes 120.
     */
    fun setSure(value: Long) = _state.update { it.copy(sure = value.coerceIn(3L, 120L)) }

    fun addPhoto(uri: Uri) {
        viewModelScope.launch {
            // Raised before the suspending upload and lowered on both success and failure.
            _state.update { it.copy(isUploadingPhoto = true) }
            // On success the returned url is appended inside `update`, so edits made during the
            // upload are kept.
            repository.uploadPhoto(uri).onSuccess { url ->
                _state.update { it.copy(isUploadingPhoto = false, fotograflar = it.fotograflar + url) }
            }.onFailure { e ->
                _state.update { it.copy(isUploadingPhoto = false) }
                _events.emit("Fotoğraf yüklenemedi: ${e.message}")
            }
        }
    }

    fun removePhoto(url: String) {
        // List minus drops only the first equal url, and the state changes at once without waiting
        // for the repository delete, whose outcome never touches the state.
        _state.update { it.copy(fotograflar = it.fotograflar - url) }
        viewModelScope.launch { repository.deletePhoto(url) }
    }

    fun save() {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true) }
            // Read after the isSaving update, so the saved message holds the fields as they stand
            // at this moment.
            val s = _state.value
            WelcomeMessage(
                aktif = s.aktif,
                baslik = s.baslik,
                mesaj = s.mesaj,
                sure = s.sure,
                fotograflar = s.fotograflar
            ).let { msg ->
                repository.saveWelcomeMessage(msg).fold(
                    onSuccess = {
                        _state.update { it.copy(isSaving = false) }
                        _events.emit("Kaydedildi")
                    },
                    onFailure = { e ->
                        _state.update { it.copy(isSaving = false) }
                        _events.emit("Kaydetme başarısız: ${e.message}")
                    }
                )
            }
        }
    }
}

/*
 * Backs an admin screen that edits the app access switch, title and message. The init block copies
 * the repository's config stream into state once; after that the setters change only local state.
 * save() writes the current values back and reports the outcome as a one-shot text event.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.jalvinia.memoriesbook.ui.theme.Model.AppAccessConfig
import com.jalvinia.memoriesbook.ui.theme.Repository.AppAccessRepository

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppAccessAdminViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AppAccessRepository()

    private val _state = MutableStateFlow(AppAccessAdminState())
    val state = _state.asStateFlow()

    /**
     * With no replay or buffer, a message emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<String>()
    val events = _events.asSharedFlow()

    init {
        // Mevcut değerleri ilk yüklemede doldur
        viewModelScope.launch {
            repository.observeAccessConfig().collect { config ->
                if (_state.value.isLoading) {
                    _state.update {
                        it.copy(
                            isLoading = false,
                            erisimAcik = config.erisimAcik,
                            baslik = config.baslik,
                            mesaj = config.mesaj
                        )
                    }
                }
            }
        }
    }

    fun setErisimAcik(value: Boolean) = _state.update { it.copy(erisimAcik = value) }
    fun setBaslik(value: String) = _state.update { it.copy(baslik = value) }
    fun setMesaj(value: String) = _state.update { it.copy(mesaj = value) }

    fun save() {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true) }
            // Read after isSaving is set, so the saved config and the event text come from one
            // snapshot.
            val current = _state.value
            val config = AppAccessConfig(
                erisimAcik = current.erisimAcik,
                baslik = current.baslik,
                mesaj = current.mesaj
            )
            val result = repository.saveAccessConfig(config)
            _state.update { it.copy(isSaving = false) }

            if (result.isSuccess) {
                val msg = if (current.erisimAcik) "Erişim açıldı" else "Erişim kapatıldı"
                _events.emit(msg)
            } else {
                // If the failure has no message, the text ends in "null".
                _events.emit("Kaydetme başarısız: ${result.exceptionOrNull()?.message}")
            }
        }
    }
}

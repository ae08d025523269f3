/*
 * Loads the stored HtmlDuyuru once on creation into a state flow, lets the screen change each
 * field through setters, and writes the whole form back on save. The save reports its outcome as a
 * text on events, and isSaving stays true while the write runs.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.jalvinia.memoriesbook.ui.theme.Model.HtmlDuyuru
import com.jalvinia.memoriesbook.ui.theme.Repository.HtmlDuyuruRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class HtmlDuyuruAdminViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = HtmlDuyuruRepository()

    private val _state = MutableStateFlow(HtmlDuyuruAdminState())
    val state: StateFlow<HtmlDuyuruAdminState> = _state.asStateFlow()

    /**
     * With no buffer or replay, emit suspends until collectors take the message, and a message
     * sent with no collector is dropped.
     */
    private val _events = MutableSharedFlow<String>()
    val events: SharedFlow<String> = _events.asSharedFlow()

    init {
        viewModelScope.launch {
            // A null result keeps the defaults and only clears isLoading.
            val mevcut = repository.getDuyuru()
            _state.update {
                if (mevcut != null) it.copy(
                    isLoading = false,
                    aktif = mevcut.aktif,
                    baslik = mevcut.baslik,
                    mesaj = mevcut.mesaj,
                    url = mevcut.url,
                    butonMetni = mevcut.butonMetni
                ) else it.copy(isLoading = false)
            }
        }
    }

    fun setAktif(v: Boolean) = _state.update { it.copy(aktif = v) }
    fun setBaslik(v: String) = _state.update { it.copy(baslik = v) }
    fun setMesaj(v: String) = _state.update { it.copy(mesaj = v) }
    fun setUrl(v: String) = _state.update { it.copy(url = v) }
    fun setButonMetni(v: String) = _state.update { it.copy(butonMetni = v) }

    fun save() {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true) }
            // The snapshot taken here is what gets saved; edits made while the save is running are
            // not included.
            val s = _state.value
            val result = repository.saveDuyuru(
                HtmlDuyuru(
                    aktif = s.aktif,
                    baslik = s.baslik,
                    mesaj = s.mesaj,
                    url = s.url,
                    butonMetni = s.butonMetni
                )
            )
            // isSaving is cleared before the message goes out, whatever the result.
            _state.update { it.copy(isSaving = false) }
            result.onSuccess { _events.emit("Kaydedildi") }
                .onFailure { _events.emit("Kaydetme başarısız: ${it.message}") }
        }
    }
}

/*
 * Runs a moderation admin screen: it keeps the reports for one status filter in a StateFlow and
 * sends one-off result messages through a SharedFlow. On creation it starts watching "pending"
 * reports. setFilter switches the watched status and cancels the previous watcher. Each action
 * launches in viewModelScope, calls the repository and emits a success or failure text. The list
 * itself changes only when the repository's observed flow sends new data.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.Report
import com.jalvinia.memoriesbook.ui.theme.Repository.ReportRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ModerationAdminViewModel(application: Application) : AndroidViewModel(application) {

    private val reportRepository = ReportRepository()

    /**
     * Holds the selected filter, the loading flag and the current report list; the UI only sees
     * the read-only view below.
     */
    private val _state = MutableStateFlow(ModerationAdminState())
    val state: StateFlow<ModerationAdminState> = _state.asStateFlow()

    /**
     * With no replay or buffer, a message emitted while nobody is collecting is dropped, so the UI
     * must be collecting before it triggers an action.
     */
    private val _eventFlow = MutableSharedFlow<String>()
    val eventFlow: SharedFlow<String> = _eventFlow.asSharedFlow()

    // Collector of the currently selected filter; replaced when the filter changes
    private var observeJob: Job? = null

    init {
        // Varsayılan olarak bekleyen şikayetleri izle
        observeReports("pending")
    }

    fun setFilter(filter: String) {
        // isLoading stays true until the new collector delivers its first list.
        _state.update { it.copy(selectedFilter = filter, isLoading = true) }
        observeReports(filter)
    }

    private fun observeReports(status: String) {
        // Cancelling first stops the old filter's collector, so its late lists cannot overwrite
        // the state of the new filter.
        observeJob?.cancel()
        observeJob = viewModelScope.launch {
            reportRepository.observeReports(status).collect { list ->
                _state.update {
                    it.copy(
                        isLoading = false,
                        reports = list
                    )
                }
            }
        }
    }

    /**
     * İçeriği sil ve şikayeti çözülmüş olarak işaretle.
     */
    fun deleteReportedContent(report: Report) {
        viewModelScope.launch {
            // The content is deleted before the status is set. If deletion throws, the report
            // keeps its status and the failure message is emitted.
            runCatching {
                reportRepository.deleteReportedContent(report.targetType, report.targetId)
                reportRepository.updateReportStatus(report.id, "resolved")
            }.onSuccess {
                _eventFlow.emit("İçerik silindi ve şikayet çözüldü.")
            }.onFailure { e ->
                _eventFlow.emit("İşlem başarısız: ${e.message}")
            }
        }
    }

    /**
     * Şikayet edilen kullanıcıyı yasakla.
     */
    fun banReportedUser(report: Report) {
        viewModelScope.launch {
            runCatching {
                // If banning throws, the report is not marked resolved.
                reportRepository.banUser(report.reportedUserId)
                reportRepository.updateReportStatus(report.id, "resolved")
            }.onSuccess {
                _eventFlow.emit("Kullanıcı engellendi/yasaklandı.")
            }.onFailure { e ->
                _eventFlow.emit("Kullanıcı engellenemedi: ${e.message}")
            }
        }
    }

    /**
     * Şikayeti yoksay (dismissed).
     */
    fun dismissReport(reportId: String) {
        viewModelScope.launch {
            runCatching {
                // The dismissed report drops out of a "pending" view only when the observed flow
                // sends an updated list.
                reportRepository.updateReportStatus(reportId, "dismissed")
            }.onSuccess {
                _eventFlow.emit("Şikayet yoksayıldı.")
            }.onFailure { e ->
                _eventFlow.emit("Hata: ${e.message}")
            }
        }
    }

    /**
     * Unlike deleteReportedContent, this only changes the status and leaves the reported content
     * and user untouched.
     */
    fun resolveReport(reportId: String) {
        viewModelScope.launch {
            runCatching {
                reportRepository.updateReportStatus(reportId, "resolved")
            }.onSuccess {
                _eventFlow.emit("Şikayet çözüldü olarak işaretlendi.")
            }.onFailure { e ->
                _eventFlow.emit("Hata: ${e.message}")
            }
        }
    }
}

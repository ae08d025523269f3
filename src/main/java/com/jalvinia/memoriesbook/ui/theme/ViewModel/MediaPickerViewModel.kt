/*
 * Backs the app's own media picker screen. Route arguments fix the selection limit and whether
 * video is allowed. load() resolves media permission, caches every item from the repository in
 * allMedia, derives the albums and builds a grid with month headers. Album and type changes go
 * through refilter, which rebuilds the grid from that cache without querying again.
 * toggleSelection enforces the selection rules, and buildResult turns the final selection into
 * "type|uri" strings.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.GalleryGridItem
import com.jalvinia.memoriesbook.ui.theme.Model.GalleryMedia
import com.jalvinia.memoriesbook.ui.theme.Model.MediaTypeFilter
import com.jalvinia.memoriesbook.ui.theme.Repository.MediaStoreRepository
import com.jalvinia.memoriesbook.ui.theme.Util.resolveVisualMediaPermissionState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Uygulamanın kendi medya seçici ekranının durumunu yönetir. SavedStateHandle'dan
 * rota parametrelerini (max, allowVideo) okur.
 *
 * Yetki durumu: [resolveVisualMediaPermissionState] ile çözülür.
 */
class MediaPickerViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    private val repository = MediaStoreRepository(application)
    /**
     * A missing "max" falls back to 1, and zero or negative values are raised to 1, so the limit
     * is never below one.
     */
    private val maxSelection = (savedStateHandle.get<Int>("max") ?: 1).coerceAtLeast(1)
    private val allowVideo = savedStateHandle.get<Boolean>("allowVideo") ?: true

    /**
     * Shared by load and refilter. It stays empty until the first load finishes, so a filter
     * change made before then produces an empty grid.
     */
    private var allMedia: List<GalleryMedia> = emptyList()

    private val _uiState = MutableStateFlow(
        MediaPickerUiState(
            maxSelection = maxSelection,
            allowVideo = allowVideo,
        )
    )
    val uiState: StateFlow<MediaPickerUiState> = _uiState.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            val perm = resolveVisualMediaPermissionState(getApplication<Application>())
            // Publishes the loading flag and access state before the repository query, so the
            // screen can show progress while the query runs.
            _uiState.update { it.copy(isLoading = true, access = perm) }
            allMedia = repository.loadAllMedia(perm)
            val albums = repository.deriveAlbums(allMedia)
            // Focus is reset to the first cell of the new grid, replacing any focus that was set
            // earlier.
            _uiState.update { s ->
                s.copy(
                    isLoading = false,
                    access = perm,
                    albums = albums,
                    items = buildItems(allMedia, s.selectedAlbumId, s.typeFilter),
                    focused = firstCell(buildItems(allMedia, s.selectedAlbumId, s.typeFilter)),
                )
            }
        }
    }

    fun onAlbumSelected(albumId: String) = refilter { it.copy(selectedAlbumId = albumId) }

    fun onTypeFilterChanged(filter: MediaTypeFilter) = refilter { it.copy(typeFilter = filter) }

    fun onFocus(media: GalleryMedia) = _uiState.update { it.copy(focused = media) }

    fun toggleSelection(media: GalleryMedia) {
        _uiState.update { s ->
            // tekli modda veya karışık türde son dokunuş tek seçimi belirler
            val next = if (!s.allowMultiple) {
                // Tapping the only selected item clears it, and tapping any other item replaces
                // it.
                if (media in s.selected) emptyList() else listOf(media)
            } else if (media.isVideo || s.selected.any { it.isVideo }) {
                // video seçimi tek başına; başka seçim varsa onu değiştirir
                if (media in s.selected) emptyList() else listOf(media)
            } else {
                when {
                    media in s.selected -> s.selected - media
                    // For example, with a limit of 3 and [a, b] selected, tapping c gives [a, b,
                    // c]. Tapping d after that leaves the selection unchanged.
                    s.selected.size < s.maxSelection -> s.selected + media
                    else -> s.selected // sınıra ulaşılmış — sessiz no-op
                }
            }
            // Focus moves to the tapped item even when the selection does not change.
            s.copy(selected = next, focused = media)
        }
    }

    /** "tur|Uri" sonuç dizisi. */
    fun buildResult(): ArrayList<String> =
        ArrayList(_uiState.value.selected.map { ((if (it.isVideo) "video" else "image") + "|" + it.uri) })

    private fun refilter(transform: (MediaPickerUiState) -> MediaPickerUiState) {
        _uiState.update { old ->
            val s = transform(old)
            val items = buildItems(allMedia, s.selectedAlbumId, s.typeFilter)
            // An existing focus is kept even if that item is no longer in the new grid. Only a
            // null focus falls back to the first cell.
            s.copy(items = items, focused = s.focused ?: firstCell(items))
        }
    }

    /** Filtre + albüm dilimini grid öğelerine çevirir; ay başlıklarını ekler. */
    private fun buildItems(
        all: List<GalleryMedia>,
        albumId: String?,
        typeFilter: MediaTypeFilter,
    ): List<GalleryGridItem> {
        val wantVideo = typeFilter == MediaTypeFilter.VIDEOS
        // "__recent__" matches every bucket, and any other id matches only its own bucket. VIDEOS
        // keeps only videos, and any other filter keeps only non-video items.
        val sliced = all.asSequence()
            .filter { albumId == "__recent__" || it.bucketId == albumId }
            .filter { it.isVideo == wantVideo }
            .toList()

        val monthFormat = SimpleDateFormat("MMMM yyyy", Locale("tr"))
        val keyFormat = SimpleDateFormat("yyyy-MM", Locale("tr"))
        val out = ArrayList<GalleryGridItem>()
        var lastMonth: String? = null
        // A header is added whenever the month key differs from the previous item's key, so
        // grouping depends on the input order. For example, March, March, April gives header,
        // cell, cell, header, cell.
        for (m in sliced) {
            // dateAddedSec is in seconds, while Date expects milliseconds.
            val date = Date(m.dateAddedSec * 1000L)
            val monthKey = keyFormat.format(date)
            if (monthKey != lastMonth) {
                lastMonth = monthKey
                val label = monthFormat.format(date)
                    .replaceFirstChar { it.uppercase() }
                out.add(GalleryGridItem.MonthHeader(monthKey, label))
            }
            out.add(GalleryGridItem.Cell(m))
        }
        return out
    }

    /**
     * Skips headers and returns the first cell's media, or null when the grid is empty.
     */
    private fun firstCell(items: List<GalleryGridItem>): GalleryMedia? =
        items.firstNotNullOfOrNull { (it as? GalleryGridItem.Cell)?.media }
}

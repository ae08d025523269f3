/*
 * Turns each batch of WorkManager upload work into snapshots, resolves them into one display
 * state, and emits that state downstream. The seeded flag and the failed-id set come from the
 * caller and outlive single emissions, so every batch passes the accumulated handled failures to
 * resolveUploadProgress.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import android.net.Uri
import androidx.work.WorkInfo
import com.jalvinia.memoriesbook.ui.theme.Model.UploadKind
import com.jalvinia.memoriesbook.ui.theme.Model.UploadProgressState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UploadWorkSnapshot
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UploadWorkState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.resolveUploadProgress
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class UploadProgressCollector(
    private val collector: FlowCollector<UploadProgressState?>,
    private val seeded: Ref.BooleanRef,
    private val handledFailedIds: MutableSet<String>,
) : FlowCollector<List<WorkInfo>> {
    override suspend fun emit(value: List<WorkInfo>) {
        val snapshots = value.map { info ->
            UploadWorkSnapshot(
                id = info.id.toString(),
                state = info.state.toUploadWorkState(),
                progress = info.progress.getInt("PROGRESS", 0),
                thumbnailUri = info.progress.getString("THUMBNAIL_URI")?.let { Uri.parse(it) },
                kind = if (
                    info.tags.contains("story_upload")
                ) {
                    UploadKind.STORY
                } else {
                    UploadKind.POST
                },
            )
        }
        // On the first batch only, failures already present are marked handled before resolving.
        if (!seeded.element) {
            snapshots.forEach { snapshot ->
                if (snapshot.state == UploadWorkState.FAILED) {
                    handledFailedIds.add(snapshot.id)
                }
            }
            seeded.element = true
        }
        val resolution = resolveUploadProgress(
            snapshots = snapshots,
            handledFailedIds = handledFailedIds,
        )
        // Newly failed ids join the handled set, so later batches pass them to the resolver as
        // handled.
        handledFailedIds.addAll(resolution.newlyFailedIds)
        collector.emit(resolution.displayState)
    }
}

/*
 * Adapts a stream of WorkInfo lists into upload display states by collecting the source through an
 * UploadProgressCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.work.WorkInfo
import com.jalvinia.memoriesbook.ui.theme.Model.UploadProgressState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class UploadProgressFlow(
    private val source: Flow<List<WorkInfo>>,
    private val seeded: Ref.BooleanRef,
    private val handledFailedIds: MutableSet<String>,
) : Flow<UploadProgressState?> {
    /**
     * Each collect builds a new collector but shares the same seeded flag and failed-id set, so
     * handled failures carry over between collections.
     */
    override suspend fun collect(collector: FlowCollector<UploadProgressState?>) {
        source.collect(
            UploadProgressCollector(
                collector = collector,
                seeded = seeded,
                handledFailedIds = handledFailedIds,
            ),
        )
    }
}

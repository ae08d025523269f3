/*
 * Bundles cold-start sources with the curated paging cursor and a flag saying whether curated
 * paging has ended.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.ColdStartSources
import com.google.firebase.firestore.DocumentSnapshot

data class ColdStartSourcesResult(
    val sources: ColdStartSources,
    val curatedCursor: DocumentSnapshot?,
    val curatedEnded: Boolean
)

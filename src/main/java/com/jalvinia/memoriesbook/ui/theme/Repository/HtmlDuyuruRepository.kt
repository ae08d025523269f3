package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.HtmlDuyuru
import com.google.firebase.Firebase
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.tasks.await

/**
 * Reads and writes the announcement stored at `Settings/HtmlDuyuru` in Firestore.
 */
class HtmlDuyuruRepository {

    /**
     * Every read and write in this class targets this one fixed document.
     */
    private val doc: DocumentReference = Firebase.firestore.collection("Settings").document("HtmlDuyuru")

    /**
     * Fetches the current announcement document.
     * Returns null if the document does not exist or cannot be read.
     */
    suspend fun getDuyuru(): HtmlDuyuru? = try {
        val snapshot = doc.get().await()
        if (snapshot.exists()) snapshot.toObject(HtmlDuyuru::class.java) else null
    } catch (e: Exception) {
        // Any read or mapping failure is reported the same way as a missing document.
        null
    }

    /**
     * Overwrites the announcement document entirely with [duyuru].
     */
    suspend fun saveDuyuru(duyuru: HtmlDuyuru): Result<Unit> = try {
        // set replaces the whole document, so fields absent from duyuru are removed.
        doc.set(duyuru).await()
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}

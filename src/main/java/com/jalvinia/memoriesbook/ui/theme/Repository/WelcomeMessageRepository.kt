/*
 * A single settings document holds the welcome message and Storage holds its photos; failures come
 * back as null, Result.failure or nothing at all rather than as exceptions, so callers see errors
 * only through return values.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.net.Uri
import com.google.firebase.Firebase
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.firestore
import com.google.firebase.storage.storage
import com.jalvinia.memoriesbook.ui.theme.Model.WelcomeMessage
import kotlinx.coroutines.tasks.await
import java.util.UUID

/**
 * Reads and writes the welcome message stored at `Settings/WelcomeMessage`; its photos are kept in
 * Storage under welcome_messages/.
 */
class WelcomeMessageRepository {
    private val doc: DocumentReference = Firebase.firestore.collection("Settings").document("WelcomeMessage")
    private val storage = Firebase.storage

    /** Null when the document is missing or can't be read. */
    suspend fun getWelcomeMessage(): WelcomeMessage? = try {
        val snapshot = doc.get().await()
        if (snapshot.exists()) snapshot.toObject(WelcomeMessage::class.java) else null
    } catch (e: Exception) {
        null
    }

    suspend fun saveWelcomeMessage(message: WelcomeMessage): Result<Unit> = try {
        // set without merge replaces the whole document, so fields left out of message are
        // removed.
        doc.set(message).await()
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Uploads one photo and gives its download URL. */
    suspend fun uploadPhoto(uri: Uri): Result<String> = try {
        // A random UUID name keeps two uploads from overwriting each other.
        val reference = storage.reference.child("welcome_messages/${UUID.randomUUID()}.jpg")
        reference.putFile(uri).await()
        // The download URL is asked for only after the upload finishes; it is the value
        // deletePhoto later takes back.
        Result.success(reference.downloadUrl.await().toString())
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Deletes a photo by the download URL that uploadPhoto gave; a missing photo is no error. */
    suspend fun deletePhoto(url: String) {
        runCatching { storage.getReferenceFromUrl(url).delete().await() }
    }
}

/*
 * Caches image URLs per key in two layers: a concurrent in-memory map and a private
 * SharedPreferences file. get checks memory first, then falls back to the file, deleting malformed
 * or expired stored entries and copying valid ones back into memory. put writes both layers and
 * then prunes the file. Entries expire after three days, and the file keeps at most 400 live
 * entries, deleting the oldest first. Stored keys are SHA-256 hex digests of the cache key, and
 * stored values have the form "savedAtMs|url".
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

object FirebaseImageUrlCache {

    private const val PREFS_NAME = "firebase_image_url_cache"
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private const val ENTRY_TTL_MS = 3L * 24 * 60 * 60 * 1000
    private const val MAX_ENTRY_COUNT = 400

    private val memoryCache = ConcurrentHashMap<String, CachedFirebaseImageUrl>()

    fun get(context: Context, cacheKey: String): String? {
        val now = System.currentTimeMillis()
        // A memory hit older than the TTL is skipped but not evicted here; the stored entry is
        // checked next, and both are removed if it is also expired.
        memoryCache[cacheKey]
            ?.takeIf { now - it.savedAtMs <= ENTRY_TTL_MS }
            ?.let { return it.url }

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val raw = prefs.getString(asPreferenceKey(cacheKey), null) ?: return null
        // A stored value that cannot be parsed is deleted so it is not read again on later calls.
        val entry = parseEntry(raw) ?: run {
            prefs.edit { remove(asPreferenceKey(cacheKey)) }
            return null
        }

        if (now - entry.savedAtMs > ENTRY_TTL_MS) {
            prefs.edit { remove(asPreferenceKey(cacheKey)) }
            memoryCache.remove(cacheKey)
            return null
        }

        memoryCache[cacheKey] = entry
        return entry.url
    }

    fun put(context: Context, cacheKey: String, url: String) {
        // Blank URLs are never cached, which matches parseEntry rejecting a blank URL part.
        if (url.isBlank()) return

        val now = System.currentTimeMillis()
        memoryCache[cacheKey] = CachedFirebaseImageUrl(url = url, savedAtMs = now)

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit {
            putString(asPreferenceKey(cacheKey), "$now|$url")
        }
        // Pruning runs after every put and reads every entry in the preferences file.
        prune(prefs)
    }

    fun remove(context: Context, cacheKey: String) {
        memoryCache.remove(cacheKey)
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit { remove(asPreferenceKey(cacheKey)) }
    }

    private fun asPreferenceKey(key: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(key.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so the 32-byte digest always gives a
        // 64-character key, whatever the length of the cache key.
        return buildString(digest.size * 2) {
            digest.forEach { byte ->
                append(((byte.toInt() ushr 4) and 0xF).toString(16))
                append((byte.toInt() and 0xF).toString(16))
            }
        }
    }

    private fun parseEntry(rawValue: String): CachedFirebaseImageUrl? {
        val separatorIndex = rawValue.indexOf('|')
        // Needs at least one character before and after the first '|', so "|x" and "123|" are
        // rejected; splitting at the first '|' keeps any '|' inside the URL.
        if (separatorIndex <= 0 || separatorIndex >= rawValue.lastIndex) return null

        val savedAtMs = rawValue.substring(0, separatorIndex).toLongOrNull() ?: return null
        val url = rawValue.substring(separatorIndex + 1).ifBlank { return null }

        return CachedFirebaseImageUrl(url = url, savedAtMs = savedAtMs)
    }

    private fun prune(prefs: SharedPreferences) {
        val now = System.currentTimeMillis()
        val entries = prefs.all.mapNotNull { (key, value) ->
            val rawEntry = value as? String ?: return@mapNotNull null
            // Unparseable values are marked for removal like expired ones, while non-string values
            // are left in place.
            val parsedEntry = parseEntry(rawEntry)
                ?: return@mapNotNull key to null
            if (now - parsedEntry.savedAtMs > ENTRY_TTL_MS) {
                key to null
            } else {
                key to parsedEntry
            }
        }

        val keysToRemove = entries
            .filter { it.second == null }
            .map { it.first }
            .toMutableSet()

        val aliveEntries = entries.mapNotNull { (key, entry) ->
            entry?.let { key to it }
        }

        // Example: with 405 live entries, sorting newest first and dropping 400 leaves the 5
        // oldest to delete.
        if (aliveEntries.size > MAX_ENTRY_COUNT) {
            aliveEntries
                .sortedByDescending { it.second.savedAtMs }
                .drop(MAX_ENTRY_COUNT)
                .mapTo(keysToRemove) { it.first }
        }

        if (keysToRemove.isNotEmpty()) {
            prefs.edit {
                keysToRemove.forEach { remove(it) }
            }
            // Memory is cleared as a whole because its keys are raw cache keys, while the removed
            // stored keys are hashes that cannot be mapped back to them.
            memoryCache.clear()
        }
    }
}

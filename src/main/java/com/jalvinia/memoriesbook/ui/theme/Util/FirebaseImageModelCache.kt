/*
 * Keeps a process-wide, thread-safe in-memory map from a cache key to a resolved model string;
 * entries stay until removed or the process ends.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import java.util.concurrent.ConcurrentHashMap

object FirebaseImageModelCache {

    private val resolvedModels = ConcurrentHashMap<String, String>()

    fun get(cacheKey: String): String? = resolvedModels[cacheKey]

    fun put(cacheKey: String, model: String) {
        resolvedModels[cacheKey] = model
    }

    fun remove(cacheKey: String) {
        resolvedModels.remove(cacheKey)
    }
}

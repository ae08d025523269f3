/*
 * Runs user and post searches against hosted Algolia indexes over HTTPS and turns the JSON hits
 * into result models. Each public search moves to the IO dispatcher and checks that the
 * credentials are non-blank. It then POSTs a JSON body from its private builder to the index's
 * query endpoint, reads the reply and passes the text to the matching parser. Any failure in that
 * chain, including a non-200 status, reaches the caller as an IllegalStateException wrapping the
 * cause. The parsers drop individual bad hits instead of failing the whole batch, and calls share
 * only the constructor configuration.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both timeouts are in milliseconds and apply to every request, one bounding connection setup and
 * the other each read.
 */
class AlgoliaSearchEngine(
    private val appId: String,
    private val searchApiKey: String,
    private val indexName: String = "users",
    private val postsIndexName: String = "posts",
    private val connectTimeoutMs: Int = 10_000,
    private val readTimeoutMs: Int = 10_000
) : SearchEngine {

    /**
     * Built once at construction, so a blank appId still yields a string here; the per-call
     * credential check rejects it before any connection is opened.
     */
    private val baseUrl: String =
        "https://$appId-dsn.algolia.net/1/indexes/$indexName"

    private val postsBaseUrl: String =
        "https://$appId-dsn.algolia.net/1/indexes/$postsIndexName"

    override suspend fun searchUsers(query: String, hitsPerPage: Int): List<SearchUserResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                // A failed check throws IllegalStateException inside runCatching, so the caller
                // sees it as the cause of the outer search-failed exception.
                check(appId.isNotBlank() && searchApiKey.isNotBlank()) {
                    "Algolia credentials are missing."
                }
                val url = URL("$baseUrl/query")
                val connection =
                    (url.openConnection() as HttpsURLConnection).apply {
                        requestMethod = "POST"
                        setRequestProperty("X-Algolia-Application-Id", appId)
                        setRequestProperty("X-Algolia-API-Key", searchApiKey)
                        setRequestProperty(
                            "Content-Type",
                            "application/json; charset=UTF-8"
                        )
                        connectTimeout = connectTimeoutMs
                        readTimeout = readTimeoutMs
                        // Output must be enabled so the JSON body can be written through
                        // outputStream on this POST.
                        doOutput = true
                    }

                val body = buildRequestBody(query, hitsPerPage)
                // Closing the writer flushes and closes the stream, which sends the full body
                // before the status is requested below.
                connection.outputStream.use { os ->
                    OutputStreamWriter(os, Charsets.UTF_8).use { it.write(body) }
                }

                // Reading the status finishes sending the request and blocks for the reply,
                // bounded by readTimeoutMs.
                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // The error stream can be null, so the message falls back to no body; the
                    // connection is closed here because error() skips the disconnect further down.
                    val errorText = connection.errorStream
                        ?.bufferedReader()
                        ?.readText()
                        ?: "no body"
                    connection.disconnect()
                    error("Algolia user search HTTP $responseCode: $errorText")
                }

                val responseText = connection.inputStream
                    .bufferedReader()
                    .use { it.readText() }
                connection.disconnect()
                // A body that is not valid JSON makes parseHits throw, which the outer runCatching
                // wraps like any HTTP failure.
                parseHits(responseText)
            }.getOrElse { error ->
                throw IllegalStateException("Algolia user search failed", error)
            }
        }

    override suspend fun searchPosts(
        query: String,
        hitsPerPage: Int,
        restrictToLocation: Boolean
    ): List<SearchPostResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                check(appId.isNotBlank() && searchApiKey.isNotBlank()) {
                    "Algolia credentials are missing."
                }
                val url = URL("$postsBaseUrl/query")
                val connection =
                    (url.openConnection() as HttpsURLConnection).apply {
                        requestMethod = "POST"
                        setRequestProperty("X-Algolia-Application-Id", appId)
                        setRequestProperty("X-Algolia-API-Key", searchApiKey)
                        setRequestProperty(
                            "Content-Type",
                            "application/json; charset=UTF-8"
                        )
                        connectTimeout = connectTimeoutMs
                        readTimeout = readTimeoutMs
                        doOutput = true
                    }

                // Same request flow as searchUsers, but against the posts index and with a body
                // whose searchable fields depend on restrictToLocation.
                val body = buildPostRequestBody(query, hitsPerPage, restrictToLocation)
                connection.outputStream.use { os ->
                    OutputStreamWriter(os, Charsets.UTF_8).use { it.write(body) }
                }

                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    val errorText = connection.errorStream
                        ?.bufferedReader()
                        ?.readText()
                        ?: "no body"
                    connection.disconnect()
                    error("Algolia post search HTTP $responseCode: $errorText")
                }

                val responseText = connection.inputStream
                    .bufferedReader()
                    .use { it.readText() }
                connection.disconnect()
                // The response is parsed a second time only for logging; nbHits shows as -1 when
                // the field is absent.
                Log.d(
                    "AlgoliaSearchEngine",
                    "Post search HTTP 200. nbHits=${
                        JSONObject(responseText).optInt("nbHits", -1)
                    }"
                )
                parsePostHits(responseText)
            }.getOrElse { error ->
                throw IllegalStateException("Algolia post search failed", error)
            }
        }

    private fun buildRequestBody(query: String, hitsPerPage: Int): String =
        JSONObject().apply {
            put("query", query)
            put("hitsPerPage", hitsPerPage)
            // Limits the returned fields to the four that parseHits reads, which keeps the
            // response small.
            put(
                "attributesToRetrieve",
                JSONArray(listOf("objectID", "username", "photoUrl", "followerCount"))
            )
        }.toString()

    private fun buildPostRequestBody(query: String, hitsPerPage: Int, restrictToLocation: Boolean): String =
        JSONObject().apply {
            put("query", query)
            put("hitsPerPage", hitsPerPage)
            // Search either only the location fields or the post content fields
            put(
                "restrictSearchableAttributes",
                JSONArray(
                    if (restrictToLocation) listOf("locationCity", "locationCountry")
                    else listOf("comment", "categories", "authorUsername")
                )
            )
            // Lists every field parsePostHits maps into SearchPostResult, so anything not named
            // here arrives empty or defaulted.
            put(
                "attributesToRetrieve",
                JSONArray(
                    listOf(
                        "objectID",
                        "authorId",
                        "authorUsername",
                        "authorPhotoUrl",
                        "comment",
                        "thumbnailUrl",
                        "firstMediaUrl",
                        "mediaType",
                        "locationCity",
                        "locationCountry"
                    )
                )
            )
        }.toString()

    private fun parseHits(responseText: String): List<SearchUserResult> {
        // A reply without a hits array gives an empty list rather than an error; for example
        // {"nbHits":0} returns emptyList().
        val hits = JSONObject(responseText).optJSONArray("hits") ?: return emptyList()
        val results = mutableListOf<SearchUserResult>()
        for (index in 0 until hits.length()) {
            // Malformed hits are skipped
            val parsed = runCatching {
                val item = hits.getJSONObject(index)
                // getString throws when objectID is missing, so that hit is dropped, while the
                // other fields take opt defaults: username becomes "", a blank photoUrl becomes
                // null and followerCount becomes 0.
                SearchUserResult(
                    uid = item.getString("objectID"),
                    username = item.optString("username"),
                    photoUrl = item.optString("photoUrl").ifBlank { null },
                    followerCount = item.optInt("followerCount", 0),
                    false
                )
            }.getOrNull()
            if (parsed != null) results.add(parsed)
        }
        return results
    }

    private fun parsePostHits(responseText: String): List<SearchPostResult> {
        val hits = JSONObject(responseText).optJSONArray("hits")
        if (hits == null) {
            // The raw reply is logged so a missing hits array can be told apart from a genuinely
            // empty result.
            Log.w("AlgoliaSearchEngine", "parsePostHits: 'hits' array missing. Raw: $responseText")
            return emptyList()
        }
        Log.d("AlgoliaSearchEngine", "parsePostHits: ${hits.length()} hit(s) returned")
        val results = mutableListOf<SearchPostResult>()
        for (index in 0 until hits.length()) {
            // Unlike parseHits, each failed hit is logged with its index before being skipped, so
            // bad records in the posts index show up in the log.
            val parsed = runCatching {
                val item = hits.getJSONObject(index)
                // objectID is the only required field here; a hit without it fails and is
                // excluded.
                val id = item.getString("objectID")
                val thumb = item.optString("thumbnailUrl").ifBlank { null }
                val media = item.optString("firstMediaUrl").ifBlank { null }
                // A missing or blank mediaType defaults to image: an empty string becomes null
                // through ifBlank and then "image" through the elvis operator, while "video"
                // passes through unchanged.
                val type = item.optString("mediaType").ifBlank { null } ?: "image"
                Log.d(
                    "AlgoliaSearchEngine",
                    "  hit[$index] postId=$id  mediaType=$type" +
                        "  thumbnailUrl=${thumb ?: "NULL"}" +
                        "  firstMediaUrl=${media ?: "NULL"}"
                )
                // Optional text fields such as comment and location stay as empty strings when
                // absent, whereas the URL fields are turned into null when blank.
                SearchPostResult(
                    postId = id,
                    authorId = item.optString("authorId"),
                    authorUsername = item.optString("authorUsername"),
                    authorPhotoUrl = item.optString("authorPhotoUrl").ifBlank { null },
                    thumbnailUrl = thumb,
                    firstMediaUrl = media,
                    mediaType = type,
                    comment = item.optString("comment"),
                    locationCity = item.optString("locationCity"),
                    locationCountry = item.optString("locationCountry")
                )
            }.onFailure { e ->
                Log.e("AlgoliaSearchEngine", "parsePostHits: failed to parse hit[$index]", e)
            }.getOrNull()
            if (parsed != null) results.add(parsed)
        }
        // Results keep the order the service returned, minus any hits that failed to parse.
        return results
    }
}

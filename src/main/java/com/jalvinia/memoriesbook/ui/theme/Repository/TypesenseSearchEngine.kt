/*
 * Runs user searches against a Typesense server over HTTPS. searchUsers builds a GET URL for the
 * configured collection, sends the API key as a header, reads the JSON body and passes it to
 * parseTypesenseHits. The parser maps each hit's document to a SearchUserResult. A thrown error or
 * a non-200 status yields an empty list instead of propagating.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * SearchEngine implementation backed by Typesense.
 *
 * Graceful on failure: any exception logs and returns an empty list instead of
 * crashing the calling coroutine.
 */
class TypesenseSearchEngine(
    private val host: String,
    private val searchApiKey: String,
    private val collectionName: String = "users",
    private val connectTimeoutMs: Int = 10_000,
    private val readTimeoutMs: Int = 10_000
) : SearchEngine {

    companion object {
        private const val TAG = "TypesenseSearchEngine"
    }

    /**
     * The blocking network calls run on Dispatchers.IO, so a caller on the main thread is not
     * stalled.
     */
    override suspend fun searchUsers(query: String, hitsPerPage: Int): List<SearchUserResult> =
        withContext(Dispatchers.IO) {
            // runCatching turns a bad host, a timeout or an unparsable body into a logged empty
            // list through getOrElse below.
            runCatching {
                // Encoding keeps spaces and reserved characters from breaking the query string;
                // for example, "jo doe" becomes "jo+doe".
                val encoded = URLEncoder.encode(query, "UTF-8")
                // Only username is matched, and include_fields limits each returned document to
                // the fields the parser reads.
                val url = URL(
                    "https://$host/collections/$collectionName/documents/search" +
                            "?q=$encoded&query_by=username&per_page=$hitsPerPage" +
                            "&include_fields=id,username,photoUrl,followerCount"
                )
                val connection = (url.openConnection() as HttpsURLConnection).apply {
                    requestMethod = "GET"
                    setRequestProperty("X-TYPESENSE-API-KEY", searchApiKey)
                    connectTimeout = connectTimeoutMs
                    readTimeout = readTimeoutMs
                }
                // A non-200 status returns early with an empty list and, unlike a thrown error,
                // logs nothing.
                if (connection.responseCode != 200) {
                    connection.disconnect()
                    return@withContext emptyList()
                }
                // use closes the reader even if readText throws.
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                connection.disconnect()
                parseTypesenseHits(body)
            }.getOrElse {
                Log.e(TAG, "Search failed", it)
                emptyList()
            }
        }

    override suspend fun searchPosts(
        query: String,
        hitsPerPage: Int,
        restrictToLocation: Boolean
    ): List<SearchPostResult> = emptyList()

    private fun parseTypesenseHits(json: String): List<SearchUserResult> {
        val root = JSONObject(json)
        // A response without a hits array gives an empty list rather than an error.
        val hits = root.optJSONArray("hits") ?: return emptyList()
        return buildList {
            for (i in 0 until hits.length()) {
                // Malformed hits are skipped
                runCatching {
                    // getString throws when id is missing, so that hit is dropped; optString and
                    // optInt fall back to an empty string and 0 instead.
                    val doc = hits.getJSONObject(i).getJSONObject("document")
                    // A blank or absent photoUrl becomes null, and isFollowedByMe is always false
                    // from this parser.
                    add(
                        SearchUserResult(
                            uid = doc.getString("id"),
                            username = doc.optString("username"),
                            photoUrl = doc.optString("photoUrl").takeIf { it.isNotBlank() },
                            followerCount = doc.optInt("followerCount", 0),
                            isFollowedByMe = false
                        )
                    )
                }
            }
        }
    }
}

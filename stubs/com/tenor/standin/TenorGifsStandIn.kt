// Stand-in for Tenor's GIF API (not reachable here): GET /v2/featured and /v2/search of
// https://tenor.googleapis.com, answered from the small data file gifs.json beside this file (its
// path is the system property tenor.standin.gifs). Featured lists every entry in file order; search
// keeps the entries whose id or a tag contains the query (case-insensitive). Pages hold limit entries
// (at most 50); pos is the offset of the page, and next is the offset after it, or "" on the last
// page. Each result's tinygif and gif formats point at the placeholder GIF file of its entry, served
// from /media/{file} of the same host. The search stand-in's HTTPS proxy (stubs/com/algolia) routes
// this host here.
package com.tenor.standin

import java.io.File
import java.net.URI
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

object TenorGifsStandIn {
    const val HOST = "tenor.googleapis.com"

    private val dataFile: File? get() = System.getProperty("tenor.standin.gifs")?.let(::File)

    private val gifs: List<JSONObject> by lazy {
        val file = dataFile ?: return@lazy emptyList()
        JSONArray(file.readText()).let { array -> (0 until array.length()).map { array.getJSONObject(it) } }
    }

    fun answer(requestLine: String, headers: Map<String, String>): Triple<String, String, ByteArray> {
        val (method, target) = requestLine.split(" ").let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }
        val uri = URI(target)
        if (method != "GET") return json("405 Method Not Allowed", JSONObject().put("error", "GET only"))
        if (uri.path.startsWith("/media/")) {
            val name = uri.path.removePrefix("/media/")
            val file = dataFile?.resolveSibling(name)
            return if (file != null && gifs.any { it.getString("file") == name } && file.isFile) {
                Triple("200 OK", "image/gif", file.readBytes())
            } else {
                json("404 Not Found", JSONObject().put("error", "No such media"))
            }
        }
        val query = uri.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        if (query["key"].isNullOrBlank()) return json("400 Bad Request", JSONObject().put("error", "API key is missing"))
        val matching = when (uri.path) {
            "/v2/featured" -> gifs
            "/v2/search" -> {
                val q = query["q"]?.trim()?.lowercase()
                    ?: return json("400 Bad Request", JSONObject().put("error", "q is missing"))
                gifs.filter { gif ->
                    gif.getString("id").lowercase().contains(q) ||
                        gif.getJSONArray("tags").let { tags -> (0 until tags.length()).any { tags.getString(it).lowercase().contains(q) } }
                }
            }
            else -> return json("404 Not Found", JSONObject().put("error", "Not found"))
        }
        val offset = query["pos"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val limit = (query["limit"]?.toIntOrNull() ?: 20).coerceIn(1, 50)
        val formats = query["media_filter"]?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: listOf("tinygif", "gif")
        val results = JSONArray()
        matching.drop(offset).take(limit).forEach { gif ->
            val url = "https://$HOST/media/${gif.getString("file")}"
            val media = JSONObject()
            formats.filter { it == "tinygif" || it == "gif" }.forEach { media.put(it, JSONObject().put("url", url)) }
            // Each result holds only its id and the format urls, while Tenor's results also carry
            // fields such as title, and dims and size for each format.
            results.put(JSONObject().put("id", gif.getString("id")).put("media_formats", media))
        }
        // next is a plain offset here, while Tenor treats pos and next as opaque tokens.
        val next = if (offset + limit < matching.size) (offset + limit).toString() else ""
        return json("200 OK", JSONObject().put("results", results).put("next", next))
    }

    private fun json(status: String, body: JSONObject) = Triple(status, "application/json; charset=UTF-8", body.toString().toByteArray(Charsets.UTF_8))
}

// Stand-in for Algolia's search service (not reachable here): the query endpoint
// POST /1/indexes/{users|posts}/query of https://{appId}-dsn.algolia.net, answered in the app's
// process from the Firestore stand-in's Users and posts, as an index kept in step with Firestore
// would hold them. The app reaches it through the JVM's HTTPS proxy setting (https.proxyHost =
// 127.0.0.1): this stand-in is that proxy, accepts CONNECT to *-dsn.algolia.net and to the hosts of
// the other web API stand-ins (Foursquare's places search, Tenor's GIFs), and ends the TLS itself with the certificate of javax.net.ssl.keyStore, which the trust store
// (javax.net.ssl.trustStore) trusts. It starts with the Firestore stand-in and sets
// https.proxyPort to the port it listens on.
package com.algolia.standin

import com.foursquare.standin.FoursquarePlacesStandIn
import com.tenor.standin.TenorGifsStandIn
import com.google.firebase.firestore.FirebaseFirestore
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

object AlgoliaSearchStandIn {
    private const val HOST_SUFFIX = "-dsn.algolia.net"

    /** The other web APIs answered through this proxy: request line and headers to status, type and body. */
    private val otherHosts: Map<String, (String, Map<String, String>) -> Triple<String, String, ByteArray>> =
        mapOf(FoursquarePlacesStandIn.HOST to FoursquarePlacesStandIn::answer, TenorGifsStandIn.HOST to TenorGifsStandIn::answer)

    /** Attributes searched when a request names no restrictSearchableAttributes. */
    private val searchable = mapOf(
        "users" to listOf("username"),
        "posts" to listOf("comment", "categories", "authorUsername", "locationCity", "locationCountry")
    )

    fun start(firestore: FirebaseFirestore) {
        if (System.getProperty("https.proxyHost") != "127.0.0.1") return
        val keyStorePath = System.getProperty("javax.net.ssl.keyStore") ?: return
        val password = System.getProperty("javax.net.ssl.keyStorePassword").orEmpty().toCharArray()
        val keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType") ?: "PKCS12")
        FileInputStream(keyStorePath).use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        System.setProperty("https.proxyPort", server.localPort.toString())
        thread(isDaemon = true, name = "algolia-stand-in") {
            while (true) {
                val socket = server.accept()
                thread(isDaemon = true) { runCatching { socket.use { tunnel(it, tls, firestore) } } }
            }
        }
    }

    private fun tunnel(socket: Socket, tls: SSLContext, firestore: FirebaseFirestore) {
        val input = BufferedInputStream(socket.getInputStream())
        val connect = readHead(input).first().split(" ")
        val host = connect.getOrNull(1)?.substringBefore(':').orEmpty()
        if (connect.first() != "CONNECT" || !(host.endsWith(HOST_SUFFIX) || host in otherHosts)) {
            socket.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".toByteArray())
            return
        }
        socket.getOutputStream().apply { write("HTTP/1.1 200 Connection Established\r\n\r\n".toByteArray()); flush() }
        val secure = tls.socketFactory.createSocket(socket, host, socket.port, true) as SSLSocket
        secure.useClientMode = false
        secure.use {
            val request = BufferedInputStream(it.inputStream)
            val head = readHead(request)
            val headers = head.drop(1).associate { line -> line.substringBefore(':').trim().lowercase() to line.substringAfter(':').trim() }
            val body = ByteArray(headers["content-length"]?.toIntOrNull() ?: 0)
            var read = 0
            while (read < body.size) read += request.read(body, read, body.size - read).also { n -> check(n >= 0) }
            val (status, type, bytes) = otherHosts[host]?.invoke(head.first(), headers)
                ?: answer(head.first(), headers, String(body, Charsets.UTF_8), host.removeSuffix(HOST_SUFFIX), firestore).let { (status, answer) ->
                    Triple(status, "application/json; charset=UTF-8", answer.toString().toByteArray(Charsets.UTF_8))
                }
            it.outputStream.apply {
                write("HTTP/1.1 $status\r\nContent-Type: $type\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
                write(bytes)
                flush()
            }
        }
    }

    private fun readHead(input: InputStream): List<String> {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) break
            if (c == '\n'.code) {
                if (line.isEmpty()) break
                lines += line.toString()
                line.clear()
            } else if (c != '\r'.code) line.append(c.toChar())
        }
        return lines.ifEmpty { listOf("") }
    }

    private fun answer(
        requestLine: String,
        headers: Map<String, String>,
        body: String,
        appId: String,
        firestore: FirebaseFirestore
    ): Pair<String, JSONObject> {
        val (method, path) = requestLine.split(" ").let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }
        val index = Regex("/1/indexes/([^/]+)/query").matchEntire(path)?.groupValues?.get(1)
        // Any non-blank API key is accepted here, while the real service checks that the key
        // belongs to the application and may search.
        if (!headers["x-algolia-application-id"].equals(appId, ignoreCase = true) || headers["x-algolia-api-key"].isNullOrBlank()) {
            return "403 Forbidden" to JSONObject().put("message", "Invalid Application-ID or API key").put("status", 403)
        }
        if (method != "POST" || index == null || index !in searchable) {
            return "404 Not Found" to JSONObject().put("message", "Index does not exist").put("status", 404)
        }
        // Only query, restrictSearchableAttributes, hitsPerPage and attributesToRetrieve are read
        // here. Other parameters such as filters and page are ignored, though the real service
        // applies them.
        val params = JSONObject(body.ifBlank { "{}" })
        val words = textOf(params.optString("query"))
        val fields = params.optJSONArray("restrictSearchableAttributes")?.strings() ?: searchable.getValue(index)
        val hitsPerPage = params.optInt("hitsPerPage", 20).coerceIn(0, 1000)
        val matches = records(index, firestore).filter { record ->
            val recordWords = fields.flatMap { field -> textOf(record.opt(field)) }
            // Every query word must be a prefix of some record word, with no typo tolerance and no
            // relevance ranking. By default the real service treats only the last word as a prefix
            // and allows typos.
            words.all { word -> recordWords.any { it.startsWith(word) } }
        }
        val retrieve = params.optJSONArray("attributesToRetrieve")?.strings()
        val hits = JSONArray()
        matches.take(hitsPerPage).forEach { record ->
            hits.put(if (retrieve == null || "*" in retrieve) record else JSONObject().apply {
                (retrieve + "objectID").forEach { key -> if (record.has(key)) put(key, record.get(key)) }
            })
        }
        // Here page is always 0 and hits carry no _highlightResult, unlike the real response,
        // which also gives nbPages and processingTimeMS.
        return "200 OK" to JSONObject().put("hits", hits).put("nbHits", matches.size).put("page", 0)
            .put("hitsPerPage", hitsPerPage).put("query", params.optString("query"))
    }

    /** The index records, built from the documents as a Firestore-to-index sync writes them. */
    private fun records(index: String, firestore: FirebaseFirestore): List<JSONObject> =
        if (index == "users") {
            firestore.store.documentsIn("Users", group = false).map { (path, user) ->
                JSONObject().put("objectID", path.substringAfterLast('/'))
                    .put("username", user["username"] ?: "")
                    .put("photoUrl", user["photoUrl"] ?: "")
                    .put("followerCount", (user["followers"] as? List<*>)?.size ?: 0)
            }.sortedByDescending { it.getInt("followerCount") }
        } else {
            // Only public posts are indexed: the search key is one every user holds.
            firestore.store.documentsIn("posts", group = false)
                .filter { (_, post) -> (post["visibility"] ?: "public") == "public" }
                .sortedByDescending { (_, post) -> (post["date"] as? com.google.firebase.Timestamp)?.seconds ?: 0L }
                .map { (path, post) ->
                    val location = post["location"] as? Map<*, *>
                    JSONObject().put("objectID", path.substringAfterLast('/'))
                        .put("authorId", post["authorId"] ?: "")
                        .put("authorUsername", post["authorUsername"] ?: "")
                        .put("authorPhotoUrl", post["authorPhotoUrl"] ?: "")
                        .put("comment", post["comment"] ?: "")
                        .put("categories", JSONArray((post["categories"] as? List<*>).orEmpty()))
                        .put("thumbnailUrl", post["thumbnailUrl"] ?: "")
                        .put("firstMediaUrl", (post["mediaUrls"] as? List<*>)?.firstOrNull() ?: "")
                        .put("mediaType", post["mediaType"] ?: "image")
                        .put("locationCity", location?.get("city") ?: "")
                        .put("locationCountry", location?.get("country") ?: "")
                }
        }

    private fun textOf(value: Any?): List<String> = when (value) {
        is JSONArray -> value.strings().flatMap { textOf(it) }
        null -> emptyList()
        // Case and accents don't count, as in the service: "İzmir" is found by "izm".
        else -> java.text.Normalizer.normalize(value.toString().lowercase(), java.text.Normalizer.Form.NFD)
            .replace(Regex("\\p{M}"), "").split(Regex("[^\\p{L}\\p{N}#@_]+")).filter { it.isNotEmpty() }
    }

    private fun JSONArray.strings(): List<String> = (0 until length()).map { optString(it) }
}

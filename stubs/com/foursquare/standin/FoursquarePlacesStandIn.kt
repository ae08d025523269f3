// Stand-in for Foursquare's places search (not reachable here): GET /places/search of
// https://places-api.foursquare.com, answered from the small data file places.json beside this file
// (its path is the system property foursquare.standin.places). The places within the request's
// radius (meters) of its ll point come back nearest first, with their distance, up to its limit.
// The search stand-in's HTTPS proxy (stubs/com/algolia) routes this host here.
package com.foursquare.standin

import java.io.File
import java.net.URI
import java.net.URLDecoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

object FoursquarePlacesStandIn {
    const val HOST = "places-api.foursquare.com"

    private val places: List<JSONObject> by lazy {
        val file = File(System.getProperty("foursquare.standin.places") ?: return@lazy emptyList())
        JSONArray(file.readText()).let { array -> (0 until array.length()).map { array.getJSONObject(it) } }
    }

    fun answer(requestLine: String, headers: Map<String, String>): Triple<String, String, ByteArray> {
        val (method, target) = requestLine.split(" ").let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }
        val uri = URI(target)
        // Any Authorization header with text after "Bearer" passes here, while the real service
        // checks the key itself.
        if (headers["authorization"]?.removePrefix("Bearer")?.isBlank() != false) {
            return json("401 Unauthorized", JSONObject().put("message", "Missing or invalid authorization"))
        }
        if (method != "GET" || uri.path != "/places/search") return json("404 Not Found", JSONObject().put("message", "Not found"))
        val query = uri.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val point = query["ll"]?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }
            ?: return json("400 Bad Request", JSONObject().put("message", "ll must be latitude,longitude"))
        val radius = query["radius"]?.toIntOrNull() ?: 22000
        val limit = (query["limit"]?.toIntOrNull() ?: 10).coerceIn(1, 50)
        val results = JSONArray()
        // Only ll, radius and limit are read here. The real search also filters by query,
        // categories and other parameters, which are ignored.
        places.map { it to distanceMeters(point[0], point[1], it.getDouble("latitude"), it.getDouble("longitude")) }
            .filter { (_, distance) -> distance <= radius }
            .sortedBy { (_, distance) -> distance }
            .take(limit)
            .forEach { (place, distance) -> results.put(JSONObject(place.toString()).put("distance", distance)) }
        return json("200 OK", JSONObject().put("results", results))
    }

    private fun json(status: String, body: JSONObject) = Triple(status, "application/json; charset=UTF-8", body.toString().toByteArray(Charsets.UTF_8))

    /** Great-circle distance on a sphere of the Earth's mean radius, in whole meters. */
    private fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return (2 * 6_371_000 * asin(sqrt(a))).roundToInt()
    }
}

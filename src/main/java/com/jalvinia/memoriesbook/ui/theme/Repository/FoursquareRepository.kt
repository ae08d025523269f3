/*
 * Searches a places web service for venues near a coordinate pair and returns the JSON reply as a
 * FoursquareResponse. One Ktor client lives as long as the repository. searchNearbyPlaces suspends
 * on the GET request, logs the status and raw body, and decodes that body itself. An error status
 * or any caught exception gives null instead of data.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log

import com.jalvinia.memoriesbook.ui.theme.Util.Key.FOURSQUARE_API_KEY
import com.jalvinia.memoriesbook.ui.theme.Util.Key.FOURSQUARE_SERVICE_KEY

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

import unnamed.FoursquareResponse

class FoursquareRepository {

    /**
     * Each repository instance creates this client once and reuses it for every search.
     */
    private val client = HttpClient(Android) {
        install(ContentNegotiation) {
            json(Json { ignoreUnknownKeys = true })
        }
    }

    suspend fun searchNearbyPlaces(lat: Double, lon: Double): FoursquareResponse? {
        val logTag = "Foursquare_DEBUG"
        return try {
            val apiKey = FOURSQUARE_API_KEY
            // Sent as the ll parameter, so 41.01 and 28.97 become "41.01,28.97".
            val coordinates = "$lat,$lon"

            Log.d(logTag, "İstek gönderiliyor...")
            Log.d(logTag, "API Anahtarı mevcut: ${apiKey.isNotBlank()}")
            Log.d(logTag, "Koordinatlar: $coordinates")

            // Ktor isteğini yapıp yanıtı 'response' değişkenine alıyoruz
            val response: HttpResponse = client.get("https://places-api.foursquare.com/places/search") {
                header(HttpHeaders.Authorization, "Bearer ${FOURSQUARE_SERVICE_KEY}")
                header(HttpHeaders.Accept, "application/json")
                header("X-Places-Api-Version", "2025-06-17")
                parameter("ll", coordinates)
                parameter("radius", 3000)
                parameter("limit", 50)
            }

            // API'den gelen ham JSON metnini ve HTTP durum kodunu logluyoruz
            val responseBody = response.bodyAsText()
            Log.d(logTag, "HTTP Durumu: ${response.status}")
            Log.d(logTag, "Ham JSON Yanıtı: $responseBody")

            // Only 2xx statuses are parsed. A 401, for example, logs its code and returns null.
            if (response.status.value in 200..299) {
                // Extra JSON fields are skipped. Malformed JSON or a missing required field still
                // throws and ends in the catch below.
                val jsonParser = Json { ignoreUnknownKeys = true }
                val parsedResponse: FoursquareResponse = jsonParser.decodeFromString(responseBody)
                Log.d(logTag, "Başarıyla çevrildi. Bulunan mekan sayısı: ${parsedResponse.results.size}")
                parsedResponse
            } else {
                Log.e(logTag, "API'dan Hatalı Yanıt Geldi. Durum Kodu: ${response.status.value}")
                null
            }

        } catch (e: Exception) {
            // Network and decoding failures are logged with their stack trace, and the caller gets
            // null.
            Log.e(logTag, "Mekanlar çekilirken KRİTİK HATA.", e)
            null
        }
    }
}

/*
 * Declares top-level string constants holding keys for two external services.
 */
package com.jalvinia.memoriesbook.ui.theme.Util.Key

val FOURSQUARE_SERVICE_KEY = "YOUR_FOURSQUARE_SERVICE_KEY"
val FOURSQUARE_API_KEY = "YOUR_FOURSQUARE_API_KEY"

val TENOR_API_KEY = "YOUR_TENOR_API_KEY"

/*
 * Adds a block-style logEvent to FirebaseAnalytics: the block fills a new ParamBuilder, and its
 * bundle is then logged under the name.
 */
@file:JvmName("AppAnalyticsKt")

package com.jalvinia.memoriesbook.ui.theme.Firebase

import com.google.firebase.analytics.FirebaseAnalytics

internal inline fun FirebaseAnalytics.logEvent(name: String, block: ParamBuilder.() -> Unit) {
    val params = ParamBuilder()
    params.block()
    logEvent(name, params.bundle)
}

/*
 * Onboarding page data: image holds a drawable resource ID, and eyebrow may be omitted.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Enterance

import androidx.annotation.DrawableRes

internal data class OnboardingPageUi(
    @DrawableRes val image: Int,
    val title: String,
    val subtitle: String,
    val eyebrow: String? = null
)

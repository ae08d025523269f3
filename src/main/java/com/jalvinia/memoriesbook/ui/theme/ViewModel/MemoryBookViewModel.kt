/*
 * Defines a module-internal Turkish Locale, built from the language tag "tr".
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import java.util.Locale

internal val TurkishLocale: Locale = Locale.forLanguageTag("tr")

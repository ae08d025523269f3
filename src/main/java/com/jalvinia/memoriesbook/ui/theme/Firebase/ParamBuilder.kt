/*
 * Each param call adds one string to bundle; a key given twice keeps only its last value.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.os.Bundle

/** Collects the parameters of one analytics event into the Bundle that logEvent sends. */
class ParamBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}

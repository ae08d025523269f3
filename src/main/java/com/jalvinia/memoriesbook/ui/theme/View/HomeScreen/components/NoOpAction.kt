/*
 * A shared action whose invoke does nothing when called.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {
        // Intentionally empty.
    }
}

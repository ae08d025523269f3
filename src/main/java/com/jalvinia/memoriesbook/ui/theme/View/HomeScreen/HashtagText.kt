/*
 * A composable callable that renders its stored tag as semi-bold 14sp text.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class HashtagText(
    private val tag: String
) :@Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A hash sign is always prefixed, so a tag that already starts with one displays two.
        Text("#$tag",
            fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
    }
}

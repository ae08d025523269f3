/*
 * Holds fixed composable text lambdas for the log-in screen; as object properties, each is built
 * once and reused by every caller.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Enterance

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.jalvinia.memoriesbook.ui.theme.Util.authAccent
import com.jalvinia.memoriesbook.ui.theme.Util.authSubtleInk

/**
 * Static composable lambdas used by the log-in screen.
 */
@Suppress("ClassName")
internal object ComposableSingletonsLogIn {
  val `lambda-1599690431`: @Composable () -> Unit = @Composable {
    Text(text = "\u015eifremi unuttum")
  }

  /**
   * Its RowScope receiver limits it to row-scoped content slots; it differs from lambda-828172698
   * only in its text and color.
   */
  val `lambda-42174808`: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = "Gönder",
      color = authAccent,
    )
  }

  val `lambda-828172698`: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = "Vazgeç",
      color = authSubtleInk,
    )
  }
}

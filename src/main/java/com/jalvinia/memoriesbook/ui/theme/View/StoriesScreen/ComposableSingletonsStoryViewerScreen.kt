/*
 * Holds fixed composable lambdas for a story viewer: dialog button labels, a delete title and
 * warning, an empty viewers message, and three white icons. Each val is built once when the object
 * is first used, so every caller gets the same lambda instance instead of a new one.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

internal object `ComposableSingletons$StoryViewerScreenKt` {
  /**
   * The RowScope receiver matches the content slot of Material3 buttons, so these two labels can
   * be passed to a button as they are.
   */
  internal val confirmDeleteButtonText: @Composable RowScope.() -> Unit = { Text(text = "Evet, Sil") }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text(text = "İptal") }

  internal val deleteStoryTitle: @Composable () -> Unit = { Text(text = "Hikayeyi Sil") }

  internal val deleteStoryQuestion: @Composable () -> Unit = {
      Text(text = "Bu hikayeyi kalıcı olarak silmek istediğinizden emin misiniz? Bu işlem geri alınamaz.")
  }

  /**
   * The theme colour and typography are read when the lambda runs, so the text follows whatever
   * MaterialTheme surrounds the caller.
   */
  internal val noViewersYetText: @Composable () -> Unit = {
      Text(
          text = "Hikâyeni izleyenler burada görünecek.",
          modifier = Modifier.padding(16.dp),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.bodyMedium,
      )
  }

  /**
   * This icon is loaded from a drawable resource with an explicit 24dp size, while the two vector
   * icons below use Icon's default size.
   */
  internal val sendIcon: @Composable () -> Unit = {
      Icon(
          painter = painterResource(id = R.drawable.ic_send),
          contentDescription = "Gönder",
          modifier = Modifier.size(24.dp),
          tint = Color.White,
      )
  }

  internal val moreOptionsIcon: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.Filled.MoreVert,
          contentDescription = "Daha Fazla Seçenek",
          tint = Color.White,
      )
  }

  internal val closeIcon: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.Filled.Close,
          contentDescription = "Kapat",
          tint = Color.White,
      )
  }
}

/*
 * Holds fixed composable lambdas for the post-creation screen: the title, button labels, a
 * placeholder, and the settings, person, media and remove icons. Each one is stored once in a val
 * and reused by reference. None of them takes parameters or holds state. Theme colours and
 * typography are read from MaterialTheme when the lambda composes, so they follow whatever theme
 * surrounds the caller. Lambdas typed RowScope.() -> Unit only fit Row-scoped slots such as button
 * content, while the plain ones fit any slot.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.StandardizedDrawableIcon

/**
 * Every member is internal, so only code in this module can reference these lambdas.
 */
object `ComposableSingletons$CreatePostScreenKt` {
  /**
   * fillMaxWidth is needed for TextAlign.Center to take effect, because centering happens inside
   * the width the Text is given.
   */
  internal val titleText: @Composable () -> Unit = {
    Text(
      text = "Anı Oluştur",
      modifier = Modifier.fillMaxWidth(),
      fontWeight = FontWeight.SemiBold,
      textAlign = TextAlign.Center
    )
  }

  internal val backIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_back),
      contentDescription = "Geri Git",
      modifier = Modifier.size(25.dp),
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  /**
   * Has no content and only takes up 48.dp of width in the enclosing Row.
   */
  internal val actionsSpacer: @Composable RowScope.() -> Unit = {
    Spacer(Modifier.width(48.dp))
  }

  internal val settingsButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "Ayarlar", fontSize = 12.sp)
  }

  /**
   * copy(alpha = 0.6f) replaces the theme colour's alpha rather than scaling it, so a colour at
   * alpha 1.0 comes out at 0.6.
   */
  internal val captionPlaceholder: @Composable () -> Unit = {
    Text(
      text = "Anınızdan bahsedin...",
      color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
    )
  }

  /**
   * This and the next three settings icons all go through StandardizedDrawableIcon at 24.dp and
   * differ only in drawable and description.
   */
  internal val visibilityIcon: @Composable () -> Unit = {
    StandardizedDrawableIcon(
      resId = R.drawable.ic_eye,
      contentDescription = "Görünürlük",
      modifier = Modifier.size(24.dp)
    )
  }

  internal val categoryIcon: @Composable () -> Unit = {
    StandardizedDrawableIcon(
      resId = R.drawable.ic_category,
      contentDescription = "Kategori",
      modifier = Modifier.size(24.dp)
    )
  }

  internal val commentPrivacyIcon: @Composable () -> Unit = {
    StandardizedDrawableIcon(
      resId = R.drawable.comment_lock_svgrepo_com,
      contentDescription = "Yorum Gizliliği",
      modifier = Modifier.size(24.dp)
    )
  }

  internal val locationIcon: @Composable () -> Unit = {
    StandardizedDrawableIcon(
      resId = R.drawable.ic_location_pin,
      contentDescription = "Konum",
      modifier = Modifier.size(24.dp)
    )
  }

  internal val shareButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "Paylaş", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
  }

  internal val okButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "Tamam")
  }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "İptal")
  }

  internal val resetButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "Sıfırla")
  }

  /**
   * Builds its own Row, so unlike the button labels it needs no RowScope receiver. The padding is
   * 12.dp on every side, with an 8.dp gap between icon and label.
   */
  internal val addPersonRow: @Composable () -> Unit = {
    Row(
      modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
      Icon(imageVector = Icons.Default.PersonAdd, contentDescription = "Kişi Ekle", modifier =
          Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
      Text(
        text = "Kişi Ekle",
        fontSize = 13.sp,
        style = MaterialTheme.typography.labelLarge
      )
    }
  }

  /**
   * The icon has a null contentDescription, so accessibility services skip it and the "Ekle" text
   * alone labels the button. A 4.dp spacer separates the icon from the text.
   */
  internal val addMediaButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text(text = "Ekle")
  }

  /**
   * Is 18.dp and tinted from the theme, whereas the two white variants below are 16.dp with a
   * fixed white tint that ignores the theme.
   */
  internal val removeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Kaldır",
      modifier = Modifier.size(18.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }

  internal val whiteRemoveIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Kaldır",
      modifier = Modifier.size(16.dp),
      tint = Color.White
    )
  }

  /**
   * Uses exactly the same icon, size, tint and description as whiteRemoveIcon, but is a separate
   * lambda instance.
   */
  internal val secondWhiteRemoveIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Kaldır",
      modifier = Modifier.size(16.dp),
      tint = Color.White
    )
  }
}

/*
 * Stores the static pieces of a category picker as composable lambda values that callers pass
 * straight into slot parameters. The title, back icon and placeholder take no receiver, while the
 * spacer and the add label require RowScope, so they can only be passed where a Row-shaped slot is
 * expected.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

internal val lambda_CategoryTitleText: @Composable () -> Unit = {
    Text(
        text = "Kategori Seç",
        modifier = Modifier.fillMaxWidth(),
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
}

/**
 * Tint follows the theme's onBackground color, so the icon changes with light and dark schemes.
 */
internal val lambda_BackIconButton: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_back),
        contentDescription = "Geri",
        modifier = Modifier.size(25.dp),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

/**
 * Width is a fixed 48.dp whatever the screen size.
 */
internal val lambda_Spacer: @Composable RowScope.() -> Unit = {
    Spacer(Modifier.width(48.dp))
}

internal val lambda_NewCategoryTextField: @Composable () -> Unit = {
    Text(text = "Yeni kategori ekle...")
}

/**
 * The icon has no content description, so accessibility services read only the following text.
 */
internal val lambda_NewCategoryAddButton: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, contentDescription = null, Modifier.size(18.dp))
    Spacer(Modifier.width(4.dp))
    Text("Ekle")
}

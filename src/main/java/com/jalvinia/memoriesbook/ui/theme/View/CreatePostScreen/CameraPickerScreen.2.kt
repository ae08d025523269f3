package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

// 1. Kapat butonu ikonu
internal val lambda_CloseButton: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Kapat",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}

// 2. Galeri izni butonunun metni
internal val lambda_PermissionText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Son çekimleri göstermek için galeri erişimi ver",
    )
}

// 3. Galeriden Seç Butonu İkonu
internal val lambda_SelectFromGalleryIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_photo),
        contentDescription = "Galeriden seç",
        modifier = Modifier.size(26.dp),
        tint = Color.White
    )
}

// 4. Kamera Değiştir Butonu İkonu
internal val lambda_CameraRotateIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera_rotate),
        contentDescription = "Kamera Değiştir",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}

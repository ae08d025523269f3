/*
 * Holds the share sheet's icon and text slot content as composable lambdas. Each lambda is created
 * once inside an object, so callers pass the same instances on every recomposition instead of
 * building new ones. The parameterless lambdas render fixed content. The Modifier-taking lambdas
 * forward the caller's modifier to ExternalShareActionIcon, along with either a drawable resource
 * or a material icon.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

internal object ShareBottomSheetSingletons {
    val closeIconLambda: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Kapat")
    }

    val searchPeopleTextLambda: @Composable () -> Unit = {
        Text("Kişi ara")
    }

    /**
     * Unlike the close icon, this one loads a drawable through painterResource and fixes its size
     * at 22 dp. Its contentDescription is null, so accessibility services treat it as decorative.
     */
    val searchIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(22.dp)
        )
    }

    /**
     * The caller decides size and placement through the modifier m, and these slots add no
     * modifier of their own.
     */
    val downloadIconLambda: @Composable (Modifier) -> Unit = { m ->
        ExternalShareActionIcon(R.drawable.download_square_svgrepo_com, m)
    }

    val storyIconLambda: @Composable (Modifier) -> Unit = { m ->
        ExternalShareActionIcon(R.drawable.story_svgrepo_com, m)
    }

    val copyIconLambda: @Composable (Modifier) -> Unit = { m ->
        ExternalShareActionIcon(Icons.Default.ContentCopy, m)
    }

    val moreIconLambda: @Composable (Modifier) -> Unit = { m ->
        ExternalShareActionIcon(Icons.Default.MoreHoriz, m)
    }

    val copyIconLambda2: @Composable (Modifier) -> Unit = { m ->
        ExternalShareActionIcon(Icons.Default.ContentCopy, m)
    }

    val moreIconLambda2: @Composable (Modifier) -> Unit = { m ->
        ExternalShareActionIcon(Icons.Default.MoreHoriz, m)
    }
}

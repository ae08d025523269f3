/*
 * Holds five small composable UI pieces (a back arrow, skip text, a username placeholder, an @
 * prefix and a check mark), each built once as a lambda instance so the edit profile screen can
 * pass the same object into slot parameters on every recomposition instead of allocating a new
 * lambda. Each is created with a fixed key and tracked set to false, since none reads captured
 * values. Each is then cast to the plain function type that also takes the Composer and an Int of
 * change flags.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, non-capturing composable lambdas used by the edit profile screen
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$EditProfileScreenKt` {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts. Its tint reads MaterialTheme when
     * composed, so it takes the surrounding theme's colors.
     */
    internal val backIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        600826207,
        false,
        @Composable { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri", tint = MaterialTheme.colorScheme.onSurface) }
    ) as Function2<Composer, Int, Unit>

    /**
     * The ignored RowScope receiver lets this fill slots declared as RowScope lambdas, such as
     * button content.
     */
    internal val skipButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1173962088,
        false,
        @Composable { _: RowScope ->
            Text("Atla", color = BrandPrimary.copy(alpha = 0.8f), fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * At 0.35 alpha of onSurface the hint shows fainter than typed text.
     */
    internal val usernamePlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1397008832,
        false,
        @Composable { Text("kullanici_adi", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f)) }
    ) as Function2<Composer, Int, Unit>

    internal val atSignPrefix: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1860948063,
        false,
        @Composable {
            // The 4 dp start padding keeps the @ off the field's leading edge.
            Text("@", modifier = Modifier.padding(start = 4.dp), color = BrandPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * The ignored AnimatedVisibilityScope receiver lets this be passed straight as
     * AnimatedVisibility content, so its enter and exit animation comes from the caller.
     */
    internal val validUsernameIcon: Function3<AnimatedVisibilityScope, Composer, Int, Unit> = composableLambdaInstance(
        680808102,
        false,
        @Composable { _: AnimatedVisibilityScope ->
            Icon(imageVector = Icons.Filled.Check, contentDescription = "Geçerli", modifier = Modifier.size(20.dp), tint = BrandAccent)
        }
    ) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>
}

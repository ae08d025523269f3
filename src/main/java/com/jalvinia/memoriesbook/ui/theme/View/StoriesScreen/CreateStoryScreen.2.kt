package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.platform.ViewConfiguration

// --- DOKUNMA ALGILAMA FONKSİYONU ---
private suspend fun AwaitPointerEventScope.detectShutterGestures(
    viewConfiguration: ViewConfiguration,
    onTap: () -> Unit,
    onLongPressStart: () -> Unit,
    onLongPressStop: () -> Unit
) {
    // Parmağın ekrana ilk temas noktasını bekle
    awaitFirstDown()

    // Parmak bekleme süresi aşılmadan kalkarsa (Normal Tıklama)
    try {
        // The platform long-press timeout is the dividing line between tap and long press. If it
        // runs out, this scope throws PointerEventTimeoutCancellationException, which the catch
        // below turns into the long-press path.
        withTimeout(viewConfiguration.longPressTimeoutMillis) {
            // Sadece bekliyoruz. Eğer parmak bu süre içinde kalkarsa (waitForUpOrCancellation)
            // normal bir tıklama sayılır. İşlemin geri kalanını yapmayız.
            val up = waitForUpOrCancellation()
            // The tap fires only when the pointer is lifted before the timeout, so the
            // long-press callbacks never fire for the same touch.
            if (up != null) onTap()
        }
    } catch (e: PointerEventTimeoutCancellationException) {
        // Eğer süre aşılırsa (PointerEventTimeoutCancellationException) —> LONG PRESS (Basılı tutma)
        onLongPressStart()
        // Parmak kalkana kadar burada bekle
        waitForUpOrCancellation()
        // Parmak kalktığında basılı tutmayı bitir
        onLongPressStop()
    }
}

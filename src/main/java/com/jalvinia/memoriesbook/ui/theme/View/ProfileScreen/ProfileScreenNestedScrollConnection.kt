/*
 * Shares two float states with the screen: the header's vertical offset and the header's height.
 * The offset is clamped between minus the height and zero. Upward scroll moves the header first,
 * before the child list scrolls. Downward scroll reaches the header only after the child has used
 * what it can, so the list returns to its top before the header comes back.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

// Collapses the profile header while scrolling up and expands it again while scrolling down.
internal class ProfileScreenNestedScrollConnection(
    private val headerOffsetPxDelegate: MutableFloatState,
    private val profileHeaderHeightPxDelegate: MutableFloatState,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val delta = available.y
        if (delta < 0f) {
            // Example: with offset -30, height 100 and delta -90, the sum is -120, which is
            // clamped to -100. Only -70 is consumed, and the remaining -20 goes to the child.
            val newOffset = (headerOffsetPxDelegate.floatValue + delta).coerceAtLeast(-profileHeaderHeightPxDelegate.floatValue)
            val consumedDelta = newOffset - headerOffsetPxDelegate.floatValue
            headerOffsetPxDelegate.floatValue = newOffset
            return Offset(0f, consumedDelta)
        }
        return Offset.Zero
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        val delta = available.y
        if (delta > 0f) {
            // Example: with offset -40 and a leftover delta of 60, the sum is 20, which is capped
            // at 0, so 40 is consumed.
            val newOffset = (headerOffsetPxDelegate.floatValue + delta).coerceAtMost(0f)
            val consumedDelta = newOffset - headerOffsetPxDelegate.floatValue
            headerOffsetPxDelegate.floatValue = newOffset
            return Offset(0f, consumedDelta)
        }
        return Offset.Zero
    }

    /**
     * Fling velocity is left to the children. Any scroll deltas a fling produces still pass
     * through onPreScroll and onPostScroll.
     */
    override suspend fun onPreFling(available: Velocity) = Velocity.Zero
    override suspend fun onPostFling(consumed: Velocity, available: Velocity) = Velocity.Zero
}

/*
 * Offset function that ignores the size and always returns a zero offset.
 */
package telriren

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal object ZeroOffset : Function1<IntSize, IntOffset> {
    override fun invoke(size: IntSize): IntOffset = IntOffset.Zero
}

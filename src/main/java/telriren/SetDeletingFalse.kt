/*
 * Turns the shared deleting flag off, as ClearSignature also does after clearing.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class SetDeletingFalse(
    private val deleting: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setCaptureDeleting(deleting, false)
    }
}

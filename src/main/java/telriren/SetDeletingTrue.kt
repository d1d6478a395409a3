/*
 * Turns the shared deleting flag on; SetDeletingFalse and ClearSignature turn it off.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class SetDeletingTrue(
    private val deleting: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setCaptureDeleting(deleting, true)
    }
}

/*
 * Resets the signature to empty. It drops the stored value, every finished path and the typed
 * text, then marks it cleared so that a later empty capture reports null. It also sets the
 * deleting flag back to false.
 */
package telriren

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Path

internal class ClearSignature(
    private val paths: SnapshotStateList<Path>,
    private val value: MutableState<String?>,
    private val text: MutableState<String>,
    private val cleared: MutableState<Boolean>,
    private val deleting: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setCaptureValue(value, null)
        paths.clear()
        setCaptureText(text, "")
        setCaptureCleared(cleared, true)
        setCaptureDeleting(deleting, false)
    }
}

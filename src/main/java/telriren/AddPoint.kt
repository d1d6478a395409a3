/*
 * Appends each touch position to the current stroke's point list, but only while the drawing flag
 * says a stroke is in progress.
 */
package telriren

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset

internal class AddPoint(
    private val points: SnapshotStateList<Offset>,
    private val drawing: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (getCaptureDrawing(drawing)) {
            points.add(offset)
        }
    }
}

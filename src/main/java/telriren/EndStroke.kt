/*
 * Finishes a stroke: it clears the drawing flag, turns the buffered points into one finished path,
 * and only then empties the buffer for the next stroke.
 */
package telriren

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

internal class EndStroke(
    private val paths: SnapshotStateList<Path>,
    private val points: SnapshotStateList<Offset>,
    private val drawing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setCaptureDrawing(drawing, false)
        paths.add(points.toPath())
        points.clear()
    }
}

/*
 * Draws the current signature on the on-screen canvas, always in the color given here. On its
 * first run it also records the canvas size, which CaptureImage needs before it can size its
 * offscreen bitmap.
 */
package telriren

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle

internal class DrawSignature(
    private val measurer: TextMeasurer,
    private val style: TextStyle,
    private val paths: SnapshotStateList<Path>,
    private val points: SnapshotStateList<Offset>,
    private val text: MutableState<String>,
    private val color: Color,
    private val size: MutableState<Size?>,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The size is stored here only while it is unset. A later resize of the canvas doesn't
        // replace it in this handler, so captures keep the first size.
        if (size.getCaptureSize() == null) {
            size.setCaptureSize(drawScope.size)
        }
        drawScope.drawSignature(measurer, style, paths, points, text.getCaptureText(), color)
    }
}

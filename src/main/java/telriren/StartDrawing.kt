/*
 * Turns the drawing flag on so AddPoint records points until EndStroke turns it off.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class StartDrawing(
    private val drawing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setCaptureDrawing(drawing, true)
    }
}

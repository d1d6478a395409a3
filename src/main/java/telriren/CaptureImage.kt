/*
 * Renders the finished paths, any buffered points and the typed text onto an offscreen bitmap the
 * size of the last measured canvas. It then passes the result to onCaptured as Base64 text behind
 * a PNG data URI prefix. When there is nothing to render, it reports null only if the signature
 * was cleared, and otherwise reports nothing.
 */
package telriren

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import telriren.utils.toByteArray
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

internal class CaptureImage(
    private val paths: SnapshotStateList<Path>,
    private val onCaptured: (String?) -> Unit,
    private val density: Density,
    private val text: MutableState<String>,
    private val cleared: MutableState<Boolean>,
    private val size: MutableState<Size?>,
    private val measurer: TextMeasurer,
    private val style: TextStyle,
    private val points: SnapshotStateList<Offset>,
) : () -> Unit {
    override fun invoke() {
        // Buffered points alone don't count as content: with empty text and no finished paths, the
        // capture is skipped even if a stroke is in progress.
        if (text.getCaptureText().isEmpty() && paths.isEmpty()) {
            if (cleared.getCaptureCleared()) onCaptured(null)
            return
        }

        // No size is known until DrawSignature has run once, and without one the method returns
        // without calling onCaptured. Fractional sizes are truncated, e.g. 320.7 becomes 320.
        val width = size.getCaptureSize()?.width?.toInt() ?: return
        val height = size.getCaptureSize()?.height?.toInt() ?: return
        val canvasDrawScope = CanvasDrawScope()
        val img = ImageBitmap(width, height)
        val canvas = Canvas(img)
        canvasDrawScope.draw(
            density = density,
            layoutDirection = LayoutDirection.Ltr,
            canvas = canvas,
            size = Size(width.toFloat(), height.toFloat())
        ) {
            drawSignature(measurer, style, paths, points, text.getCaptureText(), color = Color.Black)
        }
        @OptIn(ExperimentalEncodingApi::class)
        val image = "data:image/png;base64," + Base64.encode(img.toByteArray())
        onCaptured(image)
    }
}

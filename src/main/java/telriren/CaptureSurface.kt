/*
 * Wraps the capture UI in a Material 3 Surface that spans the full width, is at least 200dp tall
 * and carries a test tag built from the field id. It holds no logic of its own. CaptureBody
 * supplies the surface content and receives every shared state object and both callbacks
 * unchanged. Because the same objects are passed through, what CaptureBody does with them is seen
 * by the other handlers built on that state.
 */
package telriren

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import telriren.fields.SignatureDocumentField

internal class CaptureSurface(
    private val field: SignatureDocumentField,
    private val value: MutableState<String?>,
    private val paths: SnapshotStateList<Path>,
    private val text: MutableState<String>,
    private val cleared: MutableState<Boolean>,
    private val drawing: MutableState<Boolean>,
    private val points: SnapshotStateList<Offset>,
    private val measurer: TextMeasurer,
    private val style: TextStyle,
    private val color: Color,
    private val size: MutableState<Size?>,
    private val onCanceled: () -> Unit,
    private val onCaptured: (String?) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier
                .testTag("${field.id}-capture")
                .padding(horizontal = 8.dp, vertical = 16.dp)
                .fillMaxWidth()
                .heightIn(min = 200.dp),
            content = CaptureBody(
                field = field,
                value = value,
                paths = paths,
                text = text,
                cleared = cleared,
                drawing = drawing,
                points = points,
                measurer = measurer,
                style = style,
                color = color,
                size = size,
                onCanceled = onCanceled,
                onCaptured = onCaptured
            )
        )
    }
}

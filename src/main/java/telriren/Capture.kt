/*
 * Lets a user sign by drawing strokes on a pad or typing a name. Capture remembers the screen's
 * state (starting value, finished strokes, points of the stroke in progress, typed name, cleared
 * and drawing flags, pad size), passes it to CaptureSurface, and calls the composable that
 * CaptureSurface returns. CaptureBody lays the screen out over such state: the current image under
 * a Canvas that takes drags, a name field, and a button row that becomes a Yes/No confirmation
 * while its deleting flag is set. drawSignature paints the finished paths, then the stroke in
 * progress, then the name. The get and set helpers at the end read and write the shared states.
 */
package telriren

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import telriren.fields.SignatureDocumentField
import telriren.utils.loadImage

/** The capture screen's state, starting from the current signature url. */
@Composable
internal fun Capture(
    field: SignatureDocumentField,
    url: String?,
    onCaptured: (String?) -> Unit,
    onCanceled: () -> Unit,
) {
    // MaterialTheme.typography can only be read in composition, so the style is taken here and
    // passed down as a plain value, like the content colour below.
    val style = MaterialTheme.typography.headlineMedium
    // None of these remember calls has a key, so the states survive recomposition and keep their
    // edits even if url changes; value takes url only when Capture enters composition.
    CaptureSurface(
        field = field,
        value = remember { mutableStateOf(url) },
        paths = remember { mutableStateListOf() },
        text = remember { mutableStateOf("") },
        cleared = remember { mutableStateOf(false) },
        drawing = remember { mutableStateOf(false) },
        points = remember { mutableStateListOf() },
        measurer = rememberTextMeasurer(),
        style = style,
        color = LocalContentColor.current,
        size = remember { mutableStateOf(null) },
        onCanceled = onCanceled,
        onCaptured = onCaptured,
    )()
}

/**
 * The capture screen: a pad that takes strokes drawn with the pointer (over the current signature
 * until it is cleared), a name that may be typed instead, and Undo, Redo, Clear (after a
 * confirmation), Cancel and Save.
 */
internal fun CaptureBody(
    field: SignatureDocumentField,
    value: MutableState<String?>,
    paths: SnapshotStateList<Path>,
    text: MutableState<String>,
    cleared: MutableState<Boolean>,
    drawing: MutableState<Boolean>,
    points: SnapshotStateList<Offset>,
    measurer: TextMeasurer,
    style: TextStyle,
    color: Color,
    size: MutableState<Size?>,
    onCanceled: () -> Unit,
    onCaptured: (String?) -> Unit,
): @Composable () -> Unit = {
    val redo = remember { mutableStateListOf<Path>() }
    val deleting = remember { mutableStateOf(false) }
    val density = LocalDensity.current
    Column(modifier = Modifier.padding(8.dp)) {
        JoyTitle(field)
        // A Box stacks its children in order, so the Canvas added after the image draws on top of
        // it and takes the input.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .border(1.dp, color.copy(alpha = 0.4f))
        ) {
            // Keyed on value.value, so the image is loaded again only when the value changes; with
            // no value, nothing lies under the strokes.
            val image = remember(value.value) { value.value?.let(::loadImage) }
            if (image != null) Image(image, contentDescription = "signature", modifier = Modifier.fillMaxSize())
            val startDrawing = StartDrawing(drawing)
            val addPoint = AddPoint(points, drawing)
            // pointerInput is keyed on Unit, so the drag detector starts once and keeps the
            // callbacks from the first composition; those callbacks hold the state objects
            // themselves, not copies of their values.
            Canvas(
                modifier = Modifier
                    .testTag("${field.id}-pad")
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // A drag start runs startDrawing and then adds the first point, every move
                        // adds the pointer position, and an end and a cancel are handled alike, by
                        // EndStroke over paths, points and drawing.
                        detectDragGestures(
                            onDragStart = { startDrawing(); addPoint(it) },
                            onDragEnd = EndStroke(paths, points, drawing),
                            onDragCancel = EndStroke(paths, points, drawing),
                            onDrag = { change, _ -> addPoint(change.position) },
                        )
                    },
                onDraw = DrawSignature(measurer, style, paths, points, text, color, size),
            )
        }
        OutlinedTextField(
            value = text.getCaptureText(),
            onValueChange = TextChanged(text),
            label = { Text("Name") },
            modifier = Modifier.fillMaxWidth().testTag("${field.id}-name"),
            singleLine = true,
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            if (deleting.value) {
                Text("Clear the signature?", modifier = Modifier.padding(12.dp))
                TextButton(onClick = ClearSignature(paths, value, text, cleared, deleting)) { Text("Yes") }
                TextButton(onClick = SetDeletingFalse(deleting)) { Text("No") }
            } else {
                // Undo is enabled only when there is at least one finished path, and Redo only
                // when the redo list, which is remembered inside this composable, is non-empty.
                TextButton(onClick = UndoStroke(paths, redo), enabled = paths.isNotEmpty()) { Text("Undo") }
                TextButton(onClick = RedoStroke(redo, paths), enabled = redo.isNotEmpty()) { Text("Redo") }
                TextButton(onClick = SetDeletingTrue(deleting)) { Text("Clear") }
                TextButton(onClick = onCanceled) { Text("Cancel") }
                // Save hands CaptureImage the finished paths, the points of any unfinished stroke,
                // the name, the cleared flag and the pad size, with the density, measurer and
                // style.
                TextButton(
                    onClick = CaptureImage(paths, onCaptured, density, text, cleared, size, measurer, style, points)
                ) { Text("Save") }
            }
        }
    }
}

/** Draws the strokes, the stroke in progress and the typed name (at the pad's lower left). */
internal fun DrawScope.drawSignature(
    measurer: TextMeasurer,
    style: TextStyle,
    paths: List<Path>,
    points: List<Offset>,
    text: String,
    color: Color,
) {
    // Three dp in pixels at this scope's density, for example 6 px at density 2; every stroke uses
    // this width.
    val stroke = Stroke(width = 3.dp.toPx())
    paths.forEach { drawPath(it, color, style = stroke) }
    // Drawn after the finished paths, so the current stroke lies on top; with no points, toPath
    // yields an empty Path and nothing shows.
    drawPath(points.toPath(), color, style = stroke)
    if (text.isNotEmpty()) {
        val layout = measurer.measure(text, style.copy(color = color))
        // The text's bottom sits 16dp above the pad's bottom: on a 400 px pad with 40 px of text
        // at density 2, its top is 400 - 40 - 32 = 328 px.
        drawText(layout, topLeft = Offset(16.dp.toPx(), size.height - layout.size.height - 16.dp.toPx()))
    }
}

/** One stroke through the points. */
internal fun List<Offset>.toPath() = Path().apply {
    forEachIndexed { index, point -> if (index == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y) }
}

/**
 * These accessors only read or write the given MutableState; a write makes the composables that
 * read that state recompose.
 */
internal fun getCaptureDrawing(s: MutableState<Boolean>) = s.value

internal fun setCaptureDrawing(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

internal fun MutableState<String>.getCaptureText() = value

internal fun setCaptureText(s: MutableState<String>, v: String) {
    s.value = v
}

internal fun MutableState<Boolean>.getCaptureCleared() = value

internal fun setCaptureCleared(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

internal fun setCaptureDeleting(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

internal fun setCaptureValue(s: MutableState<String?>, v: String?) {
    s.value = v
}

internal fun MutableState<Size?>.getCaptureSize() = value

internal fun MutableState<Size?>.setCaptureSize(v: Size?) {
    value = v
}

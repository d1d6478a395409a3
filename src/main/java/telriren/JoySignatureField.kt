/*
 * Shows a signature field as a box and runs the capture dialog from it. A remembered State moves
 * between Empty, Preview and Capturing. The box shows the url of a Preview or a Capturing state,
 * and a tap goes to JoySignatureTapAction with the field, mode and current state. While the state
 * is Capturing, a Dialog hosts the capture content, and one cancel action serves both dismissal
 * and the content's cancel.
 */
package telriren

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import telriren.fields.SignatureDocumentField
import telriren.utils.loadImage

/** Signature field: its signature image, or an empty box; a tap opens the capture screen. */
@Composable
internal fun JoySignatureField(field: SignatureDocumentField, mode: Mode, onSignal: (Signal<String?>) -> Unit) {
    // Seeded once from field.value, so later outside changes to the value do not reset it.
    val state = remember { mutableStateOf(field.value?.let { State.Preview(it) } ?: State.Empty) }
    // Read once, so the box, the tap action and the dialog all use the same state within one
    // composition.
    val current = state.value
    Column(modifier = Modifier.fillMaxWidth()) {
        JoyTitle(field, Modifier.testTag("${field.id}-title"))
        Box(
            modifier = Modifier
                .testTag("${field.id}-body")
                .fillMaxWidth()
                .height(120.dp)
                .border(1.dp, LocalContentColor.current.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                .clickable(onClick = JoySignatureTapAction(field, mode, current, onSignal, state)),
            contentAlignment = Alignment.Center,
        ) {
            // While capturing, the box behind the dialog still shows the url being captured over.
            val url = when (current) {
                is State.Preview -> current.url
                is State.Capturing -> current.url
                State.Empty -> null
            }
            val image = remember(url) { url?.let(::loadImage) }
            if (image != null) Image(image, contentDescription = "signature") else Text("Tap to sign")
        }
    }
    if (current is State.Capturing) {
        val onCanceled = JoySignatureCancelAction(current, onSignal, state)
        // With the platform default width turned off, the dialog may be wider than a standard
        // dialog; a dismiss request cancels just as the cancel action does.
        Dialog(onDismissRequest = onCanceled, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            JoySignatureCaptureContent(field, current.url, JoySignatureCapturedAction(onSignal, state), onCanceled)()
        }
    }
}

/*
 * Draws a titled, outlined text box of at least five lines for a TextAreaDocumentField. It keeps
 * its own copy of the text, sends each edit through onSignal as Signal.Value, and passes focus
 * changes to a FocusManager built from that same callback.
 */
package telriren

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.fields.TextAreaDocumentField

/**
 * Multi-line text field.
 */
@Composable
fun JoyTextArea(field: TextAreaDocumentField, mode: Mode, onSignal: (Signal<String>) -> Unit) {
    // Seeded once from field.value, with null becoming empty; the remember has no key, so later
    // changes to field.value do not reset the text.
    var value by remember { mutableStateOf(field.value ?: "") }
    // Unkeyed, so the manager keeps the onSignal from the first composition.
    val focus = remember { FocusManager(onSignal) }
    // The local state is set before signalling so the box shows the typed text; the lambda is
    // rebuilt only when onSignal changes.
    val onValueChange: (String) -> Unit = remember(onSignal) { { newValue -> value = newValue; onSignal(Signal.Value(newValue)) } }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = field.title,
            modifier = Modifier.testTag("${field.id}-title"),
        )
        Spacer(Modifier.height(4.dp))
        // Typing is allowed only when the field is not disabled and the mode is not readonly.
        val editable = !field.disabled && mode != Mode.readonly
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .testTag("${field.id}-body")
                .fillMaxWidth()
                .onFocusChanged(focus.handler),
            readOnly = !editable,
            minLines = 5,
        )
    }
}

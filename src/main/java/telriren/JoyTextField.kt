package telriren

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import telriren.fields.TextDocumentField

/**
 * Single-line text field. Each edit is sent as a Value signal; focus changes go through
 * FocusManager. A disabled field or readonly mode makes the text read-only.
 */
@Composable
internal fun JoyTextField(field: TextDocumentField, mode: Mode, onSignal: (Signal<String>) -> Unit) {
    // remember keeps one FocusManager across recompositions, so its focus tracking is not reset on
    // each redraw; it keeps the onSignal from the first composition.
    val focus = remember { FocusManager(onSignal) }
    Column(modifier = Modifier.fillMaxWidth()) {
        JoyTitle(field, Modifier.testTag("${field.id}-title"))
        // The second argument is borders; true draws the outline.
        RawTextField(
            value = field.value ?: "",
            true,
            onValueChange = { onSignal(Signal.Value(it)) },
            readOnly = field.disabled || mode == Mode.readonly,
            onValueCommit = focus.handler,
            modifier = Modifier.testTag("${field.id}-body"),
        )
    }
}

/**
 * A single-line text input holding its own text, seeded from value. Without borders no outline is
 * drawn (table cells). onValueCommit hears the input's focus changes, not its first, unfocused state.
 */
@Composable
fun RawTextField(
    value: String,
    borders: Boolean,
    onValueChange: (String) -> Unit,
    readOnly: Boolean,
    onValueCommit: (FocusState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on value: a new value from the caller resets the local text, while typing changes only
    // this copy and calls onValueChange.
    var text by remember(value) { mutableStateOf(value) }
    var focused by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = text,
        onValueChange = { text = it; onValueChange(it) },
        modifier = modifier.fillMaxWidth().onFocusChanged {
            // onFocusChanged can also fire with an unchanged state, such as the first unfocused
            // one; comparing with the last seen state passes on only real changes.
            if (it.isFocused != focused) {
                focused = it.isFocused
                onValueCommit(it)
            }
        },
        readOnly = readOnly,
        singleLine = true,
        colors = if (borders) OutlinedTextFieldDefaults.colors() else OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent,
        ),
    )
}

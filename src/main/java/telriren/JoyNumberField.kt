/*
 * Keeps the field's text in local state seeded from its value, accepts an edit only if it passes
 * the number check, and sends the number of each accepted edit as a Value. Focus changes go
 * through a FocusManager into the same onSignal, so one handler sees both.
 */
package telriren

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import telriren.fields.NumberDocumentField

/**
 * Number field: takes only text that reads as a number (or is empty, or a lone minus sign) and
 * sends the number as a Value signal, null while there is none.
 */
@Composable
internal fun JoyNumberField(field: NumberDocumentField, mode: Mode, onSignal: (Signal<Double>) -> Unit) {
    // Seeded once, so a value of 5.0 shows as "5.0"; later changes to field.value do not reach
    // this text.
    var text by remember { mutableStateOf(field.value?.toString() ?: "") }
    val focus = remember { FocusManager(onSignal) }
    Column(modifier = Modifier.fillMaxWidth()) {
        JoyTitle(field, Modifier.testTag("${field.id}-title"))
        OutlinedTextField(
            value = text,
            onValueChange = {
                if (it.isEmpty() || it == "-" || it.toDoubleOrNull() != null) {
                    // A rejected edit leaves text as it was, so it never shows. "1." passes as
                    // 1.0, "-" passes and sends null, and "abc" is dropped.
                    text = it
                    onSignal(Signal.Value(it.toDoubleOrNull()))
                }
            },
            modifier = Modifier
                .testTag("${field.id}-body")
                .fillMaxWidth()
                .onFocusChanged(focus.handler),
            readOnly = field.disabled || mode == Mode.readonly,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}

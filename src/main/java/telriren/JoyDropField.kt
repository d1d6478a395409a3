/*
 * Renders a dropdown form field with a title above it. JoyDropField passes focus changes to a
 * FocusManager and wraps each selection in Signal.Value for onSignal. RawDropField turns the
 * incoming strings into matching Option objects and keeps them in a state list. It shows that list
 * comma-joined in a non-editable text field, and the menu opens only when not readonly. Picking an
 * item toggles it in multiple mode, or replaces the selection and closes the menu in single mode;
 * the whole list then goes to onChange.
 */
package telriren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag

import telriren.fields.DropDownDocumentField
import telriren.fields.Option

import kotlin.collections.joinToString

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun JoyDropField(
    field: DropDownDocumentField,
    value: List<String>,
    mode: Mode,
    multiple: Boolean,
    onSignal: (Signal<out List<Option>>) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // remember has no keys, so one FocusManager lives across recompositions and keeps the
        // onSignal it was first given.
        val focusManager = remember { FocusManager(onSignal) }
        JoyTitle(
            field = field,
            modifier = Modifier.testTag(field.id + "-title")
        )
        // A disabled field or readonly mode both block the menu from opening.
        val readonly = field.disabled || mode == Mode.readonly
        RawDropField(
            options = field.options,
            modifier = Modifier
                .testTag(field.id + "-body")
                .onFocusChanged(focusManager.handler),
            value = value,
            readonly = readonly,
            multiple = multiple,
            borders = true,
            onChange = { onSignal(Signal.Value(it)) }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RawDropField(
    options: List<Option>,
    value: List<String>,
    readonly: Boolean,
    multiple: Boolean,
    borders: Boolean,
    onChange: (List<Option>) -> Unit,
    modifier: Modifier = Modifier
) {
    val expandedState = remember { mutableStateOf(false) }
    // The list is rebuilt whenever value or options change, which discards local toggles; strings
    // with no matching Option are dropped, so value ["a","x"] with options a and b yields [a].
    val values = remember(value, options) {
        mutableStateListOf(*value.mapNotNull { vl ->
            options.find { it.value == vl }
        }.toTypedArray())
    }
    // Disabled or readonly should override dropdown opened state
    val menuExpanded = if (readonly) false else expandedState.value
    ExposedDropdownMenuBox(
        expanded = menuExpanded,
        onExpandedChange = { expandedState.value = !readonly && it },
        modifier = modifier.fillMaxWidth(),
    ) {
        // With borders off, both border colours are transparent.
        val colors = if (borders) OutlinedTextFieldDefaults.colors() else OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent,
        )
        // onValueChange ignores typing, so the text changes only through menu picks.
        OutlinedTextField(
            value = values.joinToString(", ", transform = { it.value }),
            onValueChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor()
                .clickable {
                    // A tap flips the menu state but cannot open it while readonly.
                    expandedState.value = !readonly && !expandedState.value
                },
            readOnly = true,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value) },
            maxLines = 4,
            colors = colors
        )
        ExposedDropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { expandedState.value = false },
            modifier = Modifier.fillMaxWidth()
        ) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.value) },
                    onClick = {
                        if (multiple) {
                            // Toggle the option in a multi-select dropdown
                            if (values.contains(option)) values.remove(option) else values.add(option)
                        } else {
                            // Clearing before adding keeps exactly one option selected.
                            values.clear()
                            values.add(option)
                            expandedState.value = false
                        }
                        onChange(values.toList())
                    }
                )
            }
        }
    }
}

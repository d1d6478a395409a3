/*
 * Draws a field title above a rounded panel that lists each option as a checkbox row, with thin
 * dividers between rows. The selected options live in a snapshot state list that starts out from
 * the incoming string values. Each row's tap is handed to OptionToggleAction along with that list,
 * and the panel's focus changes go to FocusManager.
 */
package telriren

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import telriren.fields.MultiSelectDocumentField
import telriren.fields.Option

/**
 * On a disabled field and in readonly mode taps are ignored and no signal is sent; otherwise a tap
 * toggles the option through OptionToggleAction. Focus changes on the body go to onSignal through
 * FocusManager.
 */
@Composable
internal fun JoySelectField(
    field: MultiSelectDocumentField,
    value: List<String>,
    mode: Mode,
    multiple: Boolean,
    onSignal: (Signal<List<Option>>) -> Unit
) {
    // Options are read once per field instance and read again only when a different field object
    // is passed.
    val options = remember(field) { field.options }
    // Filtering the options keeps their order and drops strings that match no option. For example,
    // options A, B, C with value ["C", "X", "A"] start as [A, C].
    val values = remember { mutableStateListOf(*options.filter { value.contains(it.value) }.toTypedArray()) }
    // Remembered without a key, so every recomposition reuses the same FocusManager and its
    // handler.
    val focus = remember { FocusManager(onSignal) }
    Column(modifier = Modifier.fillMaxWidth()) {
        JoyTitle(field, Modifier.testTag("${field.id}-title"))
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceTint.copy(alpha = 0.2f),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("${field.id}-body")
                .onFocusChanged(focus.handler)
        ) {
            Column(Modifier.padding(vertical = 7.dp)) {
                val size = options.size
                options.forEachIndexed { index, option ->
                    JoyOption(
                        label = option.value,
                        selected = values.contains(option),
                        onClick = OptionToggleAction(field, mode, multiple, values, option, onSignal),
                        modifier = Modifier.semantics { testTag = option.value }
                    )
                    // A divider follows every row except the last, so three options give two
                    // dividers and an empty list draws nothing.
                    if (index != size - 1) {
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(LocalContentColor.current.copy(alpha = 0.1f))
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun JoyOption(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding comes after clickable, so the padded margin is part of the tap target for the whole
    // row.
    Row(
        modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Yields "selected" or "unselected", recomputed only when the selected flag changes.
        val prefix = remember(selected) { (if (selected) "" else "un") + "selected" }
        // A null onCheckedChange leaves the checkbox display-only, so taps on it fall to the row's
        // clickable.
        Checkbox(
            checked = selected,
            onCheckedChange = null,
            modifier = Modifier.semantics {
                // For example, "unselected Red checkbox".
                contentDescription = "$prefix $label checkbox"
            }
        )
        Spacer(modifier = Modifier.width(7.dp))
        Text(
            text = label,
            modifier = Modifier.semantics {
                // For example, "selected Red value", which keeps it separate from the checkbox
                // description of the same row.
                contentDescription = "$prefix $label value"
            }
        )
    }
}

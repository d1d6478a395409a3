/*
 * Shows the date/time dialog's content and opens it on interaction. pickerContent reads
 * pickingState to choose between a DatePicker and a TimePicker, then places Cancel and OK actions
 * built over onSignal and the dialog flag. observeInteraction feeds every interaction of a field's
 * source to a PressFocusCollector given the same picking and dialog states, so both sides share
 * one step and one open flag.
 */
package telriren

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import telriren.fields.DateTimeDocumentField

/** The date/time dialog's body: the picker of the current step, then Cancel and OK. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun pickerContent(
    field: DateTimeDocumentField,
    dateState: DatePickerState,
    timeState: TimePickerState,
    pickingState: MutableState<Picking>,
    onSignal: (Signal<Long>) -> Unit,
    dialogState: MutableState<Boolean>,
    pattern: String,
) {
    Column(modifier = Modifier.padding(8.dp)) {
        // Reading pickingState here recomposes the content when the step changes, which swaps the
        // pickers in place.
        when (pickingState.value) {
            // Only the date step shows the field's title.
            Picking.Date -> DatePicker(state = dateState, title = { JoyTitle(field, Modifier.padding(16.dp)) })
            Picking.Time -> TimePicker(state = timeState)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = DismissDialogAction(onSignal, dialogState)) { Text("Cancel") }
            // OK gets the pattern, both picker states and the step, while Cancel gets only
            // onSignal and the dialog flag.
            TextButton(onClick = ConfirmPickerAction(pattern, onSignal, dateState, timeState, pickingState, dialogState)) {
                Text("OK")
            }
        }
    }
}

/** Collects the field's interactions until cancelled: a press opens the dialog. */
internal suspend fun MutableInteractionSource.observeInteraction(
    initialPicking: Picking,
    onSignal: (Signal<Long>) -> Unit,
    pickingState: MutableState<Picking>,
    dialogState: MutableState<Boolean>,
) = interactions.collect(PressFocusCollector(initialPicking, onSignal, pickingState, dialogState))

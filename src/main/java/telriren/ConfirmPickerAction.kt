package telriren

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.MutableState

import telriren.internal.InActiveFocusState

/**
 * Confirms the current picker step. On Date: advances to Time or commits and closes. On Time:
 * merges hour/minute into the date and commits, closes the dialog, and clears the field's focus.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ConfirmPickerAction(
    private val pattern: String,
    private val onSignal: (Signal<Long>) -> Unit,
    private val date: DatePickerState,
    private val time: TimePickerState,
    private val pickingState: MutableState<Picking>,
    private val dialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        when (pickingState.value) {
            Picking.Date -> when {
                // Patterns needing a time get a second step; nothing is emitted yet and the dialog
                // stays open.
                requiresTime(pattern) -> pickingState.value = Picking.Time
                else -> {
                    // A date-only commit passes the selection as is, including null when nothing
                    // was picked.
                    onSignal(Signal.Value(date.selectedDateMillis))
                    dialogState.value = false
                    onSignal(Signal.Focus(InActiveFocusState))
                }
            }

            Picking.Time -> {
                val minutes = time.minute + time.hour * 60
                // With no date selected, the time is added to zero instead.
                val oldMillis = date.selectedDateMillis ?: 0L
                // For example, 14:30 gives 870 minutes, adding 52,200,000 ms to the selected date.
                val newMillis = oldMillis + minutes * 60 * 1000L
                onSignal(Signal.Value(newMillis))
                dialogState.value = false
                onSignal(Signal.Focus(InActiveFocusState))
            }
        }
    }
}

package telriren

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.MutableState
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.atTime
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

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
        // The date picker selects UTC midnights; the value is made in the machine's zone. With no
        // date selected, the day is 1970-01-01.
        val day = Instant.fromEpochMilliseconds(date.selectedDateMillis ?: 0L).toLocalDateTime(TimeZone.UTC).date
        val zone = TimeZone.currentSystemDefault()
        when (pickingState.value) {
            Picking.Date -> when {
                // Patterns needing a time get a second step; nothing is emitted yet and the dialog
                // stays open.
                requiresTime(pattern) -> pickingState.value = Picking.Time
                else -> {
                    // A date-only commit passes the start of the picked day, or null when nothing
                    // was picked.
                    onSignal(Signal.Value(date.selectedDateMillis?.let { day.atStartOfDayIn(zone).toEpochMilliseconds() }))
                    dialogState.value = false
                    onSignal(Signal.Focus(InActiveFocusState))
                }
            }

            Picking.Time -> {
                // For example, 14:30 on the picked day gives that day's 14:30 in the machine's zone.
                val newMillis = day.atTime(time.hour, time.minute).toInstant(zone).toEpochMilliseconds()
                onSignal(Signal.Value(newMillis))
                dialogState.value = false
                onSignal(Signal.Focus(InActiveFocusState))
            }
        }
    }
}

package telriren

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.Dialog
import telriren.fields.DateTimeDocumentField
import telriren.internal.InActiveFocusState
import kotlinx.coroutines.launch
import krono.Instant
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import krono.PureDateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun JoyDateTimeField(
    field: DateTimeDocumentField,
    format: String?,
    mode: Mode,
    onSignal: (Signal<Long>) -> Unit,
) {
    val datetime = field.value?.let { Instant(it) }

    val dialogState = remember { mutableStateOf(false) }


    val readonly = remember(field, mode) {
        field.disabled || mode == Mode.readonly
    }

    // Computed once per composition lifetime; a later change to format is not picked up.
    val pattern = remember {
        // Tokens are wrapped in braces. Replacement is case-sensitive, so "MM" and "mm" stay
        // distinct; any "a" in the format, including inside literal text, becomes "{ampm}". A null
        // format falls back to year-month-day.
        format?.replace("YYYY", "{YYYY}")
            ?.replace("MM", "{MM}")
            ?.replace("DD", "{DD}")
            ?.replace("hh", "{hh}")
            ?.replace("mm", "{mm}")
            ?.replace("a", "{ampm}") ?: "{YYYY}-{MM}-{DD}"
    }
    // A pattern with any date token opens the dialog on the date picker first; pure time patterns
    // start on the time picker.
    val initialPicking = remember {
        when {
            requiresDate(pattern) -> Picking.Date
            else -> Picking.Time
        }
    }
    val pickingState = remember { mutableStateOf(initialPicking) }

    // The date picker works in UTC days, so it opens on the UTC midnight of the value's local day.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = datetime?.atSystemZone()?.date?.atStartOfDayIn(TimeZone.UTC)?.toEpochMilliseconds(),
        initialDisplayMode = if (mode == Mode.readonly) DisplayMode.Input else DisplayMode.Picker,
        selectableDates = object : SelectableDates {
            // Outside fill mode no day or year can be selected, so the picker only displays the
            // value.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                return mode == Mode.fill
            }

            override fun isSelectableYear(year: Int): Boolean {
                return mode == Mode.fill
            }
        }
    )
    // The time picker starts at midnight when the field has no value.
    val time: LocalTime? = datetime?.atSystemZone()?.time
    val timeState = rememberTimePickerState(
        initialHour = time?.hour ?: 0,
        initialMinute = time?.minute ?: 0
    )
    val interaction = remember { MutableInteractionSource() }
    // Interactions are observed only while editable, and observation restarts whenever readonly
    // flips.
    LaunchedEffect(interaction, readonly) {
        if (!readonly) launch {
            interaction.observeInteraction(initialPicking, onSignal, pickingState, dialogState)
        }
    }
    Column(
        modifier = Modifier
            .testTag(field.id)
            .fillMaxWidth()
    ) {
        JoyTitle(
            field = field,
            modifier = Modifier
                .testTag(field.id + "-title")
        )
        // The text shows the pickers' current state rather than field.value, so it updates before
        // any signal is sent; the time is left out while the field has no value.
        OutlinedTextField(
            value = format(pattern, datePickerState.selectedDateMillis, timeState.hour.takeIf { field.value != null }, timeState.minute),
            onValueChange = {},
            modifier = Modifier
                .testTag(field.id + "-body-output")
                .fillMaxWidth(),
            readOnly = true,
            interactionSource = interaction,
        )
    }
    if (dialogState.value) {
        // Dismissing the dialog also reports focus loss.
        Dialog(onDismissRequest = {
            dialogState.value = false
            onSignal(Signal.Focus(InActiveFocusState))
        }
        ) {
            Surface(modifier = Modifier.fillMaxWidth(0.95f)) {
                pickerContent(
                    field,
                    datePickerState,
                    timeState,
                    pickingState,
                    onSignal,
                    dialogState,
                    pattern
                )
            }
        }
    }
}

/**
 * The date is the picker's selection, read as a UTC day. With no selected date, a pattern containing
 * a date token yields "", as does a time pattern when hr is null; otherwise only the time is
 * formatted on a placeholder date of year 0, January 1.
 */
private fun format(
    pattern: String, date: Long?, hr: Int?, min: Int?
): String = PureDateTimeFormatter(pattern).let { formatter ->
    date
        ?.let { kotlinx.datetime.Instant.fromEpochMilliseconds(it).toLocalDateTime(TimeZone.UTC) }
        ?.let { field ->
            formatter.formatDateTime(
                year = field.year,
                month = field.monthNumber,
                day = field.dayOfMonth,
                hour = hr ?: 0,
                minute = min ?: 0,
                second = 0
            )
        } ?: if (requiresDate(pattern)) "" else if (requiresTime(pattern) && hr == null) "" else formatter.formatDateTime(
        year = 0,
        month = 1,
        day = 1,
        hour = hr ?: 0,
        minute = min ?: 0,
        second = 0
    )
}

private fun requiresDate(pattern: String) = listOf("YY", "MM", "DD").any { pattern.contains(it) }
internal fun requiresTime(pattern: String) = listOf("hh", "mm").any { pattern.contains(it) }

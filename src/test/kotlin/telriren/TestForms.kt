/*
 * Helpers for UI tests: onePage builds a one-file, one-page document, and showForm renders it in a
 * Form. Every event callback writes into an Events list, and every event gets a fixed timestamp.
 */
package telriren

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import telriren.fields.DocumentField
import telriren.fields.FieldPosition

/** Every event a form reports, as "kind field value", in order. */
class Events : ArrayList<String>() {
    val raw = mutableListOf<ChangeEventV1>()
    /**
     * Returns a callback that keeps the whole event in raw and adds a "kind fieldId value" line.
     * The trailing Unit makes the lambda return Unit.
     */
    fun record(kind: String) = { e: ChangeEventV1 -> raw += e; add("$kind ${e.fieldId} ${e.value}"); Unit }
}

val fixedClock = object : Clock {
    // Gives every reported event the timestamp 1234.
    override fun now() = Instant.fromEpochMilliseconds(1234)
}

/** A document with one file and one page that positions the fields in the given order. */
fun onePage(vararg fields: DocumentField, format: String? = null) = Document(
    listOf(File("f1", "File", listOf(Page("p1", "Page one", fields.mapIndexed { y, f -> FieldPosition(f.id, y.toDouble(), format) })))),
    fields.toList(),
)

/**
 * Each callback records under its own kind, and unsupported fields are shown too.
 */
fun ComposeContentTestRule.showForm(
    document: Document,
    events: Events = Events(),
    mode: Mode = Mode.fill,
    onUpload: (suspend (FieldEvent) -> List<String>)? = null,
    navigation: Boolean = false,
) = setContent {
    MaterialTheme {
        Form(
            document, mode, onUpload, navigation = navigation,
            onBlur = events.record("blur"), onFocus = events.record("focus"),
            onChange = events.record("change"), onFieldChange = events.record("fieldChange"),
            showUnsupportedFields = true, clock = fixedClock,
        )
    }
}

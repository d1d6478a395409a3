package telriren

import telriren.fields.DocumentField
import telriren.internal.FieldFocusState

/**
 * readonly makes a text field read-only even when the field itself is not disabled.
 */
enum class Mode { fill, readonly }

/** How a table field shows: in the form, or in its full-size dialog. */
enum class UIView { small, large }

/** The step of the date/time dialog. */
enum class Picking { Date, Time }

/** What a field tells its change handler. */
sealed class Signal<out T> {
    /** The value changed; it is committed when the field loses focus. */
    class Value<out T>(val value: T?) : Signal<T>()

    /** The value changed and is committed at once. */
    class Change<out T>(val value: T) : Signal<T>()

    /**
     * Focus carries no value, so it is a Signal<Nothing> and, since T is out, fits any Signal<T>.
     */
    class Focus(val state: FieldFocusState) : Signal<Nothing>()
}

/** The state of a signature field. */
sealed class State {
    object Empty : State()
    data class Preview(val url: String?) : State()
    data class Capturing(val url: String?) : State()

    /** Capturing keeps the current signature, so a cancel can restore it. */
    fun toCapturing() = when (this) {
        is Capturing -> this
        is Preview -> Capturing(url)
        /**
         * With no signature, a cancel from capturing has nothing to restore.
         */
        Empty -> Capturing(null)
    }
}

/**
 * Each handler may be null; TableRowChangeHandler skips its report when onChange is.
 */
class EventHandlers(
    val onBlur: ((ChangeEventV1) -> Unit)?,
    val onFocus: ((ChangeEventV1) -> Unit)?,
    val onChange: ((ChangeEventV1) -> Unit)?,
    val onFieldChange: ((ChangeEventV1) -> Unit)?,
) {
    /** Ids of the fields that hold focus, and of those whose change waits for the blur to commit. */
    internal val focused = mutableSetOf<String>()
    /**
     * Both are sets, so a field id is held at most once however often it is added.
     */
    internal val pending = mutableSetOf<String>()
}

/**
 * What a form reports: which field of which page and file, what happened to it (target:
 * "field.focus", "field.blur", "field.update", "field.value.rowCreate", "field.value.rowDelete" or
 * "field.value.rowUpdate"), the value (for a table, the row) and when, in epoch milliseconds.
 */
data class ChangeEventV1(
    val fileId: String,
    val pageId: String,
    val fieldId: String,
    val target: String,
    val value: Any?,
    val createdOn: Long,
)

/** The field, page and file that an upload is for. */
data class FieldEvent(val field: DocumentField, val page: Page?, val file: File?)

package telriren

import androidx.compose.runtime.MutableState
import kotlinx.datetime.Clock
import telriren.fields.DateTimeDocumentField
import telriren.fields.DocumentField
import telriren.fields.DropDownDocumentField
import telriren.fields.ImageDocumentField
import telriren.fields.MultiSelectDocumentField
import telriren.fields.NumberDocumentField
import telriren.fields.Option
import telriren.fields.SignatureDocumentField
import telriren.fields.TextAreaDocumentField
import telriren.fields.TextDocumentField
import telriren.internal.ActiveFocusState

/**
 * Keeps a field's new value in the field (through store) and reports its signals to the form's
 * handlers: onFocus and onBlur as focus comes and goes, onFieldChange on every change, and onChange
 * once a change is committed: at once for a Change, or for a Value while the field holds no focus;
 * otherwise when the field loses focus. What a field holds is kept in the EventHandlers, so every
 * handler built for the field sees it.
 */
internal open class FieldChangeHandler<T>(
    private val field: DocumentField,
    private val handlers: EventHandlers,
    private val file: File,
    private val clock: Clock,
    private val currentPage: MutableState<Page>,
    private val store: (T?) -> Unit,
) : (Signal<T>) -> Unit {
    override fun invoke(signal: Signal<T>) {
        // Focus adds or removes the field id in handlers.focused. A Value commits only when the
        // field is not focused; a Change always commits.
        when (signal) {
            is Signal.Focus -> if (signal.state == ActiveFocusState) {
                handlers.focused.add(field.id)
                handlers.onFocus?.invoke(event("field.focus"))
            } else {
                handlers.focused.remove(field.id)
                handlers.onBlur?.invoke(event("field.blur"))
                // pending holds the id only if a Value came in while focused, and remove is true
                // just once. So a blur fires at most one deferred onChange.
                if (handlers.pending.remove(field.id)) handlers.onChange?.invoke(event("field.update"))
            }

            is Signal.Value -> changed(signal.value, commit = field.id !in handlers.focused)
            is Signal.Change -> changed(signal.value, commit = true)
        }
    }

    private fun changed(value: T?, commit: Boolean) {
        // store runs before the event is built, because the event reads field.value and must carry
        // the new value.
        store(value)
        // onFieldChange and onChange get the same event object, with one timestamp.
        val event = event("field.update")
        handlers.onFieldChange?.invoke(event)
        if (commit) handlers.onChange?.invoke(event) else handlers.pending.add(field.id)
    }

    /**
     * The page id and the time are read when the event is built, so each event carries the page
     * shown then, in epoch milliseconds.
     */
    private fun event(target: String) =
        ChangeEventV1(file.id, currentPage.value.id, field.id, target, field.value, clock.now().toEpochMilliseconds())
}

internal class TextFieldChangeHandler(
    field: TextDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<String>(field, handlers, file, clock, currentPage, { field.value = it })

internal class NumberFieldChangeHandler(
    field: NumberDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<Double>(field, handlers, file, clock, currentPage, { field.value = it })

internal class TextAreaChangeHandler(
    field: TextAreaDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<String>(field, handlers, file, clock, currentPage, { field.value = it })

internal class DateTimeFieldChangeHandler(
    field: DateTimeDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<Long>(field, handlers, file, clock, currentPage, { field.value = it })

/**
 * Only the first option's id is kept. A null or empty list stores null.
 */
internal class DropDownChangeHandler(
    field: DropDownDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<List<Option>>(field, handlers, file, clock, currentPage, { field.value = it?.firstOrNull()?.id })

/**
 * Null stores an empty list, so the value is never null after a change.
 */
internal class MultiSelectChangeHandler(
    field: MultiSelectDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<List<Option>>(field, handlers, file, clock, currentPage, { field.value = it.orEmpty().map(Option::id) })

/**
 * Null stores an empty list here too.
 */
internal class ImageChangeHandler(
    field: ImageDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<List<Uploaded>>(field, handlers, file, clock, currentPage, { field.value = it.orEmpty() })

internal class SignatureChangeHandler(
    field: SignatureDocumentField, handlers: EventHandlers, document: Document, file: File, clock: Clock, currentPage: MutableState<Page>,
) : FieldChangeHandler<String?>(field, handlers, file, clock, currentPage, { field.value = it })

/** An image field's upload: asks the form's onUpload for links for this field, page and file. */
internal class ImageUploadHandler(
    private val onUpload: suspend (FieldEvent) -> List<String>,
    private val field: ImageDocumentField,
    private val file: File,
    private val currentPage: MutableState<Page>,
) : suspend () -> List<String> {
    // The page is read when the upload starts, not when the handler was built.
    override suspend fun invoke() = onUpload(FieldEvent(field, currentPage.value, file))
}

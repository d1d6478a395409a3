/*
 * Turns a table row change into a ChangeEventV1 for the form's onChange. The three subclasses
 * differ only in the target string they fix. Each call stamps the event with the file id, the
 * current page's id, the field id and the current time, and passes the row itself as the value.
 */
package telriren

import androidx.compose.runtime.MutableState
import kotlinx.datetime.Clock
import telriren.fields.TableDocumentField
import telriren.fields.table.TableRow

/** Reports a table row's change (target) to the form's onChange, with the row as the value. */
internal open class TableRowChangeHandler(
    private val target: String,
    private val field: TableDocumentField,
    private val file: File,
    private val onChange: ((ChangeEventV1) -> Unit)?,
    private val currentPage: MutableState<Page>,
) : (TableRow) -> Unit {
    /**
     * As a (TableRow) -> Unit, an instance can be handed straight to any row callback.
     */
    override fun invoke(row: TableRow) {
        // A null onChange makes this a no-op. currentPage is read on each call, so the event names
        // the page shown when the row changed, not when the handler was built.
        onChange?.invoke(
            ChangeEventV1(file.id, currentPage.value.id, field.id, target, row, Clock.System.now().toEpochMilliseconds())
        )
    }
}

/** A row added. */
internal class TableRowAddedHandler(
    doc: Document, field: TableDocumentField, file: File, onChange: ((ChangeEventV1) -> Unit)?, currentPage: MutableState<Page>,
) : TableRowChangeHandler("field.value.rowCreate", field, file, onChange, currentPage)

/** A row deleted. */
internal class TableRowDeletedHandler(
    doc: Document, field: TableDocumentField, file: File, onChange: ((ChangeEventV1) -> Unit)?, currentPage: MutableState<Page>,
) : TableRowChangeHandler("field.value.rowDelete", field, file, onChange, currentPage)

/** A row updated. */
internal class TableRowUpdateHandler(
    doc: Document, field: TableDocumentField, file: File, onChange: ((ChangeEventV1) -> Unit)?, currentPage: MutableState<Page>,
) : TableRowChangeHandler("field.value.rowUpdate", field, file, onChange, currentPage)

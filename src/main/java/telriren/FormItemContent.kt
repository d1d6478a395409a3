/*
 * Renders one row of a lazy list of document fields by choosing a composable from the field's
 * runtime type and pairing it with a change handler built from the shared handlers, document,
 * file, clock and current page. The list calls it with an index into items. Some branches first
 * derive display data from the field's state, such as a date format or the labels of selected
 * options. Table fields instead get row add, delete and update handlers that report through doc
 * and onChange. An 8 dp gap follows every row.
 */
package telriren

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import telriren.fields.DateTimeDocumentField
import telriren.fields.DocumentField
import telriren.fields.DropDownDocumentField
import telriren.fields.ImageDocumentField
import telriren.fields.MultiSelectDocumentField
import telriren.fields.NumberDocumentField
import telriren.fields.SignatureDocumentField
import telriren.fields.TableDocumentField
import telriren.fields.TextAreaDocumentField
import telriren.fields.TextDocumentField

import kotlinx.datetime.Clock

/**
 * Implementing the composable function type lets an instance stand wherever a composable taking a
 * LazyItemScope and an Int is expected.
 */
internal class FormItemContent(
    private val items: List<DocumentField>,
    private val mode: Mode,
    private val onUpload: (suspend (FieldEvent) -> List<String>)?,
    private val doc: Document,
    private val file: File,
    private val showUnsupportedFields: Boolean,
    private val handlers: EventHandlers,
    private val document: Document,
    private val clock: Clock,
    private val currentPage: MutableState<Page>,
    private val onChange: ((ChangeEventV1) -> Unit)?,
) :
    @Composable
    (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException; scope is not
        // used.
        val item = items[index]
        when (item) {
            is TextDocumentField -> JoyTextField(
                item, mode,
                TextFieldChangeHandler(
                    item, handlers, document,
                    file, clock, currentPage
                )
            )

            is NumberDocumentField -> {
                JoyNumberField(
                    item, mode, NumberFieldChangeHandler(
                        item, handlers, document,
                        file, clock, currentPage
                    )
                )
            }

            is DateTimeDocumentField -> {
                // Looks up this field's position on the current page; null is passed when the
                // field has no position there or the position has no format.
                val format =
                    currentPage.value.fieldPositions.firstOrNull { it.field == item.id }
                        ?.format
                JoyDateTimeField(
                    item, format, mode, DateTimeFieldChangeHandler(
                        item, handlers, document,
                        file, clock, currentPage
                    )
                )
            }

            is MultiSelectDocumentField -> {
                // Keeps labels of non-deleted options whose id is in the value list, in option
                // order: options a, b, c with value [c, a] give a then c. Selected but deleted
                // options are dropped.
                val multiselectChips =
                    item.options.filter { it.deleted.not() && (item.value.contains(it.id)) }
                        .map { it.value }
                JoySelectField(
                    item, multiselectChips, mode,
                    true,
                    MultiSelectChangeHandler(
                        item, handlers, document, file, clock,
                        currentPage
                    )
                )
            }

            is DropDownDocumentField -> {
                // Matches options against the single selected id, giving an empty list when
                // nothing is selected or the chosen option is deleted.
                val chips =
                    item.options.filter { it.deleted.not() && (it.id == item.value) }
                        .map { it.value }
                JoyDropField(
                    item, chips, mode, false,
                    DropDownChangeHandler(
                        item, handlers, document, file, clock, currentPage
                    )
                )
            }

            is ImageDocumentField -> {
                // An upload handler exists only when onUpload is provided; otherwise null is
                // passed and changes still go through ImageChangeHandler.
                JoyImageField(
                    item, mode,
                    onUpload?.let { ImageUploadHandler(it, item, file, currentPage) },
                    ImageChangeHandler(item, handlers, document, file, clock, currentPage)
                )
            }

            is SignatureDocumentField -> {
                JoySignatureField(
                    item, mode, SignatureChangeHandler(item, handlers, document, file, clock, currentPage)
                )
            }

            is TableDocumentField -> {
                // Searches every page of every file in doc, not just currentPage, and takes the
                // first page positioning this table; first throws NoSuchElementException if none
                // does.
                val page = doc.files.flatMap { it.pages }.first { page ->
                    page.fieldPositions.any { it.field == item.id }
                }
                // Row edits report through onChange, which may be null, rather than through the
                // shared handlers the other fields use.
                JoyTableField(
                    item, page, file, 5, mode, onUpload,
                    TableRowAddedHandler(
                        doc,
                        item,
                        file,
                        onChange,
                        currentPage
                    ), TableRowDeletedHandler(
                        doc,
                        item,
                        file,
                        onChange,
                        currentPage
                    ), TableRowUpdateHandler(
                        doc,
                        item,
                        file,
                        onChange,
                        currentPage
                    )
                )
            }

            is TextAreaDocumentField -> {
                JoyTextArea(
                    item, mode,
                    TextAreaChangeHandler(item, handlers, document, file, clock, currentPage)
                )
            }

            else -> {
                // Field types without a branch render nothing unless showUnsupportedFields is set,
                // in which case a text shows the type.
                if (showUnsupportedFields) {
                    Text("Unsupported Field of type = ${item.type}")
                }
            }
        }
        // Runs after every branch, so even a hidden unsupported field still takes up an 8 dp gap.
        Spacer(modifier = Modifier.height(8.dp))
    }
}

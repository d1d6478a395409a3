package telriren.fields

import telriren.Uploaded
import telriren.fields.table.TableColumn
import telriren.fields.table.TableRow

/** Places a field on a page; format is the pattern a date/time field is shown in. */
data class FieldPosition(val field: String, val y: Double, val format: String? = null)

/**
 * id is what a field stores; value is the label shown. The choice tests show that a chosen option
 * marked deleted does not show as chosen.
 */
data class Option(val id: String, val deleted: Boolean, val value: String)

/** A field of a document. A field of a type the form does not know is a plain DocumentField. */
open class DocumentField(val id: String, val type: String, val title: String, val disabled: Boolean = false) {
    /** The field's value; each kind narrows its type. */
    open val value: Any? get() = null
}

/**
 * A null value is shown as an empty text by JoyTextField.
 */
class TextDocumentField(id: String, title: String, override var value: String? = null, disabled: Boolean = false) :
    DocumentField(id, "text", title, disabled)

/**
 * Null means no number is entered.
 */
class NumberDocumentField(id: String, title: String, override var value: Double? = null, disabled: Boolean = false) :
    DocumentField(id, "number", title, disabled)

class TextAreaDocumentField(id: String, title: String, override var value: String? = null, disabled: Boolean = false) :
    DocumentField(id, "textarea", title, disabled)

/** The value is epoch milliseconds. */
class DateTimeDocumentField(id: String, title: String, override var value: Long? = null, disabled: Boolean = false) :
    DocumentField(id, "date", title, disabled)

/** The value is the chosen option's id. */
class DropDownDocumentField(
    id: String, title: String, val options: List<Option>, override var value: String? = null, disabled: Boolean = false,
) : DocumentField(id, "dropdown", title, disabled)

/** The value is the chosen options' ids. */
class MultiSelectDocumentField(
    id: String, title: String, val options: List<Option>, override var value: List<String> = emptyList(), disabled: Boolean = false,
) : DocumentField(id, "multiSelect", title, disabled)

/**
 * The uploaded images; an empty list means none.
 */
class ImageDocumentField(id: String, title: String, override var value: List<Uploaded> = emptyList(), disabled: Boolean = false) :
    DocumentField(id, "image", title, disabled)

/** The value is the signature as an image URL. */
class SignatureDocumentField(id: String, title: String, override var value: String? = null, disabled: Boolean = false) :
    DocumentField(id, "signature", title, disabled)

/** The value holds every row, deleted ones too; rowOrder gives the order of the rows that show. */
class TableDocumentField(
    id: String, title: String, val tableColumns: List<TableColumn>, override val value: MutableList<TableRow> = mutableListOf(),
    val rowOrder: MutableList<String> = value.map { it.id }.toMutableList(), disabled: Boolean = false,
) : DocumentField(id, "table", title, disabled)

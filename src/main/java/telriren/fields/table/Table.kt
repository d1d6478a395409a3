package telriren.fields.table

import telriren.Uploaded
import telriren.fields.Option
import telriren.fields.TableDocumentField
import java.util.UUID

/** A table column; type is "text", "dropdown" or "image". */
class TableColumn(val id: String, val type: String, val title: String, val options: List<Option> = emptyList())

/** A row's cells by column id: text, an option id, or a list of Uploaded. */
data class TableRow(val id: String, val cells: MutableMap<String, Any?> = mutableMapOf(), var deleted: Boolean = false)

/**
 * One cell's content, typed by its column's type.
 */
sealed class CellValue {
    abstract val column: TableColumn
}

class TextCellValue(override val column: TableColumn, var value: String?) : CellValue()

/** The value is an option id. */
class DropCellValue(override val column: TableColumn, var value: String?) : CellValue()

class ImageCellValue(override val column: TableColumn, var value: List<Uploaded>?) : CellValue()

/** The rows that show: the ones not deleted, in rowOrder order. */
fun TableDocumentField.rows(): List<TableRow> = rowOrder.mapNotNull { id -> value.find { it.id == id && !it.deleted } }

/**
 * String casts throw ClassCastException if a cell holds something else. The image cast checks only
 * for a List; its element type is not checked.
 */
@Suppress("UNCHECKED_CAST")
fun TableDocumentField.cell(row: Int, col: Int): CellValue {
    // row counts only the shown rows, not value; an index out of range throws.
    val column = tableColumns[col]
    // rows() rebuilds the shown list on every call. A column with no entry in the row reads as
    // null.
    val content = rows()[row].cells[column.id]
    return when (column.type) {
        "dropdown" -> DropCellValue(column, content as String?)
        "image" -> ImageCellValue(column, content as List<Uploaded>?)
        else -> TextCellValue(column, content as String?)
    }
}

/** Sets a shown row's cell to a text, an option (kept as its id) or a list of Uploaded. */
operator fun TableDocumentField.set(row: Int, col: Int, value: Any?) {
    // An Option is stored by its id, which is what cell reads back for a dropdown column.
    rows()[row].cells[tableColumns[col].id] = if (value is Option) value.id else value
}

/** Marks the shown row at index deleted; it stays in the value and leaves rowOrder. */
fun TableDocumentField.delete(index: Int) {
    // index counts only the shown rows.
    val row = rows()[index]
    row.deleted = true
    // remove drops only the first matching id in rowOrder.
    rowOrder.remove(row.id)
}

/**
 * The row goes at the end of both lists, so rows() shows it last unless it is marked deleted.
 */
fun add(field: TableDocumentField, row: TableRow) {
    field.value.add(row)
    field.rowOrder.add(row.id)
}

/**
 * A random UUID keeps the new id apart from existing row ids; the row starts with no cells and is
 * not deleted.
 */
fun newRow(field: TableDocumentField) = TableRow(UUID.randomUUID().toString())

/*
 * Applies a dropdown choice to one cell by picking the first of the column's own options that
 * appears in the chosen list. It stores that option's id in the cell and the option in the field,
 * then reports the row.
 */
package telriren

import telriren.fields.Option
import telriren.fields.TableDocumentField
import telriren.fields.table.CellValue
import telriren.fields.table.DropCellValue
import telriren.fields.table.rows
import telriren.fields.table.set
import telriren.fields.table.TableRow

import kotlin.collections.firstOrNull

internal class SelectDropOption(
    private val cell: CellValue,
    private val field: TableDocumentField,
    private val row: Int,
    private val col: Int,
    private val onRowUpdate: (TableRow) -> Unit
) : Function1<List<Option?>, Unit> {
    override fun invoke(chosen: List<Option?>) {
        val cellColumn = (cell as DropCellValue).column
        val selected = cellColumn.options.filter { chosen.contains(it) }.firstOrNull()
        // Choices that are not among the column's options are ignored, so an empty choice leaves
        // the cell unchanged.
        if (selected != null) {
            (cell as DropCellValue).value = selected.id
            field[row, col] = selected
            onRowUpdate.invoke(field.rows()[row])
        }
    }
}

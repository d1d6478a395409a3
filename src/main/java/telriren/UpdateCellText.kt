/*
 * Writes edited text to both the text cell and the field at the fixed position; unlike the other
 * cell handlers, it reports no row update.
 */
package telriren

import telriren.fields.TableDocumentField
import telriren.fields.table.CellValue
import telriren.fields.table.set
import telriren.fields.table.TextCellValue

internal class UpdateCellText(
    private val cell: CellValue,
    private val field: TableDocumentField,
    private val row: Int,
    private val col: Int
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        (cell as TextCellValue).value = text
        field[row, col] = text
    }
}

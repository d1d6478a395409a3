/*
 * Turns a list of links into Uploaded entries and stores them in both the image cell and the
 * field, then reports the updated row.
 */
package telriren

import telriren.fields.TableDocumentField
import telriren.fields.table.CellValue
import telriren.fields.table.ImageCellValue
import telriren.fields.table.rows
import telriren.fields.table.set
import telriren.fields.table.TableRow

internal class LinksToUploads(
    private val cell: CellValue,
    private val field: TableDocumentField,
    private val row: Int,
    private val col: Int,
    private val onRowUpdate: (TableRow) -> Unit
) : Function1<List<String>, Unit> {
    override fun invoke(links: List<String>) {
        val list = links.map {
            Uploaded(link = it)
        }
        (cell as ImageCellValue).value = list
        // The reported row is read back from the field after this write.
        field[row, col] = list
        onRowUpdate.invoke(field.rows()[row])
    }
}

/*
 * Deletes the first selected table row when the first chosen option's value is "Delete". It keeps
 * the field, the shown row list and the selection in step, then reports the removed row.
 */
package telriren

import androidx.compose.runtime.snapshots.SnapshotStateList

import telriren.fields.Option
import telriren.fields.TableDocumentField
import telriren.fields.table.delete
import telriren.fields.table.TableRow

import kotlin.collections.firstOrNull

internal class DeleteRowHandler(
    private val selectedRow: SnapshotStateList<Int>,
    private val field: TableDocumentField,
    private val allRows: SnapshotStateList<TableRow>,
    private val onRowDeleted: (TableRow) -> Unit
) : Function1<List<Option?>, Unit> {
    override fun invoke(options: List<Option?>) {
        val selectedOption = options.firstOrNull()
        val selectedIndex = selectedRow.firstOrNull()
        // Nothing happens when no option was chosen or no row is selected.
        if (selectedOption?.value == "Delete" && selectedIndex != null) {
            field.delete(selectedIndex)
            val row = allRows.removeAt(selectedIndex)
            selectedRow.remove(selectedIndex)
            onRowDeleted.invoke(row)
        }
    }
}

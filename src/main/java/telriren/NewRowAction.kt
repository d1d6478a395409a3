/*
 * Builds the add-row handler as a function object, so it can be passed wherever a () -> Unit click
 * handler is expected.
 */
package telriren

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import telriren.fields.TableDocumentField
import telriren.fields.table.TableRow
import telriren.fields.table.newRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Appends a new row to the table field, notifies the listener and scrolls the list.
 */
internal class NewRowAction(
    private val field: TableDocumentField,
    private val allRows: SnapshotStateList<TableRow>,
    private val onRowAdded: (TableRow) -> Unit,
    private val scope: CoroutineScope,
    private val state: LazyListState

): () -> Unit {
    override fun invoke() {
        val newRow = newRow(field)
        // Adding to the snapshot list first makes the UI show the new row, and the next call
        // records it in the field itself.
        allRows.add(newRow)
        telriren.fields.table.add(field, newRow)
        onRowAdded(newRow)
        // Scrolling is a suspend call, so it runs in scope. It starts after the add, so the last
        // index already includes the new row.
        scope.launch{
            scrollToLastRow(state, allRows)
        }
    }
}

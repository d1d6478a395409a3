package telriren

import androidx.compose.runtime.snapshots.SnapshotStateList
import telriren.fields.table.TableRow

// Yields true for every row that has not been deleted.
internal class RowDeletedFlags(
    private val allRows: SnapshotStateList<TableRow>
) :
    () -> List<Boolean> {
    /**
     * The list matches allRows in order and size, and is rebuilt from the current rows on each
     * call.
     */
    override fun invoke(): List<Boolean> {
        return allRows.map { row -> row.deleted.not() }
    }
}
